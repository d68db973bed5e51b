// Stand-in for media3's CeaDecoder.CeaOutputBuffer under the name the code uses.
package textdecoder;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

public abstract class SubtitleOutput extends SubtitleOutputBuffer {
}
