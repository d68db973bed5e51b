// Stand-in for Play services' Preconditions under the name the code uses; hands on to Guava.
package checks;

import com.google.common.base.Preconditions;

public final class Conditions {
    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }
}
