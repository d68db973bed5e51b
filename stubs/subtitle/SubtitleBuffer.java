// Stand-in for media3's SubtitleOutputBuffer under the name the code uses.
package subtitle;

import androidx.media3.decoder.DecoderOutputBuffer;

public abstract class SubtitleBuffer extends DecoderOutputBuffer {
}
