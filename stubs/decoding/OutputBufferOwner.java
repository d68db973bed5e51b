// Stand-in for media3's DecoderOutputBuffer.Owner under the name the code uses: releaseBuffer is its
// releaseOutputBuffer.
package decoding;

import androidx.media3.decoder.DecoderOutputBuffer;

public interface OutputBufferOwner extends DecoderOutputBuffer.Owner {
    void releaseBuffer(DecoderOutputBuffer outputBuffer);

    @Override
    default void releaseOutputBuffer(DecoderOutputBuffer outputBuffer) {
        releaseBuffer(outputBuffer);
    }
}
