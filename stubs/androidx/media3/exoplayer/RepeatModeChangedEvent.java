// Stand-in for media3's repeat-mode listener event (a lambda class in ExoPlayerImpl).
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class RepeatModeChangedEvent implements ListenerSet.Event {
    public final int value;
    public final int kind;

    public RepeatModeChangedEvent(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRepeatModeChanged(value);
    }
}
