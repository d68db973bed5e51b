// Stand-in for media3's CueEncoder. The player stand-in reads no
// subtitle tracks, so nothing hands it cues.
package androidx.media3.extractor.text;

import java.util.List;

public final class CueEncoder {
    public static byte[] encode(List cues, long durationUs) {
        throw new UnsupportedOperationException("subtitles are not read by the player stand-in");
    }
}
