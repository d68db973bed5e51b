// Stand-in for media3's merged runnables under the name the code uses: kind 20 hands the device an
// AudioRouting now reaches to the routing state's listener, if one is still set.
package dispatch;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

import java.util.function.Consumer;

import support.RoutingState;

public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public IndexedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 20) {
            Consumer<AudioDeviceInfo> listener = ((RoutingState) first).listener;
            if (listener != null) {
                listener.accept(((AudioRouting) second).getRoutedDevice());
            }
        }
    }
}
