// Stand-in for media3's DefaultAudioSink routing-change state under the name the code uses: the
// listener that is told the device an AudioTrack is now routed to (null when none is set).
package support;

import android.media.AudioDeviceInfo;

import java.util.function.Consumer;

public final class RoutingState {
    public volatile Consumer<AudioDeviceInfo> listener;
}
