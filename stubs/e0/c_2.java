// Stand-in for androidx.core's API 33 setExcludedFromSurfaces call (no surface excluded) under the name the code uses.
package e0;

import android.content.pm.ShortcutInfo;

public final class c_2 {
    public static void c(ShortcutInfo.Builder builder) {
        builder.setExcludedFromSurfaces(0);
    }
}
