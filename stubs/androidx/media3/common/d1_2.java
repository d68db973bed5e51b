// Stand-in for media3's VideoSize under the name the code uses: a = width, b = height.
package androidx.media3.common;

public class d1_2 {
    public final int a;
    public final int b;

    public d1_2(int width, int height) {
        this.a = width;
        this.b = height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d1_2 && ((d1_2) other).a == a && ((d1_2) other).b == b;
    }

    @Override
    public int hashCode() {
        return 31 * a + b;
    }
}
