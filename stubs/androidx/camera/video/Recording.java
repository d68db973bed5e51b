// Stand-in for CameraX's Recording: close() stops it. A recording whose camera was streaming is
// written to its file as an MP4 (ftyp, moov with the movie header and a video track of the camera's
// output size, orientation and duration, an audio track when audio was on, an empty mdat); one that
// got no frames finalizes with ERROR_NO_VALID_DATA.
package androidx.camera.video;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import androidx.camera.core.impl.CameraInternal;

/**
 * Unlike CameraX, which encodes the camera's frames and audio, this stub writes no media samples:
 * the file holds only box headers and an empty mdat.
 */
public final class Recording implements AutoCloseable {
    private final Recorder recorder;
    private final File file;
    private final Executor executor;
    private final Consumer listener;
    private final boolean audioEnabled;
    private final CameraInternal camera;
    private final int rotationDegrees;
    private final long startNanos = System.nanoTime();
    private boolean closed;

    Recording(Recorder recorder, File file, Executor executor, Consumer listener,
            boolean audioEnabled, CameraInternal camera, int rotationDegrees) {
        this.recorder = recorder;
        this.file = file;
        this.executor = executor;
        this.listener = listener;
        this.audioEnabled = audioEnabled;
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        recorder.finished(this);
        VideoRecordEvent.Finalize event;
        if (camera == null) {
            event = new VideoRecordEvent.Finalize(file, VideoRecordEvent.ERROR_NO_VALID_DATA,
                    new IllegalStateException("No valid data was recorded: the camera was not streaming."));
        } else {
            // The duration is wall-clock time from construction to close, not from recorded
            // frames; closing 2.5 s after start writes 2500 into the movie, track and media
            // headers.
            long durationMs = (System.nanoTime() - startNanos) / 1_000_000L;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mp4(camera.outputSize.getWidth(), camera.outputSize.getHeight(), durationMs));
                event = new VideoRecordEvent.Finalize(file, VideoRecordEvent.ERROR_NONE, null);
            } catch (IOException e) {
                event = new VideoRecordEvent.Finalize(file, 5, e);
            }
        }
        VideoRecordEvent.Finalize done = event;
        executor.execute(() -> listener.accept(done));
    }

    private byte[] mp4(int width, int height, long durationMs) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", ascii("isom"), u32(0x200), ascii("isom"), ascii("iso2"), ascii("mp41")));
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(durationMs), u32(0x00010000),
                u16(0x0100), new byte[10], matrix(0), new byte[24], u32(audioEnabled ? 3 : 2));
        byte[] video = track(1, durationMs, 0, rotationDegrees, width, height, "vide", "VideoHandler");
        // The audio track is headers only, so turning audio on adds no sound data.
        byte[] audio = audioEnabled ? track(2, durationMs, 0x0100, 0, 0, 0, "soun", "SoundHandler") : new byte[0];
        file.write(box("moov", mvhd, video, audio));
        file.write(box("mdat"));
        return file.toByteArray();
    }

    private static byte[] track(int id, long durationMs, int volume, int degrees, int width, int height,
            String handler, String name) throws IOException {
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(id), u32(0), u32(durationMs), new byte[8],
                u16(0), u16(0), u16(volume), u16(0), matrix(degrees), u32((long) width << 16), u32((long) height << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(1000), u32(durationMs), u16(0x55c4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii(handler), new byte[12],
                (name + "\0").getBytes(StandardCharsets.US_ASCII));
        return box("trak", tkhd, box("mdia", mdhd, hdlr));
    }

    // The display matrix of a clockwise turn, as MediaMuxer's orientation hint writes it.
    private static byte[] matrix(int degrees) throws IOException {
        int one = 0x00010000;
        int cos = degrees == 0 ? one : degrees == 180 ? -one : 0;
        int sin = degrees == 90 ? one : degrees == 270 ? -one : 0;
        return concat(u32(cos), u32(sin), u32(0), u32(-sin), u32(cos), u32(0), u32(0), u32(0), u32(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] u32(long value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt((int) value);
        return bytes.toByteArray();
    }

    private static byte[] u16(int value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeShort(value);
        return bytes.toByteArray();
    }
}
