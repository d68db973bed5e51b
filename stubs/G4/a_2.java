// Stand-in for the Kotlin stdlib's iterator over an array or collection (kotlin.jvm.internal.ArrayIterator) under the name the code uses.
package G4;

import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;

public final class a_2 implements Iterator<Object> {
    private final Iterator<?> source;

    /** kind is R8's merged-class selector; the source is an array or an Iterable (such as an enum's entries). */
    public a_2(int kind, Object source) {
        this.source = source instanceof Object[] ? ArrayIteratorKt.iterator((Object[]) source) : ((Iterable<?>) source).iterator();
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return source.next();
    }
}
