/*
 * Wraps exactly one EffectCommand. Two wrappers are equal when their commands are equal by the
 * command's own equals.
 */
package app.camera.effects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a request to be routed to the camera bridge.
 */
public final class EffectRequest {

    public final EffectCommand request;

    public EffectRequest(EffectCommand request) {
        this.request = request;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EffectRequest)) return false;
        EffectRequest that = (EffectRequest) other;
        // Intrinsics.areEqual lets two null commands compare equal instead of throwing.
        return Intrinsics.areEqual(this.request, that.request);
    }

    @Override
    public int hashCode() {
        // Unlike equals, this calls hashCode on the command directly, so a null command throws
        // here.
        return request.hashCode();
    }

    @Override
    public String toString() {
        return "Request(request=" + request + ")";
    }
}
