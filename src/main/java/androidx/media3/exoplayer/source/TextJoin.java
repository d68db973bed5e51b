package androidx.media3.exoplayer.source;

/** String-building helpers that join a text and a number (not part of media3). */
public final class TextJoin {
	/** Appends the number and the text to the builder and returns its text. */
	public static String appendNumberAndText(StringBuilder builder, int value, String text) {
		builder.append(value);
		builder.append(text);
		return builder.toString();
	}

	/** The text followed by the number. */
	public static String textThenNumber(int value, String text) {
		return text + value;
	}
}
