// Stand-in for media3's SubtitleParser.Factory default.
package androidx.media3.extractor.text;

public final class SubtitleParserFactory {
    public static final SubtitleParserFactory DEFAULT = new SubtitleParserFactory();
}
