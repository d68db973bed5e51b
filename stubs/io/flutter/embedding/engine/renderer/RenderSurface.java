// Stand-in for Flutter's RenderSurface.
package io.flutter.embedding.engine.renderer;

public interface RenderSurface {
    void release();

    void notifyStarted();

    void setListener(SurfaceDisplayListener listener);
}
