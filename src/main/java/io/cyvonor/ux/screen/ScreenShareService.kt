package io.cyvonor.ux.screen

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import common.AppIcons
import common.ServiceReporter

import errors.ErrorInfo

import notifications.NotificationChannels

import camera.plugin.PigeonReplyHandler

/**
 * Foreground service of type media projection for screen sharing. The notification shows
 * the title and text passed as extras of the start intent.
 */
class ScreenShareService : Service() {

  /**
   * The start that waits for this service's outcome; ServiceReporter hands it the outcome once.
   */
  companion object {
    @JvmField
    var pendingStart: PigeonReplyHandler? = null
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A missing title becomes an empty string. A missing text stays null, and the notification
    // then has no body line.
    val title = intent?.getStringExtra("io.cyvonor.ux.share.title").orEmpty()
    val body = intent?.getStringExtra("io.cyvonor.ux.share.text")

    // Create the channel if it does not exist yet.
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel is created only when it is absent, so repeated starts keep the user's channel
    // settings.
    if (NotificationChannels.findScreenChannel(manager) == null) {
      NotificationChannels.prepare()
      manager.createNotificationChannel(NotificationChannels.createScreenChannel())
    }

    val notification = NotificationCompat.Builder(this, NotificationChannels.SCREEN_SHARE)
      .setSmallIcon(AppIcons.smallIcon(this))
      .setContentTitle(title)
      .setContentText(body)
      .setOngoing(true)
      .setCategory(NotificationCompat.CATEGORY_SERVICE)
      .build()

    try {
      // The id passed here must be non-zero. It must also differ from the other services' ids so
      // the notifications do not replace each other.
      ServiceCompat.startForeground(
        this, 23777, notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
      )
    } catch (e: SecurityException) {
      // A null error reports success (see below). Otherwise the error code tells Dart which way
      // the start failed.
      ServiceReporter.report(ErrorInfo("permission_denied", e.message))
      // Only stops if startId is still the latest start request.
      stopSelf(startId)
      return START_NOT_STICKY
    } catch (e: IllegalStateException) {
      // The system refused the foreground start.
      ServiceReporter.report(ErrorInfo("service_start_failed", e.message))
      stopSelf(startId)
      return START_NOT_STICKY
    }
    ServiceReporter.report(null)

    return START_NOT_STICKY
  }
}
