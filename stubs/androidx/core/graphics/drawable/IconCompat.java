// Stand-in for androidx.core's IconCompat under the name the code uses: a = type, b = the bitmap (mObj1).
package androidx.core.graphics.drawable;

public class IconCompat {
    public static final int TYPE_ADAPTIVE_BITMAP = 5;

    public final int a;
    public Object b;

    public IconCompat(int type) {
        this.a = type;
    }
}
