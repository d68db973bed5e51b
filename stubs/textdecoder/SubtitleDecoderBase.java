// Stand-in for media3's CeaDecoder under the name the code uses: its pool of free output buffers.
package textdecoder;

import java.util.ArrayDeque;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

public abstract class SubtitleDecoderBase {
    public final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers = new ArrayDeque<>();
}
