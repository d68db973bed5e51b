// Stand-in for media3's volume listener event (a lambda class in ExoPlayerImpl).
package androidx.media3.exoplayer;

import androidx.media3.common.Player;

public final class VolumeChangedEvent implements androidx.media3.common.util.ListenerSet.Event {
    public final float volume;

    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onVolumeChanged(volume);
    }
}
