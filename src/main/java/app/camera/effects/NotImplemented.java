package app.camera.effects;

/**
 * Outcome of reading a call whose method the channel does not serve.
 */
public final class NotImplemented {

    public static final NotImplemented INSTANCE = new NotImplemented();

    private NotImplemented() {
    }

    @Override
    public String toString() {
        return "NotImplemented";
    }
}
