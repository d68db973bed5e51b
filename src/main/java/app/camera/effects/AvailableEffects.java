package app.camera.effects;

/**
 * The "available" call, which takes no arguments.
 */
public final class AvailableEffects implements EffectCommand {

    public static final AvailableEffects INSTANCE = new AvailableEffects();

    private AvailableEffects() {
    }

    @Override
    public String toString() {
        return "Available";
    }
}
