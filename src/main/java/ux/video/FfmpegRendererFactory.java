/*
 * Extends the media renderer factory so that, whenever the native FFmpeg library loads, an
 * FfmpegVideoRenderer comes before the renderers the base class builds.
 */
package ux.video;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.ComponentListener;

import app.scheduler.RendererCallback;

import app.video.FfmpegVideoRenderer;

import io.cyvonor.ux.video.ffmpeg.FfmpegLibrary;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class FfmpegRendererFactory extends androidx.media3.exoplayer.DefaultRenderersFactory {
    public final RendererCallback rendererCallback;

    public FfmpegRendererFactory(Context context, RendererCallback rendererCallback) {
        super(context);
        this.rendererCallback = rendererCallback;
    }

    /**
     * Adding before calling super puts the FFmpeg renderer at the head of the list, so the player
     * tries it before the base renderers; if loading fails, only the base renderers are added.
     */
    @Override
    public final void buildVideoRenderers(Context context, MediaCodecSelector codecSelector, boolean enableFallback, Handler handler, ComponentListener eventListener, ArrayList renderers) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The FFmpeg renderer is only added when the native library is available
        if (FfmpegLibrary.loadLibrary()) {
            renderers.add(new FfmpegVideoRenderer(handler, eventListener, this.rendererCallback));
        }
        super.buildVideoRenderers(context, codecSelector, enableFallback, handler, eventListener, renderers);
    }
}
