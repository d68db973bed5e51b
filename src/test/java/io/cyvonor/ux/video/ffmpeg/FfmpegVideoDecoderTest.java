/*
 * Drives the FFmpeg video decoder directly, with no player around it, and checks what it refuses.
 * The decode test reads each sample of an MP4 video track into an input buffer, queues it, and
 * pulls YUV output buffers in the same loop until an end-of-stream output comes or ten seconds
 * pass. Every frame's size and grey level are checked, and its timestamp is kept for a final
 * count. The decoder is released in a finally block even when an assertion fails.
 */
package io.cyvonor.ux.video.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.container.Mp4Movie;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import app.video.FfmpegDecoderException;

import androidx.media3.decoder.DecoderInputBuffer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric like the player tests, so the native library is loaded by one class loader.
@RunWith(RobolectricTestRunner.class)
public class FfmpegVideoDecoderTest {
	@Test
	public void decodesAnH264StreamIntoYuvFrames() throws Exception {
		// 20 frames of 64x48 mid-grey (Y = 126) at 10 fps.
		File file = new File(getClass().getResource("/video/h264.mp4").toURI());
		Mp4Movie.Track track = Mp4Movie.read(file).videoTrack();
		FfmpegVideoDecoder decoder = new FfmpegVideoDecoder(4, track.format(), 4, 1024);
		List<Long> times = new ArrayList<>();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			int next = 0;
			boolean ended = false;
			// The deadline only ends a loop whose end-of-stream output never arrives; the frame
			// count assertion then fails.
			long end = System.currentTimeMillis() + 10_000;
			while (!ended && System.currentTimeMillis() < end) {
				DecoderInputBuffer input = (DecoderInputBuffer) decoder.dequeueInputBuffer();
				if (input != null) {
					input.clear();
					// After the last sample, an empty buffer flagged end of stream is queued,
					// which is what lets an end-of-stream output end the loop.
					if (next < track.sampleCount()) {
						byte[] sample = Mp4Movie.readSample(in, track, next);
						input.ensureSpaceForWrite(sample.length);
						input.data.put(sample);
						// Flip sets the limit to the sample's length and the position to 0, so the
						// decoder reads the whole sample from its start.
						input.flip();
						input.timeUs = track.timeUs(next++);
					} else {
						input.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
					}
					decoder.queueInputBuffer(input);
				}
				VideoDecoderOutputBuffer output = (VideoDecoderOutputBuffer) decoder.dequeueOutputBuffer();
				if (output == null) {
					// With no frame ready, a 1 ms sleep keeps the loop from spinning; the next
					// pass can still queue more input.
					Thread.sleep(1);
					continue;
				}
				ended = output.isEndOfStream();
				if (!ended) {
					assertEquals(64, output.width);
					assertEquals(48, output.height);
					int sum = 0;
					// Reads row 20 of the Y plane; the row offset uses the plane's stride, which
					// may be wider than 64, and & 0xff turns each signed byte into 0 to 255.
					for (int x = 0; x < 64; x++) sum += output.yuvPlanes[0].get(20 * output.yuvStrides[0] + x) & 0xff;
					assertEquals(126, sum / 64, 3);
					times.add(output.timeUs);
				}
				// Each output buffer goes back to the decoder, or it would run out of buffers to
				// write frames into.
				output.release();
			}
		} finally {
			decoder.release();
		}
		assertEquals(20, times.size());
		assertEquals(0L, (long) times.get(0));
		// At 10 fps, frame i is stamped i × 100 000 µs, so the 20th frame (i = 19) is at 1 900 000
		// µs.
		assertEquals(1_900_000L, (long) times.get(19));
	}

	@Test
	public void formatsWithoutAnFfmpegDecoderAreRefused() {
		assertTrue(FfmpegLibrary.supportsMimeType("video/avc"));
		assertEquals(false, FfmpegLibrary.supportsMimeType("video/hevc"));
		Format hevc = new Format("video/hevc", null, 64, 48, 0);
		// Counted before the constructor runs, so the later count shows whether the failed
		// construction left a thread running.
		long threads = decodeThreads();
		assertThrows(FfmpegDecoderException.class, () -> new FfmpegVideoDecoder(1, hevc, 1, 16));
		// A refused format leaves no decode thread behind.
		assertEquals(threads, decodeThreads());
	}

	private static long decodeThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("UxFfmpegVideoDecoder")).count();
	}
}
