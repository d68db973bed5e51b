// Stand-in for media3's DecoderInputBuffer under the name the code uses: a sample to decode, in a buffer that grows as needed.
package androidx.media3.decoder;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DecoderInputBuffer {
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

    public ByteBuffer data;
    public long timeUs;
    public Format format;
    public int flags;
    private final int bufferReplacementMode;
    private final int paddingSize;

    public DecoderInputBuffer(int bufferReplacementMode, int paddingSize) {
        this.bufferReplacementMode = bufferReplacementMode;
        this.paddingSize = paddingSize;
    }

    /** Makes room for length more bytes after the data already written, keeping that data. */
    public void ensureSpaceForWrite(int length) {
        int required = length + paddingSize;
        ByteBuffer current = data;
        if (current == null) {
            data = allocate(required);
            return;
        }
        int position = current.position();
        if (current.capacity() >= position + required) {
            return;
        }
        ByteBuffer grown = allocate(position + required);
        grown.order(current.order());
        current.flip();
        grown.put(current);
        data = grown;
    }

    private ByteBuffer allocate(int size) {
        if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_NORMAL) {
            return ByteBuffer.allocate(size);
        }
        // Any mode but NORMAL or DIRECT throws a plain IllegalStateException in this stub, where
        // media3's DecoderInputBuffer throws its InsufficientCapacityException; the stub also
        // declares no constant for the disabled mode.
        int have = data == null ? 0 : data.capacity();
        throw new IllegalStateException("Buffer too small (" + have + " < " + size + ")");
    }

    /** Ends writing: the written bytes become the readable data. */
    public void flip() {
        if (data != null) {
            data.flip();
        }
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        if (data != null) {
            data.clear();
        }
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean isEndOfStream() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public boolean isFirstSample() {
        return (flags & C.BUFFER_FLAG_FIRST_SAMPLE) != 0;
    }
}
