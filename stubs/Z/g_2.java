// Stand-in for androidx.collection's ArraySet under the name the code uses: an insertion-ordered set.
package Z;

import java.util.LinkedHashSet;

public final class g_2<E> extends LinkedHashSet<E> {
    public g_2(int capacity) {
        super(capacity);
    }
}
