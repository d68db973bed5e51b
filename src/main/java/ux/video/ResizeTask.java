package ux.video;

import android.opengl.EGL14;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
/**
 * Runs on the compositor's render thread when the video size is known: sets the viewport, sizes
 * the output through the compositor's sink and, the first time, makes the window surface that
 * drawFrame draws into.
 */
public final class ResizeTask implements Runnable {
    public final int width;
    public final VideoCompositor compositor;
    public final int height;

    public ResizeTask(int width, VideoCompositor compositor, int height) {
        this.width = width;
        this.compositor = compositor;
        this.height = height;
    }

    @Override
    public void run() {
        VideoCompositor c = this.compositor;
        // A compositor released meanwhile, or one whose setup failed, has nothing to resize.
        if (c.released || c.eglConfig == null) {
            return;
        }
        c.viewportWidth = width;
        c.viewportHeight = height;
        c.sink.onOutputSize(width, height);
        if (Intrinsics.areEqual(c.windowSurface, EGL14.EGL_NO_SURFACE)) {
            try {
                c.createWindowSurface();
            } catch (RuntimeException e) {
                Log.e("UxVideoCompositor", "createWindowSurface failed", e);
                return;
            }
        }
        // A frame that came before the window surface is drawn now, so the first frame is not lost.
        if (c.frameWaiting) {
            c.drawFrame();
        }
    }
}
