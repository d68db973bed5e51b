// Stand-in for media3's CueEncoder under the name the code uses. The player stand-in reads no
// subtitle tracks, so nothing hands it cues.
package runtime;

import java.util.List;

public final class CueCodec {
    public static byte[] encode(List cues, long durationUs) {
        throw new UnsupportedOperationException("subtitles are not read by the player stand-in");
    }
}
