// Stand-in for the Kotlin stdlib's ArrayDeque under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.AbstractList;

import kotlin.collections.ArrayDeque;

public class e<E> extends AbstractList<E> {
    private final ArrayDeque<E> deque;

    public e(int initialCapacity) {
        this.deque = new ArrayDeque<>(initialCapacity);
    }

    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public int size() {
        return deque.size();
    }

    @Override
    public E set(int index, E element) {
        return deque.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
    }

    @Override
    public E remove(int index) {
        return deque.remove(index);
    }

    @Override
    public void clear() {
        deque.clear();
    }

    public void addLast(E element) {
        deque.addLast(element);
    }

    public E removeFirstOrNull() {
        return deque.removeFirstOrNull();
    }
}
