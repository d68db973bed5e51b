// Stand-in for media3's Mp4Extractor (subtitle parser factory and flags).
package androidx.media3.extractor.mp4;

import androidx.media3.extractor.Extractor;

import androidx.media3.extractor.text.SubtitleParserFactory;

public final class Mp4Extractor implements Extractor {
    public final SubtitleParserFactory subtitleParserFactory;
    public final int flags;

    /**
     * Only keeps its arguments, while media3's Mp4Extractor uses them to parse the file.
     */
    public Mp4Extractor(SubtitleParserFactory subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }
}
