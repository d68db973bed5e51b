// Stand-in for androidx.collection's ArraySet: an insertion-ordered set.
package androidx.collection;

import java.util.LinkedHashSet;

public final class ArraySet<E> extends LinkedHashSet<E> {
    public ArraySet(int capacity) {
        super(capacity);
    }
}
