// Stand-in for the Kotlin stdlib's Charsets under the name the code uses; hands on to kotlin-stdlib.
package K4;

import java.nio.charset.Charset;

public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
