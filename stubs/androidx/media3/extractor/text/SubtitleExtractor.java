// Stand-in for media3's SubtitleExtractor: its samples and seek time.
package androidx.media3.extractor.text;

import java.util.ArrayList;
import java.util.List;

public abstract class SubtitleExtractor {
    public final List<CueSample> samples = new ArrayList<>();
    public long seekTimeUs;

    public abstract void output(CueSample sample);
}
