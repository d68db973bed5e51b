// Stand-in for media3's Format.Builder under the name the code uses: m = sample MIME type,
// d = language, J = accessibility channel, p = initialization data.
package androidx.media3.common;

import java.util.List;

public final class s {
    public String m;
    public String d;
    public int J = -1;
    public List p;
}
