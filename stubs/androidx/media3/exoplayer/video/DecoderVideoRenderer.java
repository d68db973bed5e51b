// Stand-in for media3's DecoderVideoRenderer under the name the code uses: feeds a software decoder the track's samples and renders its frames to the output surface.
package androidx.media3.exoplayer.video;

import android.os.Handler;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.VideoSize;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.SampleStream;
import androidx.media3.exoplayer.ComponentListener;

import androidx.media3.decoder.Decoder;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;

import java.io.IOException;

public abstract class DecoderVideoRenderer extends BaseRenderer {
    /** How long the renderer waits for the decoder's next frame. */
    public static final long FRAME_TIMEOUT_MS = 5000L;

    protected final Handler eventHandler;
    protected final ComponentListener eventListener;
    protected Decoder decoder;
    protected Surface outputSurface;
    protected Format format;
    private boolean inputEnded;
    private boolean firstFrameRendered;

    /**
     * allowedJoiningTimeMs and maxDroppedFramesToNotify are ignored in this stub, while media3's
     * DecoderVideoRenderer keeps them to bound how long it may join and how often it reports
     * dropped frames.
     */
    protected DecoderVideoRenderer(long allowedJoiningTimeMs, Handler eventHandler, ComponentListener eventListener, int maxDroppedFramesToNotify) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    protected abstract Decoder createDecoder(Format format) throws DecoderException;

    protected abstract void renderOutputBufferToSurface(VideoDecoderOutputBuffer outputBuffer, Surface surface) throws DecoderException;

    protected abstract void setDecoderOutputMode(int outputMode);

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VIDEO_OUTPUT) {
            outputSurface = (Surface) message;
            if (decoder != null) {
                setDecoderOutputMode(outputSurface != null ? C.VIDEO_OUTPUT_MODE_SURFACE_YUV : C.VIDEO_OUTPUT_MODE_NONE);
            }
        }
    }

    @Override
    public void enable(Format format) throws PlaybackException {
        this.format = format;
        try {
            decoder = createDecoder(format);
        } catch (DecoderException | RuntimeException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED);
        }
        setDecoderOutputMode(outputSurface != null ? C.VIDEO_OUTPUT_MODE_SURFACE_YUV : C.VIDEO_OUTPUT_MODE_NONE);
        String name = decoder.getName();
        eventHandler.post(() -> eventListener.onVideoDecoderInitialized(name));
    }

    @Override
    public void resetPosition() {
        if (decoder != null) decoder.flush();
        inputEnded = false;
    }

    /**
     * Blocks, sleeping 2 ms between polls, until the decoder yields a frame at or after
     * positionUs, and throws once FRAME_TIMEOUT_MS has passed; media3's renderer polls without
     * blocking and counts the frames it drops, whereas here earlier frames are released with no
     * dropped-frame report.
     */
    @Override
    public boolean renderFrameAt(SampleStream stream, long positionUs) throws PlaybackException {
        long wallDeadline = System.nanoTime() + FRAME_TIMEOUT_MS * 1_000_000L;
        try {
            while (true) {
                while (!inputEnded) {
                    DecoderInputBuffer input = (DecoderInputBuffer) decoder.dequeueInputBuffer();
                    if (input == null) break;
                    if (stream.readData(input) != SampleStream.RESULT_BUFFER_READ) break;
                    inputEnded = input.isEndOfStream();
                    decoder.queueInputBuffer(input);
                }
                VideoDecoderOutputBuffer output = (VideoDecoderOutputBuffer) decoder.dequeueOutputBuffer();
                if (output == null) {
                    if (System.nanoTime() > wallDeadline) {
                        throw new PlaybackException("no frame from " + decoder.getName(), null, PlaybackException.ERROR_CODE_DECODING_FAILED);
                    }
                    Thread.sleep(2);
                    continue;
                }
                if (output.isEndOfStream()) {
                    output.release();
                    return false;
                }
                if (output.timeUs < positionUs) {
                    output.release();
                    continue;
                }
                Surface surface = outputSurface;
                if (surface != null) {
                    renderOutputBufferToSurface(output, surface);
                }
                // The renderer draws the frame turned by the track's rotation, so the size is the turned one.
                VideoSize size = format.rotationDegrees % 180 == 0
                        ? new VideoSize(output.width, output.height) : new VideoSize(output.height, output.width);
                output.release();
                eventHandler.post(() -> eventListener.onVideoSizeChanged(size));
                if (surface != null && !firstFrameRendered) {
                    firstFrameRendered = true;
                    eventHandler.post(eventListener::onRenderedFirstFrame);
                }
                return surface != null;
            }
        } catch (DecoderException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_DECODING_FAILED);
        } catch (IOException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void disable() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
