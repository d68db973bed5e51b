// Stand-in for the Kotlin stdlib's Function1 under the name the code uses: onStatus(x) is its invoke.
package callbacks;

public interface StatusCallback extends F4.l_2 {
    default void onStatus(int status) {
        a(status);
    }
}
