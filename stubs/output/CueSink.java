// Stand-in for media3's subtitle output under the name the code uses.
package output;

import androidx.media3.extractor.text.CuesWithTiming;

public interface CueSink {
    void onCues(CuesWithTiming cues);
}
