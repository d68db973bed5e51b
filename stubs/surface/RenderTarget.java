// Stand-in for Flutter's RenderSurface under the name the code uses.
package surface;

import io.flutter.embedding.engine.renderer.SurfaceDisplayListener;

public interface RenderTarget {
    void release();

    void notifyStarted();

    void setListener(SurfaceDisplayListener listener);
}
