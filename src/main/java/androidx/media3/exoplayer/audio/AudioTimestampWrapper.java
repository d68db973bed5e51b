/*
 * Pairs an AudioTrack with one AudioTimestamp instance, allocated in the constructor and kept for
 * the life of the wrapper.
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTimestampWrapper {
    public long c;
    public long d;
    public long e;
    public boolean f;
    public long g;
    public final AudioTrack audioTrack;
    public final AudioTimestamp audioTimestamp;

    public AudioTimestampWrapper(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        this.audioTimestamp = new AudioTimestamp();
    }
}
