// Stand-in for media3's subtitle output under the name the code uses.
package output;

import subtitle.TimedCues;

public interface CueSink {
    void onCues(TimedCues cues);
}
