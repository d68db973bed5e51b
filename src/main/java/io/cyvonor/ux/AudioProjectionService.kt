package io.cyvonor.ux

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import app.audio.ProjectionStartCallback

import common.AppIcons
import common.ProjectionReporter

import notifications.NotificationChannels

/**
 * Foreground service of type media projection used for audio capture. It only promotes
 * itself to the foreground and reports the outcome through [ProjectionReporter].
 */
class AudioProjectionService : Service() {

  /**
   * The start that waits for this service's outcome; ProjectionReporter hands it the outcome once.
   */
  companion object {
    @JvmField
    var pendingStart: ProjectionStartCallback? = null
  }

  /**
   * Started, never bound: a null binder refuses binding.
   */
  override fun onBind(intent: Intent?): IBinder? = null

  /** Builds the ongoing notification required for a foreground service. */
  fun buildNotification(): Notification {
    // Posts on channel "audio_capture". On Android 8+ a notification shows only if a channel with
    // that id exists.
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Create the channel if it does not exist yet.
    if (NotificationChannels.findAudioChannel(manager) == null) {
      NotificationChannels.prepare()
      manager.createNotificationChannel(NotificationChannels.createAudioChannel())
    }

    return NotificationCompat.Builder(this, NotificationChannels.AUDIO_CAPTURE)
      .setSmallIcon(AppIcons.smallIcon(this))
      .setContentTitle(applicationInfo.loadLabel(packageManager).toString())
      .setOngoing(true)
      .setCategory(NotificationCompat.CATEGORY_SERVICE)
      .build()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    try {
      val notification = buildNotification()
      // The id passed here must be non-zero. The media projection type must also be declared for
      // this service in the manifest.
      ServiceCompat.startForeground(
        this, 41170, notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
      )
    } catch (e: SecurityException) {
      // Foreground start not permitted: report it and stop the service.
      ProjectionReporter.report(e.message ?: "denied")
      // Only stops if startId is still the latest start request.
      stopSelf(startId)
      // A failed start is not re-run after the process is killed.
      return START_NOT_STICKY
    } catch (e: IllegalStateException) {
      // The system refused the foreground start.
      ProjectionReporter.report(e.message ?: "refused")
      stopSelf(startId)
      return START_NOT_STICKY
    }
    // A null outcome marks a successful foreground start.
    ProjectionReporter.report(null)

    return START_NOT_STICKY
  }
}
