// Stand-in for the Kotlin stdlib's empty list under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.List;

public final class o_2 {
    public static final List X = kotlin.collections.CollectionsKt.emptyList();
}
