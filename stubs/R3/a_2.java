// Stand-in for androidx.core's ShortcutManagerCompat.getShortcuts(pinned) on API 30+ under the name the code uses; hands on to the platform's ShortcutManager.
package R3;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public final class a_2 {
    public static List<ShortcutInfo> q(ShortcutManager manager) {
        return manager.getShortcuts(ShortcutManager.FLAG_MATCH_PINNED);
    }
}
