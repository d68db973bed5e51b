// Stand-in for Guava's ImmutableList.of() under the name the code uses: EMPTY holds the empty list.
package immutable;

import com.google.common.collect.ImmutableList;

public final class AdsConfig {
    public static final AdsConfig EMPTY = new AdsConfig(ImmutableList.of());

    public final ImmutableList list;

    private AdsConfig(ImmutableList list) {
        this.list = list;
    }
}
