// Stand-in for Guava's ImmutableList.Builder under the name the code uses; hands on to it.
package collect;

import com.google.common.collect.ImmutableList;

public final class FrozenListBuilder {
    private final ImmutableList.Builder<Object> builder = ImmutableList.builder();

    public FrozenListBuilder add(Object element) {
        builder.add(element);
        return this;
    }

    public FrozenList build() {
        return new FrozenList(builder.build());
    }
}
