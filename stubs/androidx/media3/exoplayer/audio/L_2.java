// Stand-in for media3's audio capabilities receiver event under the name the code uses: a.n is the
// listener holder.
package androidx.media3.exoplayer.audio;

import androidx.media3.common.c0_2;

public class L_2 {
    public Source a;

    public static class Source {
        public c0_2 n;
    }
}
