// Stand-in for CameraX's Preconditions under the name the code uses; hands on to Guava.
package E2;

public final class Preconditions {
    public static void checkState(boolean expression, String message) {
        com.google.common.base.Preconditions.checkState(expression, message);
    }
}
