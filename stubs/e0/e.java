// Stand-in for androidx.core's ShortcutInfoCompat under the name the code uses: a context, b id, c intents, d activity,
// e label, f long label, g disabled message, h icon, i persons, j categories, k locus id, l long-lived, m rank, n extras.
package e0;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class e {
    public Context a;
    public String b;
    public Intent[] c;
    public ComponentName d;
    public CharSequence e;
    public CharSequence f;
    public CharSequence g;
    public IconCompat h;
    public c0.D_2[] i;
    public Set j;
    public d0.l_2 k;
    public boolean l;
    public int m;
    public PersistableBundle n;

    /** fromShortcuts: the platform shortcuts as compat shortcuts. */
    public static List<e> a(Context context, List<ShortcutInfo> shortcuts) {
        ArrayList<e> result = new ArrayList<>(shortcuts.size());
        for (ShortcutInfo info : shortcuts) {
            e shortcut = new e();
            shortcut.a = context;
            shortcut.b = info.getId();
            shortcut.c = info.getIntents();
            shortcut.d = info.getActivity();
            shortcut.e = info.getShortLabel();
            shortcut.f = info.getLongLabel();
            shortcut.g = info.getDisabledMessage();
            shortcut.j = info.getCategories();
            shortcut.m = info.getRank();
            shortcut.n = info.getExtras();
            if (Build.VERSION.SDK_INT >= 30) shortcut.l = info.isCached();
            if (Build.VERSION.SDK_INT >= 29 && info.getLocusId() != null) shortcut.k = new d0.l_2(info.getLocusId().getId());
            result.add(shortcut);
        }
        return result;
    }
}
