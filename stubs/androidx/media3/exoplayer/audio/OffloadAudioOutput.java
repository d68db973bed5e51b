// Stand-in for media3's audio output (the owner of an offloaded AudioTrack): listeners is the set
// of its AudioSinkListeners.
package androidx.media3.exoplayer.audio;

import androidx.media3.common.util.ListenerSet;

public final class OffloadAudioOutput {
    public ListenerSet listeners;
}
