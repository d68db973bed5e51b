// Stand-in for media3's SubtitleExtractor under the name the code uses: its samples and seek time.
package subtitle;

import java.util.ArrayList;
import java.util.List;

public abstract class CueCollector {
    public final List<CueSample> samples = new ArrayList<>();
    public long seekTimeUs;

    public abstract void output(CueSample sample);
}
