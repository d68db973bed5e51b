// Stand-in for androidx.lifecycle's Lifecycle.Event under the name the code uses: the same events in
// the same order, so of() turns a real event into this one.
package androidx.lifecycle;

public enum j_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static j_2 of(Lifecycle.Event event) {
        return values()[event.ordinal()];
    }
}
