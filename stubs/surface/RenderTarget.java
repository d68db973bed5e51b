// Stand-in for Flutter's RenderSurface under the name the code uses.
package surface;

import io.flutter.embedding.engine.renderer.j_2;

public interface RenderTarget {
    void release();

    void notifyStarted();

    void setListener(j_2 listener);
}
