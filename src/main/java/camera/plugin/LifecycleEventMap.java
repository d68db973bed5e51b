package camera.plugin;

// Switch indices for the lifecycle events that are handled.
public abstract class LifecycleEventMap {
    public static final int[] EVENT_CASES;

    static {
        int[] indices = new int[androidx.lifecycle.Lifecycle.Event.values().length];
        // Each lookup is guarded, so a constant absent at run time leaves its slot 0, which
        // matches no case.
        try {
            indices[androidx.lifecycle.Lifecycle.Event.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[androidx.lifecycle.Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        EVENT_CASES = indices;
    }
}
