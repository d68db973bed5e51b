// Stand-in for the Kotlin stdlib's Pair under the name the code uses.
package tuple;

public final class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
