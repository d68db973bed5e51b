// Stand-in for media3's audio output (the owner of an offloaded AudioTrack) under the name the code
// uses: i is the set of its listeners (AudioSinkListener).
package androidx.media3.exoplayer.audio;

import androidx.media3.common.util.ListenerSet;

public final class G_2 {
    public ListenerSet i;
}
