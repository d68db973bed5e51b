// Stand-in for media3's CeaUtil under the name the code uses. The player stand-in reads no caption
// streams, so nothing hands it SEI data.
package cea;

import androidx.media3.common.util.ParsableByteArray;

public final class SeiUtil {
    public static void consume(long presentationTimeUs, ParsableByteArray seiBuffer, Object[] outputs) {
        throw new UnsupportedOperationException("CEA-608/708 captions are not read by the player stand-in");
    }
}
