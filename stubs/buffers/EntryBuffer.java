// Stand-in for the Kotlin stdlib's ArrayDeque(initialCapacity) under the name the code uses; the same object as w4.e.
package buffers;

public final class EntryBuffer<E> extends w4.e<E> {
    public EntryBuffer(int initialCapacity) {
        super(initialCapacity);
    }
}
