// Stand-in for the Kotlin stdlib's Function1 under the name the code uses: onResult(x) is its invoke.
package callbacks;

public interface PermissionCallback extends F4.l_2 {
    default Object onResult(Object value) {
        return a(value);
    }
}
