// Stand-in for Guava's ImmutableList.of() under the name the code uses (the audio processors of Effects): EMPTY holds the empty list.
package collect;

import com.google.common.collect.ImmutableList;

public final class Processors {
    public static final Processors EMPTY = new Processors(ImmutableList.of());

    public final ImmutableList list;

    private Processors(ImmutableList list) {
        this.list = list;
    }
}
