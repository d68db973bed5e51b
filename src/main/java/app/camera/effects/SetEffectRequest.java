/*
 * Immutable store request for an effect on one track at a given generation. It mirrors
 * SetEffectCommand field for field but is a separate type, so the two never compare equal.
 */
package app.camera.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request that applies an effect to the track identified by {@code trackId}.
 */
public final class SetEffectRequest implements EffectStoreRequest {

    public final String trackId;
    public final CameraEffect effect;
    public final int generation;

    /**
     * Nothing is validated. trackId and effect must be non-null before the object is hashed.
     */
    public SetEffectRequest(String trackId, CameraEffect effect, int generation) {
        this.trackId = trackId;
        this.effect = effect;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SetEffectRequest)) return false;
        SetEffectRequest that = (SetEffectRequest) other;
        // trackId goes through Intrinsics.areEqual, while effect is compared by reference with ==.
        return Intrinsics.areEqual(this.trackId, that.trackId) &&
                this.effect == that.effect &&
                this.generation == that.generation;
    }

    @Override
    public int hashCode() {
        // Track hash times 961, plus effect hash times 31, plus generation. For example,
        // generation 2 and generation 3 differ by exactly 1.
        int result = trackId.hashCode();
        result = 31 * result + effect.hashCode();
        result = 31 * result + generation;
        return result;
    }

    @Override
    public String toString() {
        // This prints as SetEffect(...), the same text SetEffectCommand produces.
        return "SetEffect(trackId=" + trackId + ", effect=" + effect + ", generation=" + generation + ")";
    }
}
