// Stand-in for androidx.core's IconCompat: mType = type, mObj1 = the bitmap; toIcon hands on to the
// platform's Icon.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public static final int TYPE_ADAPTIVE_BITMAP = 5;

    public final int mType;
    public Object mObj1;

    public IconCompat(int type) {
        this.mType = type;
    }

    public Icon toIcon(Context context) {
        if (mType == TYPE_ADAPTIVE_BITMAP) {
            return Icon.createWithAdaptiveBitmap((Bitmap) mObj1);
        }
        throw new IllegalArgumentException("Unknown type " + mType);
    }
}
