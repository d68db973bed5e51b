// Stand-in for the Kotlin stdlib's coerceIn under the name the code uses; hands on to kotlin-stdlib.
package E2;

import kotlin.ranges.RangesKt;

public final class MathUtils {
    /** coerceIn(value, min, max). */
    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
