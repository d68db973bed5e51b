// Stand-in for media3's ListenerSet.Event under the name the code uses: a(listener) = invoke.
package androidx.media3.common.util;

public interface r_2 {
    void a(Object listener);
}
