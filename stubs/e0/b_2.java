// Stand-in for androidx.core's API 29 setLongLived call under the name the code uses; hands on to the platform's ShortcutInfo.Builder.
package e0;

import android.content.pm.ShortcutInfo;

public final class b_2 {
    public static void n(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }
}
