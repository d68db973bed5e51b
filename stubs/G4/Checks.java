// Stand-in for the Kotlin stdlib's Intrinsics under the name the code uses; hands on to kotlin-stdlib.
package G4;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
