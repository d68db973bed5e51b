// Stand-in for media3's user-data/SEI sample consumer under the name the code uses.
package stream;

import androidx.media3.common.util.z_2;

public interface SampleConsumer {
    void processSample(long timeUs, z_2 data);
}
