package common

import io.cyvonor.ux.AudioProjectionService

/** Hands the outcome of AudioProjectionService's foreground start to the capture that waits on it. */
object ProjectionReporter {
  /** Null is a successful start, a message a failed one. The waiting callback runs once. */
  @JvmStatic
  fun report(message: String?) {
    val callback = AudioProjectionService.pendingStart
    AudioProjectionService.pendingStart = null
    callback?.invoke(message)
  }
}
