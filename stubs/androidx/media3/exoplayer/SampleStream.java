// Stand-in for media3's SampleStream under a plain name: the samples of one MP4 track, read in decode order.
package androidx.media3.exoplayer;

import androidx.media3.common.C;
import androidx.media3.container.Mp4Movie;

import androidx.media3.decoder.DecoderInputBuffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class SampleStream {
    public static final int RESULT_NOTHING_READ = -3;
    public static final int RESULT_BUFFER_READ = -4;

    public final Mp4Movie.Track track;
    private final RandomAccessFile file;
    private int next;
    private boolean first = true;

    public SampleStream(File source, Mp4Movie.Track track) throws IOException {
        this.track = track;
        this.file = new RandomAccessFile(source, "r");
    }

    /** Reads the next sample into the buffer, or marks it as the end of the stream. */
    public int readData(DecoderInputBuffer buffer) throws IOException {
        buffer.clear();
        if (next > track.sampleCount()) {
            return RESULT_NOTHING_READ;
        }
        if (next == track.sampleCount()) {
            next++;
            buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
            return RESULT_BUFFER_READ;
        }
        byte[] data = Mp4Movie.readSample(file, track, next);
        buffer.ensureSpaceForWrite(data.length);
        buffer.data.put(data);
        buffer.flip();
        buffer.timeUs = track.timeUs(next);
        buffer.format = track.format();
        if (track.sync[next]) buffer.addFlag(C.BUFFER_FLAG_KEY_FRAME);
        if (first) buffer.addFlag(C.BUFFER_FLAG_FIRST_SAMPLE);
        first = false;
        next++;
        return RESULT_BUFFER_READ;
    }

    /** Goes back to the key frame at or before positionUs. */
    public void seekTo(long positionUs) {
        int target = 0;
        for (int i = 0; i < track.sampleCount(); i++) {
            if (track.timeUs(i) > positionUs) break;
            if (track.sync[i]) target = i;
        }
        next = target;
        first = true;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
            // Nothing to do for a read-only file.
        }
    }
}
