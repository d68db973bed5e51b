package camera.plugin;

// Switch indices for the lifecycle events that are handled.
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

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
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = indices;
    }
}
