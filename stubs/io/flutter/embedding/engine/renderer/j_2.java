// Stand-in for Flutter's render-surface listener under the name the code uses: a = the surface
// with this token started showing, g = it stopped.
package io.flutter.embedding.engine.renderer;

public interface j_2 {
    void a(Object token);

    void g(Object token);
}
