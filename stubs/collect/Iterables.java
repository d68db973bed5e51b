// Stand-in for the Kotlin stdlib's collectionSizeOrDefault(10) under the name the code uses.
package collect;

import java.util.Collection;

public final class Iterables {
    /** collectionSizeOrDefault(iterable, 10). */
    public static int size(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
