package app.audio;

/** The start source chosen when no sourceId is given: the default microphone. */
public final class DefaultSource {
	public static final DefaultSource INSTANCE = new DefaultSource();

	private DefaultSource() {
	}
}
