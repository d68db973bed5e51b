// Stand-in for media3's MediaCodecVideoRenderer under the name the code uses: takes the formats the codec selector finds a platform decoder for, and shows a frame of the track's size on the output surface (the stand-in cannot run the platform decoder, so the frame is blank).
package androidx.media3.exoplayer.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.SampleStream;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.ComponentListener;

import androidx.media3.decoder.DecoderInputBuffer;

import java.io.IOException;
import java.util.List;

public class MediaCodecVideoRenderer extends BaseRenderer {
    private final MediaCodecSelector codecSelector;
    private final Handler eventHandler;
    private final ComponentListener eventListener;
    private final DecoderInputBuffer sample = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL, 0);
    private Surface output;
    private Format format;
    private boolean firstFrameRendered;

    /**
     * context and enableDecoderFallback are ignored here, while media3 uses the fallback flag to
     * try further decoders when the first one fails to initialize.
     */
    public MediaCodecVideoRenderer(Context context, MediaCodecSelector codecSelector, boolean enableDecoderFallback,
            Handler eventHandler, ComponentListener eventListener) {
        this.codecSelector = codecSelector;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public int supportsFormat(Format format) throws PlaybackException {
        if (format.sampleMimeType == null || !format.sampleMimeType.startsWith("video/")) {
            return FORMAT_UNSUPPORTED_TYPE;
        }
        try {
            List infos = codecSelector.getDecoderInfos(format.sampleMimeType, false, false);
            return infos.isEmpty() ? FORMAT_UNSUPPORTED_SUBTYPE : FORMAT_HANDLED;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw new PlaybackException("decoder query failed", e, 4002);
        }
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VIDEO_OUTPUT) {
            output = (Surface) message;
        }
    }

    @Override
    public void enable(Format format) {
        this.format = format;
    }

    @Override
    public boolean renderFrameAt(SampleStream stream, long positionUs) throws PlaybackException {
        try {
            while (true) {
                if (stream.readData(sample) != SampleStream.RESULT_BUFFER_READ || sample.isEndOfStream()) {
                    return false;
                }
                if (sample.timeUs >= positionUs) break;
            }
        } catch (IOException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        }
        Surface surface = output;
        if (surface == null || !surface.isValid()) {
            return false;
        }
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLACK);
        surface.unlockCanvasAndPost(canvas);
        VideoSize size = format.rotationDegrees % 180 == 0
                ? new VideoSize(format.width, format.height) : new VideoSize(format.height, format.width);
        eventHandler.post(() -> eventListener.onVideoSizeChanged(size));
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            eventHandler.post(eventListener::onRenderedFirstFrame);
        }
        return true;
    }
}
