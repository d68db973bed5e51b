// Stand-in for media3's DecoderOutputBuffer.Owner under the name the code uses: releaseBuffer is its
// releaseOutputBuffer.
package decoding;

import decoder.OutputBuffer;

public interface OutputBufferOwner extends OutputBuffer.Owner {
    void releaseBuffer(OutputBuffer outputBuffer);

    @Override
    default void releaseOutputBuffer(OutputBuffer outputBuffer) {
        releaseBuffer(outputBuffer);
    }
}
