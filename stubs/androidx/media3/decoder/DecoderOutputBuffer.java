// Stand-in for media3's DecoderOutputBuffer under the name the code uses.
package androidx.media3.decoder;

import androidx.media3.common.C;

public abstract class DecoderOutputBuffer {
    /** Takes a released buffer back into its decoder's pool. */
    public interface Owner {
        void releaseOutputBuffer(DecoderOutputBuffer outputBuffer);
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
