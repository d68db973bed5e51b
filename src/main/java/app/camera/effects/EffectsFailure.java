/*
 * Value type for an effects failure: a code string and an optional message. Equality and hash
 * combine both fields.
 */
package app.camera.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * A failure with a {@code code} and an optional {@code message}.
 */
public final class EffectsFailure {

    /** Failure used when no camera bridge is installed. */
    public static final EffectsFailure INTEGRATION_UNAVAILABLE =
            new EffectsFailure("integration_unavailable", "no camera bridge installed");

    public final String code;
    public final String message;

    public EffectsFailure(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EffectsFailure)) return false;
        EffectsFailure that = (EffectsFailure) other;
        // Intrinsics.areEqual treats two null messages as equal, so failures without a message
        // compare by code alone.
        return Intrinsics.areEqual(this.code, that.code) &&
                Intrinsics.areEqual(this.message, that.message);
    }

    @Override
    public int hashCode() {
        // Code is hashed without a null check and must be non-null. A null message adds 0, so a
        // message-less failure hashes to 31 times the code's hash.
        int result = code.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed name is CameraEffectsFailure, not the class name.
        return "CameraEffectsFailure(code=" + code + ", message=" + message + ")";
    }
}
