// Stand-in for ZXing's BitMatrix under the name the code uses, which reads width and height as
// fields; hands on to ZXing's BitMatrix.
package matrix;

public final class BitMatrix {
    public com.google.zxing.common.BitMatrix bits;
    public int width;
    public int height;

    public boolean get(int x, int y) {
        return bits.get(x, y);
    }
}
