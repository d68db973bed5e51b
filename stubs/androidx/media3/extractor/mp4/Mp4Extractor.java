// Stand-in for media3's Mp4Extractor (subtitle parser factory and flags).
package androidx.media3.extractor.mp4;

import androidx.media3.extractor.Extractor;

import config.ReaderConfig;

public final class Mp4Extractor implements Extractor {
    public final ReaderConfig subtitleParserFactory;
    public final int flags;

    public Mp4Extractor(ReaderConfig subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }
}
