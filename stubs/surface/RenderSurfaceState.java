// Stand-in for a Flutter render surface's state: its view, the listener
// told when it starts and stops showing, and the token it is known by.
package surface;

import android.view.View;

import io.flutter.embedding.engine.renderer.SurfaceDisplayListener;

public final class RenderSurfaceState {
    public View view;
    public SurfaceDisplayListener listener;
    public Object token;
}
