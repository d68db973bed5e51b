package androidx.media3.exoplayer.source;

/** String-building helpers that the code calls under this name (not media3). */
public final class s {
	/** Appends the number and the text to the builder and returns its text. */
	public static String n(StringBuilder builder, int value, String text) {
		builder.append(value);
		builder.append(text);
		return builder.toString();
	}

	/** The text followed by the number. */
	public static String l(int value, String text) {
		return text + value;
	}
}
