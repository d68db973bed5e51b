package app.audio;

/** The start source "playback": the device's playback, captured through a media projection. */
public final class PlaybackSource {
	public static final PlaybackSource INSTANCE = new PlaybackSource();

	private PlaybackSource() {
	}
}
