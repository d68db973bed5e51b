package events;

import app.camera.effects.CameraEffectStatus;

import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Sends each new camera-effect status to the listener on ux/camera_effects/events, while one is attached.
 */
public final class UpdateSignal {

    // Set on listen and cleared on cancel, under the store lock
    public volatile EventChannel.EventSink sink;

    public void send(CameraEffectStatus status) {
        EventChannel.EventSink target = sink;
        if (target != null) {
            target.success(MapsKt.mapOf(new Pair("phase", status.phase.label), new Pair("effect", status.effect.key),
                    new Pair("generation", status.generation)));
        }
    }
}
