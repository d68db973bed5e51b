package app.audio;

/** A start sourceId that names no listed input, or playback where it is unsupported. */
public final class UnknownSource {
	public static final UnknownSource INSTANCE = new UnknownSource();

	private UnknownSource() {
	}
}
