// Stand-in for media3's Decoder interface under the name the code uses.
package androidx.media3.decoder;

public interface Decoder {
    String getName();

    Object dequeueInputBuffer() throws DecoderException;

    void queueInputBuffer(Object inputBuffer) throws DecoderException;

    Object dequeueOutputBuffer() throws DecoderException;

    void setOutputStartTimeUs(long outputStartTimeUs);

    void flush();

    void release();
}
