package guard;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock that guards the camera effects bridge.
 */
public final class AccessGuard extends ReentrantLock {
}
