// Stand-in for media3's CeaDecoder.CeaOutputBuffer under the name the code uses.
package textdecoder;

import subtitle.SubtitleBuffer;

public abstract class SubtitleOutput extends SubtitleBuffer {
}
