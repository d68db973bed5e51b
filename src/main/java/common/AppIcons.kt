package common

import android.content.Context

/** The small icon that the app's notifications show. */
object AppIcons {
  /** The application's icon, or the platform's default app icon when the app declares none. */
  @JvmStatic
  fun smallIcon(context: Context): Int {
    val icon = context.applicationInfo.icon
    return if (icon != 0) icon else android.R.drawable.sym_def_app_icon
  }
}
