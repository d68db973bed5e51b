// Stand-in for the Kotlin stdlib's Pair under the name the code uses.
package v4;

public final class c_2 {
    public final Object first;
    public final Object second;

    public c_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
