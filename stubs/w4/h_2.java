// Stand-in for the Kotlin stdlib's listOf(vararg) under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class h_2 {
    public static List b(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
