package app.camera.effects;

/**
 * Result of a set or clear that the camera bridge applied; the call is answered with null.
 */
public final class AppliedFlag implements EffectResult {

    @Override
    public String toString() {
        return "Applied";
    }
}
