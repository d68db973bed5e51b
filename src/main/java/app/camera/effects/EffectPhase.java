/*
 * Four pipeline phases, each carrying a lowercase text label.
 */
package app.camera.effects;

public enum EffectPhase {
    IDLE("idle"),
    APPLYING("applying"),
    ACTIVE("active"),
    FAILED("failed");

    public final String label;

    EffectPhase(String label) {
        this.label = label;
    }
}
