// Stand-in for the Kotlin stdlib's collection extensions under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g_2 {
    public static List f(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List g(int count, Iterable iterable) {
        return CollectionsKt.take(iterable, count);
    }
}
