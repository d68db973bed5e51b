package androidx.media3.exoplayer.audio;

import android.media.AudioRouting;

import dispatch.IndexedTask;
import support.RoutingState;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final RoutingState routingState;

    public RoutingChangedListener(RoutingState state) {
        this.routingState = state;
    }

    @Override
    public final void onRoutingChanged(AudioRouting audioRouting) {
        RoutingState state = this.routingState;
        // A routing change is dropped when no listener is set.
        if (state.listener == null) {
            return;
        }
        // The work is handed to the background executor instead of running inside the routing
        // callback.
        androidx.media3.common.util.BackgroundExecutor.get().execute(new IndexedTask(20, state, audioRouting));
    }
}
