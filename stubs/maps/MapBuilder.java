// Stand-in for the Kotlin stdlib's mapOf(vararg pairs) under the name the code uses; hands on to kotlin-stdlib.
package maps;

import common.KeyValue;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapBuilder {
    public static Map of(KeyValue... pairs) {
        Pair[] entries = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) entries[i] = new Pair(pairs[i].first, pairs[i].second);
        return MapsKt.mapOf(entries);
    }
}
