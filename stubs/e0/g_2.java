// Stand-in for androidx.core's ShortcutManagerCompat helpers under the name the code uses: a = the shortcut-change
// listeners (this app declares none), b = the shortcut saver (the no-op one), c = the shortcuts not excluded from the launcher.
package e0;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    public static List<Object> a(Context context) {
        return new ArrayList<>();
    }

    public static void b(Context context) {
    }

    public static List<ShortcutInfoCompat> c(List<ShortcutInfoCompat> shortcuts) {
        return new ArrayList<>(shortcuts);
    }
}
