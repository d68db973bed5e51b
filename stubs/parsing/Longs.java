// Stand-in for the Kotlin stdlib's String.toLongOrNull under the name the code uses; hands on to kotlin-stdlib.
package parsing;

import kotlin.text.StringsKt;

public final class Longs {
    /** toLongOrNull. */
    public static Long parse(String value) {
        return StringsKt.toLongOrNull(value);
    }
}
