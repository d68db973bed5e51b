// Stand-in for media3's PlaybackParameters (playback speed and pitch).
package androidx.media3.common;

public final class PlaybackParameters {
}
