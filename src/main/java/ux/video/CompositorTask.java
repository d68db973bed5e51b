/*
 * Work item posted to the compositor's handler, so each step runs on the render thread where the
 * EGL context is current. Start builds the pipeline and hands the input Surface to the ready
 * callback, release tears it down and stops the thread, and draw tasks come from
 * FrameAvailableListener as action 2.
 */
package ux.video;

import android.util.Log;
import android.view.Surface;

import app.events.SurfaceReadyListener;
import kotlin.jvm.internal.Intrinsics;

public final class CompositorTask implements Runnable {
    public final int action;
    public final VideoCompositor compositor;

    public CompositorTask(VideoCompositor videoCompositor, int action) {
        this.action = action;
        this.compositor = videoCompositor;
    }

    @Override
    public final void run() {
        // 0 starts the compositor, 1 releases it and stops the thread, anything else draws a frame
        switch (this.action) {
            case 0:
                {
                    // The order matters: program and texture calls need the context that setupEgl
                    // makes current, and the Surface exists only after setupInputSurface.
                    try {
                        compositor.setupEgl();
                        Log.i("UxVideoCompositor", "egl ready ctx=" + compositor.eglContext + " pbuf=" + compositor.pbufferSurface);
                        compositor.setupProgram();
                        Log.i("UxVideoCompositor", "program ready id=" + compositor.program);
                        compositor.setupInputSurface();
                        Log.i("UxVideoCompositor", "input ready tex=" + compositor.textureId + " surface=" + compositor.surface);
                        SurfaceReadyListener readyCallback = compositor.readyCallback;
                        Surface surface = compositor.surface;
                        Intrinsics.checkNotNull(surface);
                        readyCallback.onReady(surface);
                    } catch (Throwable e) {
                        // Any setup failure frees whatever was already created, and the ready
                        // callback is then never called.
                        Log.e("UxVideoCompositor", "compositor.start failed", e);
                        compositor.release();
                    }
                    return;
                }
            case 1:
                {
                    // Release runs first, while the thread still works, so GL deletions happen on
                    // the thread that owns the context; quitSafely then lets already-due messages
                    // finish before the looper stops.
                    compositor.release();
                    compositor.renderThread.quitSafely();
                    return;
                }
            default:
                this.compositor.drawFrame();
                return;
        }
    }
}
