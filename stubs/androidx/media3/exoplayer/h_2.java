// Stand-in for media3's DefaultRenderersFactory under the name the code uses: c = enableDecoderFallback, d = mediaCodecSelector, a = buildVideoRenderers.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;

import java.util.ArrayList;

public class h_2 {
    public final Context context;
    public boolean c;
    public MediaCodecSelector d = MediaCodecSelector.DEFAULT;

    public h_2(Context context) {
        this.context = context;
    }

    /** buildVideoRenderers: the platform decoder renderer. */
    public void a(Context context, MediaCodecSelector codecSelector, boolean enableDecoderFallback, Handler eventHandler,
            w_2 eventListener, ArrayList out) {
        out.add(new MediaCodecVideoRenderer(context, codecSelector, enableDecoderFallback, eventHandler, eventListener));
    }

    /** createRenderers, as the player asks for them when it is built. */
    public BaseRenderer[] createRenderers(Handler eventHandler, w_2 videoRendererEventListener) {
        ArrayList out = new ArrayList();
        a(context, d, c, eventHandler, videoRendererEventListener, out);
        return (BaseRenderer[]) out.toArray(new BaseRenderer[0]);
    }
}
