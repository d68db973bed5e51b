// Stand-in for androidx.core's ShortcutInfoCompat: its context, id, intents, activity, label, long label, disabled
// message, icon, persons, categories, locus id, long-lived flag, rank and extras.
package androidx.core.content.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.app.Person;
import androidx.core.content.LocusIdCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This stub leaves mPersons null; the library's conversion from a platform shortcut also reads the
 * persons back from the shortcut's extras.
 */
public final class ShortcutInfoCompat {
    public Context mContext;
    public String mId;
    public Intent[] mIntents;
    public ComponentName mActivity;
    public CharSequence mLabel;
    public CharSequence mLongLabel;
    public CharSequence mDisabledMessage;
    public IconCompat mIcon;
    public Person[] mPersons;
    public Set mCategories;
    public LocusIdCompat mLocusId;
    public boolean mIsLongLived;
    public int mRank;
    public PersistableBundle mExtras;

    /** The platform shortcuts as compat shortcuts. */
    public static List<ShortcutInfoCompat> fromShortcuts(Context context, List<ShortcutInfo> shortcuts) {
        ArrayList<ShortcutInfoCompat> result = new ArrayList<>(shortcuts.size());
        for (ShortcutInfo info : shortcuts) {
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat();
            shortcut.mContext = context;
            shortcut.mId = info.getId();
            shortcut.mIntents = info.getIntents();
            shortcut.mActivity = info.getActivity();
            shortcut.mLabel = info.getShortLabel();
            shortcut.mLongLabel = info.getLongLabel();
            shortcut.mDisabledMessage = info.getDisabledMessage();
            shortcut.mCategories = info.getCategories();
            shortcut.mRank = info.getRank();
            shortcut.mExtras = info.getExtras();
            if (Build.VERSION.SDK_INT >= 30) shortcut.mIsLongLived = info.isCached();
            if (Build.VERSION.SDK_INT >= 29 && info.getLocusId() != null) shortcut.mLocusId = new LocusIdCompat(info.getLocusId().getId());
            result.add(shortcut);
        }
        return result;
    }
}
