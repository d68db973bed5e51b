// Stand-in for the Kotlin stdlib's string extensions under the name the code uses; hands on to kotlin-stdlib.
package K4;

import kotlin.text.StringsKt;

public final class i_2 {
    public static int a(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    public static int d(CharSequence text) {
        return StringsKt.lastIndexOf(text, '.', StringsKt.getLastIndex(text), false);
    }
}
