package notifications

import android.app.NotificationChannel
import android.app.NotificationManager

/** The notification channels the app posts on: messages, audio capture and screen share. */
object NotificationChannels {
  const val MESSAGES = "messages"
  const val AUDIO_CAPTURE = "audio_capture"
  const val SCREEN_SHARE = "screen_share"

  /** Nothing has to be set up before a channel is made; the callers ask for it first. */
  @JvmStatic
  fun prepare() {}

  @JvmStatic
  fun findMessagesChannel(manager: NotificationManager): NotificationChannel? =
    manager.getNotificationChannel(MESSAGES)

  @JvmStatic
  fun findAudioChannel(manager: NotificationManager): NotificationChannel? =
    manager.getNotificationChannel(AUDIO_CAPTURE)

  @JvmStatic
  fun findScreenChannel(manager: NotificationManager): NotificationChannel? =
    manager.getNotificationChannel(SCREEN_SHARE)

  /** Messages interrupt: they are posted with a high priority. */
  @JvmStatic
  fun createMessagesChannel(): NotificationChannel =
    NotificationChannel(MESSAGES, "Messages", NotificationManager.IMPORTANCE_HIGH)

  /** The ongoing notifications of the foreground services stay quiet. */
  @JvmStatic
  fun createAudioChannel(): NotificationChannel =
    NotificationChannel(AUDIO_CAPTURE, "Audio capture", NotificationManager.IMPORTANCE_LOW)

  @JvmStatic
  fun createScreenChannel(): NotificationChannel =
    NotificationChannel(SCREEN_SHARE, "Screen sharing", NotificationManager.IMPORTANCE_LOW)
}
