/*
 * Immutable snapshot of the effect pipeline: a phase, the effect in use and a generation number.
 * Equality, hashing and text are built from those three fields, and CameraEffectsHolder seeds its
 * store with one at IDLE, generation 0.
 */
package app.camera.effects;

public final class CameraEffectStatus {

    public final EffectPhase phase;
    public final CameraEffect effect;
    public final int generation;

    /**
     * The code argument is not stored and effect is fixed to CameraEffect.NONE, so statuses built
     * here with different codes compare equal.
     */
    public CameraEffectStatus(EffectPhase phase, int generation, int code) {
        this.phase = phase;
        this.effect = CameraEffect.NONE;
        this.generation = generation;
    }

    public CameraEffectStatus(EffectPhase phase, CameraEffect effect, int generation) {
        this.phase = phase;
        this.effect = effect;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CameraEffectStatus)) return false;
        CameraEffectStatus that = (CameraEffectStatus) other;
        // Phase and effect are compared by reference, and the same phase at a later generation
        // counts as a different status.
        return this.phase == that.phase &&
                this.effect == that.effect &&
                this.generation == that.generation;
    }

    @Override
    public int hashCode() {
        // Phase and effect must be non-null or hashing throws. Because of the final multiply,
        // generations 0 and 1 hash exactly 31 apart.
        int result = phase.hashCode();
        result = 31 * result + effect.hashCode();
        result = 31 * result + generation;
        // the code component is always null and adds 0
        return 31 * result;
    }

    @Override
    public String toString() {
        return "CameraEffectStatus(" +
                "phase=" + phase +
                ", effect=" + effect +
                ", generation=" + generation +
                ", code=null" +
                ")";
    }
}
