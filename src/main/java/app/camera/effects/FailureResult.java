/*
 * Result variant wrapping one non-null EffectsFailure. Equality and hash both come from that
 * failure.
 */
package app.camera.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result returned when the call failed, carrying the failure.
 */
public final class FailureResult implements EffectResult {

    public final EffectsFailure failure;

    public FailureResult(EffectsFailure failure) {
        // Kotlin's parameter check rejects null at construction, so hashCode can call
        // failure.hashCode() without hitting null.
        Intrinsics.checkNotNullParameter(failure, "failure");
        this.failure = failure;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FailureResult)) return false;
        FailureResult that = (FailureResult) other;
        return Intrinsics.areEqual(this.failure, that.failure);
    }

    @Override
    public int hashCode() {
        return failure.hashCode();
    }

    @Override
    public String toString() {
        // Printed as Failure(...), with the failure's own text nested inside.
        return "Failure(failure=" + failure + ")";
    }
}
