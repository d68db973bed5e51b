package ux.video;

import android.view.Surface;

import camera.plugin.CameraPlugin;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

/**
 * The app's own merged callback: kind selects the job, target is its one argument.
 */
public final class EventForwarder implements app.events.SurfaceReadyListener, events.EventSink {
    public final int kind;
    public final Object target;

    public EventForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 3: the player's compositor has its input surface; the player decodes into it. */
    @Override
    public void onReady(Surface surface) {
        switch (kind) {
            case 3 -> {
                VideoPlayer player = (VideoPlayer) target;
                player.handler.post(new TaskDispatcher(1, player, surface));
            }
            default -> throw new IllegalStateException("EventForwarder kind " + kind);
        }
    }

    /** Kind 4: a player event goes to the listener of ux/video/events on the main thread. */
    public Object invoke(Object event) {
        switch (kind) {
            case 4 -> {
                VideoPlayerPlugin plugin = (VideoPlayerPlugin) target;
                plugin.mainHandler.post(new TaskDispatcher(2, plugin, event));
            }
            default -> throw new IllegalStateException("EventForwarder kind " + kind);
        }
        return null;
    }

    /** Kind 2: a camera event goes to the listener of ux/camera/events on the main thread. */
    @Override
    public void send(Map<String, Object> event) {
        switch (kind) {
            case 2 -> {
                CameraPlugin plugin = (CameraPlugin) target;
                plugin.mainHandler.post(() -> {
                    EventChannel.EventSink sink = plugin.eventSink;
                    if (sink != null) {
                        sink.success(event);
                    }
                });
            }
            default -> throw new IllegalStateException("EventForwarder kind " + kind);
        }
    }
}
