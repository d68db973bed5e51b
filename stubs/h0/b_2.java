// Stand-in for androidx.core's IconCompat.toIcon under the name the code uses; hands on to the platform's Icon.
package h0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

public final class b_2 {
    public static Icon f(IconCompat icon, Context context) {
        if (icon.a == IconCompat.TYPE_ADAPTIVE_BITMAP) {
            return Icon.createWithAdaptiveBitmap((Bitmap) icon.b);
        }
        throw new IllegalArgumentException("Unknown type " + icon.a);
    }
}
