// Stand-in for Flutter's render-surface listener: onDisplayed = the surface with this token started
// showing, onNoLongerDisplayed = it stopped.
package io.flutter.embedding.engine.renderer;

public interface SurfaceDisplayListener {
    void onDisplayed(Object token);

    void onNoLongerDisplayed(Object token);
}
