package events;

import app.camera.effects.CameraEffectStatus;

import io.flutter.plugin.common.EventChannel;

/**
 * Sends each new camera-effect status to the listener on ux/camera_effects/events, while one is attached.
 */
public final class UpdateSignal {

    // Set on listen and cleared on cancel, under the store lock
    public volatile EventChannel.EventSink sink;

    public void send(CameraEffectStatus status) {
        EventChannel.EventSink target = sink;
        if (target != null) {
            target.success(w4.r_2.d(new v4.c_2("phase", status.phase.label), new v4.c_2("effect", status.effect.key),
                    new v4.c_2("generation", status.generation)));
        }
    }
}
