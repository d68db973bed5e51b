package common

import errors.ErrorInfo
import io.cyvonor.ux.screen.ScreenShareService

/** Hands the outcome of ScreenShareService's foreground start to the call that waits on it. */
object ServiceReporter {
  /** Null is a successful start, an error a failed one. The waiting call is answered once. */
  @JvmStatic
  fun report(error: ErrorInfo?) {
    val session = ScreenShareService.pendingStart
    ScreenShareService.pendingStart = null
    session?.invoke(error)
  }
}
