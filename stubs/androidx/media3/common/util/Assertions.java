// Stand-in for media3's Assertions.
package androidx.media3.common.util;

/**
 * Failed checks throw without a message.
 */
public final class Assertions {
    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
