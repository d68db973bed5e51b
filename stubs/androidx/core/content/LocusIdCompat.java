// Stand-in for androidx.core's LocusIdCompat: the id and the platform LocusId it wraps (API 29+).
package androidx.core.content;

import android.content.LocusId;
import android.os.Build;

public final class LocusIdCompat {
    public final String mId;
    public final LocusId mWrapped;

    public LocusIdCompat(String id) {
        this.mId = id;
        this.mWrapped = Build.VERSION.SDK_INT >= 29 ? new LocusId(id) : null;
    }
}
