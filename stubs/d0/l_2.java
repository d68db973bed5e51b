// Stand-in for androidx.core's LocusIdCompat under the name the code uses: a = the id, b = the platform LocusId (API 29+).
package d0;

import android.content.LocusId;
import android.os.Build;

public final class l_2 {
    public final String a;
    public final LocusId b;

    public l_2(String id) {
        this.a = id;
        this.b = Build.VERSION.SDK_INT >= 29 ? new LocusId(id) : null;
    }
}
