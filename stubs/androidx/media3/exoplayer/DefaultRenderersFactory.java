// Stand-in for media3's DefaultRenderersFactory.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;

import java.util.ArrayList;

public class DefaultRenderersFactory {
    public final Context context;
    public boolean enableDecoderFallback;
    public MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    /** The platform decoder renderer. */
    public void buildVideoRenderers(Context context, MediaCodecSelector codecSelector, boolean enableDecoderFallback, Handler eventHandler,
            ComponentListener eventListener, ArrayList out) {
        out.add(new MediaCodecVideoRenderer(context, codecSelector, enableDecoderFallback, eventHandler, eventListener));
    }

    /** createRenderers, as the player asks for them when it is built. */
    public BaseRenderer[] createRenderers(Handler eventHandler, ComponentListener videoRendererEventListener) {
        ArrayList out = new ArrayList();
        // Builds only the video renderer; media3's factory also adds audio, text, metadata and
        // other renderers.
        buildVideoRenderers(context, mediaCodecSelector, enableDecoderFallback, eventHandler, videoRendererEventListener, out);
        return (BaseRenderer[]) out.toArray(new BaseRenderer[0]);
    }
}
