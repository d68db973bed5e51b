package app.audio

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import common.AppIcons

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import notifications.NotificationChannels

/**
 * Flutter plugin for local notifications: shows and cancels notifications, requests the
 * notification permission and reports notification taps through an event channel.
 *
 * Cold-start tap: the tap PendingIntent launches the app carrying the show data as
 * extras. A tap that arrives before any listener exists is stashed and the first
 * [onListen] delivers it.
 */
class NotificationPlugin : FlutterPlugin, MethodChannel.MethodCallHandler,
                           EventChannel.StreamHandler, ActivityAware, PluginLifecycle {

  companion object {
    const val CHANNEL = "ux/notifications"

    // Every data key put into the tap Intent is prefixed to keep it apart from other extras.
    const val EXTRA_TAP = "io.cyvonor.ux.notif"
    private const val EXTRA_TAP_PREFIX = "io.cyvonor.ux.notif."
    /**
     * The prefix's length, cut off each data key. For example, "io.cyvonor.ux.notif.chat" becomes "chat".
     */
    private const val TAP_PREFIX_LEN = EXTRA_TAP_PREFIX.length
    private const val POST_NOTIFICATIONS_REQUEST = 50080
  }

  private var methodChannel: MethodChannel? = null
  private var eventChannel: EventChannel? = null
  private var eventSink: EventChannel.EventSink? = null
  private var context: Context? = null
  private var activity: Activity? = null
  private var activityBinding: ActivityPluginBinding? = null
  @JvmField var pendingResult: MethodChannel.Result? = null
  /**
   * Holds only the latest tap: a second one before onListen replaces the first.
   */
  private var pendingTapData: HashMap<String, String>? = null // stashed cold-start tap

  /**
   * Event sink calls must run on the main thread.
   */
  @JvmField val mainHandler = Handler(Looper.getMainLooper())

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    methodChannel = MethodChannel(binding.binaryMessenger, CHANNEL).also {
      it.setMethodCallHandler(this)
    }
    eventChannel = EventChannel(binding.binaryMessenger, "$CHANNEL/events").also {
      it.setStreamHandler(this)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel?.setMethodCallHandler(null)
    methodChannel = null
    eventChannel?.setStreamHandler(null)
    eventChannel = null
    eventSink = null
    context = null
  }

  // --- ActivityAware: cold-start tap via the activity Intent ---------------------------

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    activityBinding = binding
    // Permission results and new intents reach this plugin only through these listeners.
    binding.addRequestPermissionsResultListener(permissionListener)
    binding.addOnNewIntentListener(newIntentListener)
    // The launching activity's Intent may carry a tap.
    handleIntent(binding.activity.intent)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Registers the listeners on the new binding and reads its intent again.
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
    activityBinding = null
  }

  override fun onDetachedFromActivity() {
    activityBinding?.removeRequestPermissionsResultListener(permissionListener)
    activityBinding?.removeOnNewIntentListener(newIntentListener)
    activity = null
    activityBinding = null
    // Answers a request still in flight, so the Dart side is not left waiting.
    pendingResult?.success(false)
    pendingResult = null
  }

  private val permissionListener =
    PluginRegistry.RequestPermissionsResultListener { requestCode,
                                                      _,
                                                      _ ->
      if (requestCode != POST_NOTIFICATIONS_REQUEST) return@RequestPermissionsResultListener false
      // Returning false leaves the result for other listeners.
      val pending = pendingResult ?: return@RequestPermissionsResultListener false
      pendingResult = null
      val ctx = context
      // Granted means notifications are enabled, whatever the grant arrays say.
      val granted = ctx != null &&
        NotificationManagerCompat.from(ctx).areNotificationsEnabled()
      // The reply below is sent first; the permission event follows on a later loop turn.
      mainHandler.post { onPermissionState(granted) }
      pending.success(granted)
      true
    }

  private val newIntentListener =
    PluginRegistry.NewIntentListener { intent ->
      handleIntent(intent)
      // Returning false lets the framework keep processing the intent.
      false // do not consume; let the framework keep processing
    }

  /**
   * Extracts a tap payload from a launch/new intent. With a listener attached it is emitted
   * right away; otherwise it is stashed for the first [onListen].
   */
  fun handleIntent(intent: Intent?) {
    intent ?: return
    // Only intents built by "show" carry this flag.
    if (!intent.getBooleanExtra(EXTRA_TAP, false)) return
    // The flag is cleared, so an intent that is read again (the activity comes back after a
    // configuration change) brings no second tap.
    intent.removeExtra(EXTRA_TAP)
    val bundle = intent.extras ?: return

    // Only the prefixed keys, with the prefix stripped.
    val data = HashMap<String, String>()
    for (key in bundle.keySet()) {
      if (key.startsWith(EXTRA_TAP_PREFIX)) {
        // A missing or non-string value becomes "".
        data[key.substring(TAP_PREFIX_LEN)] = bundle.getString(key) ?: ""
      }
    }
    val sink = eventSink
    if (sink == null) {
      pendingTapData = data
    } else {
      // Deliver on the main thread.
      mainHandler.post { sink.success(mapOf("type" to "tap", "data" to data)) }
    }
  }

  // Reports the notification permission state to the Dart side.
  fun onPermissionState(granted: Boolean) {
    eventSink?.success(mapOf("type" to "permission", "granted" to granted))
  }

  // --- EventChannel.StreamHandler: tap stream ---------------------------------------

  override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
    eventSink = sink
    // Flush a cold-start tap stashed before any listener existed.
    val stashed = pendingTapData
    if (stashed != null) {
      pendingTapData = null
      // Runs on the main thread, so the stashed tap is sent directly.
      sink?.success(mapOf("type" to "tap", "data" to stashed))
    }
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  // --- MethodChannel ----------------------------------------------------------------

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "requestPermission" -> {
        val ctx = context
        if (ctx == null) {
          result.error("no_context", "engine detached", null)
          return
        }
        // Before Android 13 there is no runtime prompt: report whether notifications are enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
          val enabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled()
          mainHandler.post { onPermissionState(enabled) }
          result.success(enabled)
          return
        }
        val act = activity
        if (act == null) {
          result.error("no_activity", "plugin not attached to an activity", null)
          return
        }
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.POST_NOTIFICATIONS) ==
          PackageManager.PERMISSION_GRANTED
        ) {
          mainHandler.post { onPermissionState(true) }
          result.success(true)
          return
        }
        // Only one request may be pending; its result is kept in one field.
        if (pendingResult != null) {
          result.error("in_progress", "another permission request is in flight", null)
          return
        }
        // Reply deferred; resolved by [permissionListener].
        pendingResult = result
        ActivityCompat.requestPermissions(
          act,
          arrayOf(Manifest.permission.POST_NOTIFICATIONS),
          POST_NOTIFICATIONS_REQUEST,
        )
      }

      "show" -> {
        val ctx = context
        if (ctx == null) {
          result.error("no_context", "engine detached", null)
          return
        }
        val id = call.argument<String>("id")
        val title = call.argument<String>("title")
        val body = call.argument<String>("body")
        if (id == null || title == null || body == null) {
          result.error("bad_args", "show expects id/title/body", null)
          return
        }
        // Thread group; without one the notification stays standalone.
        val threadId = call.argument<String>("threadId")
        val rawData = call.argument<Map<String, Any?>>("data")
        // Intent extras carry the data as strings, so every value is stringified.
        val data = rawData?.entries?.associate { it.key to (it.value?.toString() ?: "") } ?: emptyMap()

        // Notifications disabled: nothing is posted.
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
          mainHandler.post { onPermissionState(false) }
          result.success(null)
          return
        }

        // Android 8+ needs the "messages" channel; create it if absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
          if (NotificationChannels.findMessagesChannel(nm) == null) {
            NotificationChannels.prepare()
            nm.createNotificationChannel(NotificationChannels.createMessagesChannel())
          }
        }

        // Stable per-id request code with FLAG_UPDATE_CURRENT, so a re-post with the same id
        // updates the same pending intent.
        val requestCode = id.hashCode()

        // Falls back to a bare ACTION_MAIN intent when the package has no launcher activity.
        val tapIntent = (ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
          ?: Intent(Intent.ACTION_MAIN)).apply {
          // If the activity is already on top, it gets the tap through onNewIntent and
          // newIntentListener.
          addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          putExtra(EXTRA_TAP, true)
          for ((k, v) in data) putExtra("$EXTRA_TAP_PREFIX$k", v)
        }
        val contentIntent = PendingIntent.getActivity(
          ctx,
          requestCode,
          tapIntent,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val builder = NotificationCompat.Builder(ctx, "messages")
          .setSmallIcon(AppIcons.smallIcon(ctx))
          .setContentTitle(title)
          .setContentText(body)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setAutoCancel(true)
        contentIntent?.let { builder.setContentIntent(it) }
        // cancelByThread matches on this group.
        if (threadId != null) builder.setGroup(threadId)
        val notification = builder.build()

        // Posted with the id as tag and 0 as notification id.
        NotificationManagerCompat.from(ctx).notify(id, 0, notification)
        result.success(null)
      }

      "cancelAll" -> {
        val ctx = context
        if (ctx == null) {
          result.error("no_context", "engine detached", null)
          return
        }
        NotificationManagerCompat.from(ctx).cancelAll()
        result.success(null)
      }

      "cancelByThread" -> {
        // Cancels every active notification whose group is the given thread.
        val ctx = context
        if (ctx == null) {
          result.error("no_context", "engine detached", null)
          return
        }
        val threadId = call.argument<String>("threadId")
        if (threadId == null) {
          result.error("bad_args", "cancelByThread expects threadId", null)
          return
        }
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (sbn in nm.activeNotifications) {
          // Only notifications posted with setGroup(threadId) match. Ungrouped ones have a null
          // group.
          if (sbn.notification.group == threadId) {
            val tag = sbn.tag
            // Tagged notifications are cancelled only with their tag, so this is how "show" posts
            // get removed.
            if (tag != null) nm.cancel(tag, sbn.id) else nm.cancel(sbn.id)
          }
        }
        result.success(null)
      }

      else -> result.notImplemented()
    }
  }
}
