// Stand-in for media3's CuesWithTiming.
package androidx.media3.extractor.text;

import java.util.List;

public final class CuesWithTiming {
    public List cues;
    public long startTimeUs;
    public long durationUs;
    /**
     * Set on its own here, while media3 derives it from startTimeUs plus durationUs.
     */
    public long endTimeUs;
}
