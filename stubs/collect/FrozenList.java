// Stand-in for Guava's ImmutableList under the name the code uses; holds the real list.
package collect;

import com.google.common.collect.ImmutableList;

public final class FrozenList {
    public final ImmutableList<Object> list;

    public FrozenList(ImmutableList<Object> list) {
        this.list = list;
    }
}
