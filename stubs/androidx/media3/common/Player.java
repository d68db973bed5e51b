// Stand-in for media3's Player (states and Listener) under the name the code uses.
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;
    int EVENT_REPEAT_MODE_CHANGED = 8;
    int EVENT_VOLUME_CHANGED = 22;

    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onVolumeChanged(float volume) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        default void onCues(text.CueBatch cueGroup) {
        }

        default void onCues(java.util.List cues) {
        }

        default void onMetadata(Metadata metadata) {
        }

        default void onEvents(Player player, Events events) {
        }
    }

    /**
     * Unlike the library's Events, this one has no contains or containsAny, and the FlagSet stub
     * holds no flags.
     */
    final class Events {
        public final FlagSet flags;

        public Events(FlagSet flags) {
            this.flags = flags;
        }
    }
}
