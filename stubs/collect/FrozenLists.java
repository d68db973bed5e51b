// Stand-in for Guava's ImmutableList.builder() under the name the code uses.
package collect;

public final class FrozenLists {
    public static FrozenListBuilder builder() {
        return new FrozenListBuilder();
    }
}
