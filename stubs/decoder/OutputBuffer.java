// Stand-in for media3's DecoderOutputBuffer under the name the code uses.
package decoder;

import androidx.media3.common.C;

public abstract class OutputBuffer {
    /** Takes a released buffer back into its decoder's pool. */
    public interface Owner {
        void releaseOutputBuffer(OutputBuffer outputBuffer);
    }

    public long timeUs;
    public int skippedOutputBufferCount;
    public boolean shouldBeSkipped;
    public int flags;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean isEndOfStream() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        skippedOutputBufferCount = 0;
        shouldBeSkipped = false;
    }

    /** Hands the buffer back to its owner. */
    public abstract void release();
}
