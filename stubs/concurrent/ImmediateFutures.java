// Stand-in for CameraX's Futures.immediateFuture(null) under the name the code uses; the same future
// as futures.ImmediateFuture.NULL_RESULT.
package concurrent;

public final class ImmediateFutures {
    public static final ListenableFuture VOID = futures.ImmediateFuture.NULL_RESULT;
}
