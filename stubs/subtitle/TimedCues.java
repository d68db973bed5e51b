// Stand-in for media3's CuesWithTiming under the name the code uses.
package subtitle;

import java.util.List;

public final class TimedCues {
    public List cues;
    public long startTimeUs;
    public long durationUs;
    public long endTimeUs;
}
