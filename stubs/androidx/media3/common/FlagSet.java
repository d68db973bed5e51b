// Stand-in for media3's FlagSet under the name the code uses: a set of int flags.
package androidx.media3.common;

import android.util.SparseBooleanArray;

public final class FlagSet {
    public final SparseBooleanArray flags = new SparseBooleanArray();
}
