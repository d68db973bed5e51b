// Stand-in for the Kotlin stdlib's mapOf(vararg pairs) under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class r_2 {
    public static Map b(v4.c_2 pair) {
        return MapsKt.mapOf(new Pair(pair.first, pair.second));
    }

    public static Map c(v4.c_2[] pairs) {
        Pair[] entries = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) entries[i] = new Pair(pairs[i].first, pairs[i].second);
        return MapsKt.mapOf(entries);
    }

    public static Map c(v4.c_2 first, v4.c_2 second) {
        return c(new v4.c_2[] {first, second});
    }

    public static Map d(v4.c_2... pairs) {
        return c(pairs);
    }
}
