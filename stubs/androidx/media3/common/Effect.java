// Stand-in for media3's Effect (a video effect marker) under the name the code uses.
package androidx.media3.common;

public interface Effect {
}
