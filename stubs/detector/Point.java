// Stand-in for ZXing's ResultPoint under the name the code uses, which reads x and y as fields;
// hands on to ZXing's ResultPoint.
package detector;

import com.google.zxing.ResultPoint;

public class Point extends ResultPoint {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        super(x, y);
        this.x = x;
        this.y = y;
    }
}
