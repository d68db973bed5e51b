// Stand-in for androidx.core's ContextCompat.startForegroundService under the name the code uses.
package o;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class a_2 {
    public static void i(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
