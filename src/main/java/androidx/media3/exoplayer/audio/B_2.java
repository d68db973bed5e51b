package androidx.media3.exoplayer.audio;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class B_2 {
    public long c;
    public long d;
    public long e;
    public boolean f;
    public long g;
    public final AudioTrack a;
    /**
     * A single AudioTimestamp is allocated per instance and kept for the track's lifetime.
     */
    public final AudioTimestamp b;

    public B_2(AudioTrack audioTrack) {
        this.a = audioTrack;
        this.b = new AudioTimestamp();
    }
}
