// Stand-in for androidx.lifecycle's Lifecycle.State under the name the code uses: the same states
// in the same order, so compareTo ranks them as the real enum does.
package androidx.lifecycle;

public enum k_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
