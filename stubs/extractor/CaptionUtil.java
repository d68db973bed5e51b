// Stand-in for media3's CeaUtil under the name the code uses. The player stand-in reads no caption
// streams, so nothing hands it caption samples.
package extractor;

import androidx.media3.common.util.z_2;

public final class CaptionUtil {
    public static void consume(long presentationTimeUs, z_2 seiBuffer, Object[] outputs) {
        throw new UnsupportedOperationException("CEA-608/708 captions are not read by the player stand-in");
    }

    public static void consumeCcData(long presentationTimeUs, z_2 ccDataBuffer, Object[] outputs) {
        throw new UnsupportedOperationException("CEA-608/708 captions are not read by the player stand-in");
    }
}
