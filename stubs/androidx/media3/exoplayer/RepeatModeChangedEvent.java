// Stand-in for media3's repeat-mode listener event (a lambda class in ExoPlayerImpl).
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.util.r_2;

public final class RepeatModeChangedEvent implements r_2 {
    public final int value;
    public final int kind;

    public RepeatModeChangedEvent(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void a(Object listener) {
        ((Player.Listener) listener).onRepeatModeChanged(value);
    }
}
