/*
 * Wraps an EffectsFailure for an invalid call. Unlike FailureResult, it implements no result
 * interface and does not check its argument.
 */
package app.camera.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result for an invalid call, carrying the failure.
 */
public final class InvalidResult {

    public final EffectsFailure failure;

    public InvalidResult(EffectsFailure failure) {
        this.failure = failure;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InvalidResult)) return false;
        InvalidResult that = (InvalidResult) other;
        return Intrinsics.areEqual(this.failure, that.failure);
    }

    @Override
    public int hashCode() {
        // The constructor accepts null, but hashCode then throws, while equals still works because
        // areEqual handles null.
        return failure.hashCode();
    }

    @Override
    public String toString() {
        return "Invalid(failure=" + failure + ")";
    }
}
