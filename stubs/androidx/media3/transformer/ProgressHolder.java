// Stand-in for media3's ProgressHolder under the name the code uses.
package androidx.media3.transformer;

public final class ProgressHolder {
    public int progress;
}
