/*
 * Answers format queries by MIME type, builds the FFmpeg decoder with fixed buffer counts and
 * reports its name through the callback, then draws each decoded buffer with glOutput. glOutput is
 * bound to one Surface at a time; a different surface rebuilds it, and disable releases it.
 */
package app.video;

import android.os.Handler;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.exoplayer.video.DecoderVideoRenderer;
import androidx.media3.exoplayer.ComponentListener;

import app.scheduler.RendererCallback;

import androidx.media3.decoder.Decoder;
import androidx.media3.decoder.DecoderException;

import io.cyvonor.ux.video.ffmpeg.FfmpegLibrary;
import io.cyvonor.ux.video.ffmpeg.FfmpegVideoDecoder;

/**
 * Software H.264 video renderer: decodes with the FFmpeg JNI decoder and draws each YUV frame onto
 * the player's video surface through FfmpegOutputSurface.
 */
public final class FfmpegVideoRenderer extends DecoderVideoRenderer {
    public static final int NUM_INPUT_BUFFERS = 4;
    public static final int NUM_OUTPUT_BUFFERS = 4;
    public static final int DEFAULT_INPUT_BUFFER_SIZE = 64 * 1024;

    public final RendererCallback callback;
    public final FfmpegOutputSurface glOutput = new FfmpegOutputSurface();
    /** The Surface glOutput was configured for, or null. */
    public Surface configuredSurface;

    public FfmpegVideoRenderer(Handler eventHandler, ComponentListener eventListener, RendererCallback callback) {
        super(0, eventHandler, eventListener, 50);
        this.callback = callback;
    }

    @Override
    public int supportsFormat(Format format) {
        String mimeType = format.sampleMimeType;
        // A null or non-video MIME type, such as "audio/aac", is rejected before the library is
        // asked about the subtype.
        if (mimeType == null || !mimeType.startsWith("video/")) {
            return FORMAT_UNSUPPORTED_TYPE;
        }
        return FfmpegLibrary.supportsMimeType(mimeType) ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_SUBTYPE;
    }

    @Override
    protected Decoder createDecoder(Format format) throws DecoderException {
        FfmpegVideoDecoder decoder = new FfmpegVideoDecoder(NUM_INPUT_BUFFERS, format, NUM_OUTPUT_BUFFERS, DEFAULT_INPUT_BUFFER_SIZE);
        // The callback only accepts kind 28; any other kind throws here and fails decoder
        // creation.
        callback.onDecoderInitialized(decoder.getName());
        return decoder;
    }

    @Override
    protected void setDecoderOutputMode(int outputMode) {
        // Before createDecoder has run there is no decoder, so the mode is not stored.
        if (decoder != null) {
            ((FfmpegVideoDecoder) decoder).outputMode = outputMode;
        }
    }

    @Override
    protected void renderOutputBufferToSurface(VideoDecoderOutputBuffer outputBuffer, Surface surface) throws DecoderException {
        // A new output surface gets its own EGL window surface.
        if (surface != configuredSurface) {
            glOutput.release();
            // Cleared before configure, so if configure throws, the next frame sees a mismatch and
            // tries again.
            configuredSurface = null;
            glOutput.configure(surface);
            configuredSurface = surface;
        }
        // With no known format the frame is drawn unrotated.
        glOutput.renderFrame(outputBuffer, format == null ? 0 : format.rotationDegrees);
        glOutput.frameCount++;
    }

    @Override
    public void disable() {
        super.disable();
        glOutput.release();
        // Clearing this makes the next frame reconfigure, even onto the same Surface.
        configuredSurface = null;
    }
}
