package ux.video;

/**
 * The player was disposed before it was ready; a pending initialize is answered with the
 * "disposed" error.
 */
public final class Disposed implements PrepareResult {
    public static final Disposed INSTANCE = new Disposed();

    private Disposed() {
    }

    @Override
    public String toString() {
        return "Disposed";
    }
}
