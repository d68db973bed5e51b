// Stand-in for media3's BitmapOverlay under the name the code uses.
package androidx.media3.effect;

import android.graphics.Bitmap;

public abstract class BitmapOverlay {
    public abstract Bitmap getBitmap(long presentationTimeUs);

    public static BitmapOverlay createStaticBitmapOverlay(Bitmap overlayBitmap) {
        return new BitmapOverlay() {
            @Override
            public Bitmap getBitmap(long presentationTimeUs) {
                return overlayBitmap;
            }
        };
    }
}
