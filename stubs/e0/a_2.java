// Stand-in for androidx.core's shortcut builder calls (ShortcutInfoCompat.toShortcutInfo) under the name the code uses;
// hands on to the platform's ShortcutInfo.Builder.
package e0;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;

import java.util.Set;

public final class a_2 {
    /** R8's class-verification step before the builder is made; it has no effect. */
    public static void l() {
    }

    public static ShortcutInfo.Builder c(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static void m(ShortcutInfo.Builder builder, int rank) {
        builder.setRank(rank);
    }

    public static void n(ShortcutInfo.Builder builder, ComponentName activity) {
        builder.setActivity(activity);
    }

    public static void o(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    public static void p(ShortcutInfo.Builder builder, PersistableBundle extras) {
        builder.setExtras(extras);
    }

    public static void q(ShortcutInfo.Builder builder, CharSequence disabledMessage) {
        builder.setDisabledMessage(disabledMessage);
    }

    public static void r(ShortcutInfo.Builder builder, Set<String> categories) {
        builder.setCategories(categories);
    }

    public static void v(ShortcutInfo.Builder builder, CharSequence longLabel) {
        builder.setLongLabel(longLabel);
    }
}
