// Stand-in for Guava's empty ImmutableTable under the name the code uses; hands on to Guava.
package tables;

import com.google.common.collect.ImmutableTable;

public final class Tables {
    public static final ImmutableTable EMPTY = ImmutableTable.of();
}
