// Stand-in for the Kotlin stdlib's Pair under the name the code uses; the same pair as common.KeyValue.
package tuple;

public final class KeyValue extends common.KeyValue {
    public KeyValue(Object first, Object second) {
        super(first, second);
    }
}
