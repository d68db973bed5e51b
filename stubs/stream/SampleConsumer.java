// Stand-in for media3's user-data/SEI sample consumer under the name the code uses.
package stream;

import androidx.media3.common.util.ParsableByteArray;

public interface SampleConsumer {
    void processSample(long timeUs, ParsableByteArray data);
}
