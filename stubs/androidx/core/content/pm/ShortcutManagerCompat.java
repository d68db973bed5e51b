// Stand-in for androidx.core's ShortcutManagerCompat helpers: the shortcut-change listeners (this
// app declares none), the shortcut saver (the no-op one) and the shortcuts not excluded from the
// launcher.
package androidx.core.content.pm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutManagerCompat {
    public static List<Object> getShortcutInfoListeners(Context context) {
        return new ArrayList<>();
    }

    public static void getShortcutInfoSaverInstance(Context context) {
    }

    public static List<ShortcutInfoCompat> removeShortcutsExcludedFromSurface(List<ShortcutInfoCompat> shortcuts) {
        return new ArrayList<>(shortcuts);
    }
}
