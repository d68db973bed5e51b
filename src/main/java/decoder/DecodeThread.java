package decoder;

import io.cyvonor.ux.video.ffmpeg.FfmpegVideoDecoder;

/**
 * The decoder's own thread: runs decode steps until the decoder is released or fails.
 */
public final class DecodeThread extends Thread {
    public final FfmpegVideoDecoder decoder;

    public DecodeThread(FfmpegVideoDecoder decoder) {
        super("UxFfmpegVideoDecoder");
        this.decoder = decoder;
    }

    @Override
    public void run() {
        try {
            while (decoder.runDecodeStep()) {
                // Each step decodes one queued input (or drains after end of stream).
            }
        } catch (InterruptedException e) {
            // Only the decoder's own release ends the thread; keep the flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
