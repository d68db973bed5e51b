// Stand-in for media3's AudioAttributes under the name the code uses.
package androidx.media3.common;

public final class AudioAttributes {
}
