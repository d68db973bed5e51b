// Stand-in for media3's SEI consumer under the name the code uses.
package media;

import androidx.media3.common.util.z_2;

public interface SeiConsumer {
    void handleSeiData(long presentationTimeUs, z_2 seiPayload);
}
