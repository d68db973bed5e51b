// Stand-in for the Kotlin stdlib's mapOf under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import v4.KeyValue;

public final class MapBuilder {
    /** mapOf(vararg pairs). */
    public static Map toMap(KeyValue... pairs) {
        return maps.MapBuilder.of(pairs);
    }

    /** mapOf(pair). */
    public static Map toSingletonMap(KeyValue pair) {
        return MapsKt.mapOf(new Pair(pair.first, pair.second));
    }

    /** mapOf(vararg pairs). */
    public static Map mapOf(KeyValue... pairs) {
        return toMap(pairs);
    }

    /** mapOf(pair). */
    public static Map singletonMap(KeyValue pair) {
        return toSingletonMap(pair);
    }
}
