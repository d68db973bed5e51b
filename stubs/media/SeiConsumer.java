// Stand-in for media3's SEI consumer under the name the code uses.
package media;

import androidx.media3.common.util.ParsableByteArray;

public interface SeiConsumer {
    void handleSeiData(long presentationTimeUs, ParsableByteArray seiPayload);
}
