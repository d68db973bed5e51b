// Stand-in for ZXing's MathUtils.distance under the name the code uses; hands on to ZXing.
package common;

import com.google.zxing.common.detector.MathUtils;

public final class Geometry {
    public static float ratio(int aX, int aY, int bX, int bY) {
        return MathUtils.distance(aX, aY, bX, bY);
    }
}
