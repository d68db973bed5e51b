// Stand-in for media3's CeaUtil. The player stand-in reads no caption
// streams, so nothing hands it caption samples.
package androidx.media3.extractor;

import androidx.media3.common.util.ParsableByteArray;

public final class CeaUtil {
    public static void consume(long presentationTimeUs, ParsableByteArray seiBuffer, Object[] outputs) {
        throw new UnsupportedOperationException("CEA-608/708 captions are not read by the player stand-in");
    }

    public static void consumeCcData(long presentationTimeUs, ParsableByteArray ccDataBuffer, Object[] outputs) {
        throw new UnsupportedOperationException("CEA-608/708 captions are not read by the player stand-in");
    }
}
