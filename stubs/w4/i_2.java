// Stand-in for the Kotlin stdlib's collectionSizeOrDefault under the name the code uses; hands on to kotlin-stdlib.
package w4;

import kotlin.collections.CollectionsKt;

public final class i_2 {
    public static int c(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
