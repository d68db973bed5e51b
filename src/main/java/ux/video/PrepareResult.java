package ux.video;

/**
 * How a player's initialize ends: Ready, Failed or Disposed. PigeonReplyHandler turns it into the
 * reply of the pending initialize call.
 */
public interface PrepareResult {
}
