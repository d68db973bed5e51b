// Stand-in for the Kotlin stdlib's Pair under the name the code uses (maps.MapBuilder hands it on to kotlin.Pair).
package common;

public class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
