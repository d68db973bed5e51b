// Stand-in for media3's SubtitleOutputBuffer.
package androidx.media3.extractor.text;

import androidx.media3.decoder.DecoderOutputBuffer;

public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer {
}
