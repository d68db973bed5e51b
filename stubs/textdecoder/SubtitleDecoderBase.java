// Stand-in for media3's CeaDecoder under the name the code uses: its pool of free output buffers.
package textdecoder;

import java.util.ArrayDeque;

import subtitle.SubtitleBuffer;

public abstract class SubtitleDecoderBase {
    public final ArrayDeque<SubtitleBuffer> availableOutputBuffers = new ArrayDeque<>();
}
