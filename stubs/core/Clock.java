// Stand-in for CameraX's time source under the name the code uses: nanoTime is the monotonic clock.
package core;

public final class Clock {
    public static long nanoTime() {
        return System.nanoTime();
    }
}
