// Stand-in for androidx.core's disableShortcuts call under the name the code uses; hands on to the platform's ShortcutManager.
package e0;

import android.content.pm.ShortcutManager;

import java.util.List;

public final class d_2 {
    public static void i(ShortcutManager manager, List<String> ids) {
        manager.disableShortcuts(ids);
    }
}
