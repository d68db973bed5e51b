// Stand-in for media3's Composition under the name the code uses: the one edited item an export was started with.
package androidx.media3.transformer;

public final class Composition {
    public final EditedMediaItem item;

    public Composition(EditedMediaItem item) {
        this.item = item;
    }
}
