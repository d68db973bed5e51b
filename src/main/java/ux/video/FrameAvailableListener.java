/*
 * Turns SurfaceTexture frame events into draw tasks posted to the compositor's handler, so drawing
 * runs on the render thread. Nothing is posted once the compositor is marked released, and a
 * missing handler ends in an exception.
 */
package ux.video;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import kotlin.jvm.internal.Intrinsics;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final VideoCompositor compositor;

    public FrameAvailableListener(VideoCompositor videoCompositor) {
        this.compositor = videoCompositor;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!compositor.released) {
            Handler handler = compositor.handler;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
            handler.post(new CompositorTask(compositor, 2));
        }
    }
}
