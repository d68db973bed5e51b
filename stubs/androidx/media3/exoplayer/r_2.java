// Stand-in for media3's volume listener event (a lambda class in ExoPlayerImpl) under the name the code uses.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;

public final class r_2 implements androidx.media3.common.util.r_2 {
    public final float volume;

    public r_2(float volume) {
        this.volume = volume;
    }

    @Override
    public void a(Object listener) {
        ((Player.Listener) listener).onVolumeChanged(volume);
    }
}
