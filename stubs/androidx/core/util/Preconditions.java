// Stand-in for androidx.core's Preconditions; hands on to Guava.
package androidx.core.util;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        com.google.common.base.Preconditions.checkArgument(expression);
    }

    public static void checkState(boolean expression, String message) {
        com.google.common.base.Preconditions.checkState(expression, message);
    }
}
