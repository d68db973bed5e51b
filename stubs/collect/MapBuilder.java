// Stand-in for the Kotlin stdlib's mapOf under the name the code uses; hands on to kotlin-stdlib.
package collect;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import tuple.KeyValue;

public final class MapBuilder {
    /** mapOf(vararg pairs). */
    public static Map of(KeyValue... pairs) {
        return maps.MapBuilder.of(pairs);
    }

    /** mapOf(pair). */
    public static Map single(KeyValue pair) {
        return MapsKt.mapOf(new Pair(pair.first, pair.second));
    }
}
