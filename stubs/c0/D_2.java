// Stand-in for androidx.core's Person under the name the code uses: a name, b icon, c uri, d key, e bot, f important.
package c0;

import androidx.core.graphics.drawable.IconCompat;

public final class D_2 {
    public CharSequence a;
    public IconCompat b;
    public String c;
    public String d;
    public boolean e;
    public boolean f;
}
