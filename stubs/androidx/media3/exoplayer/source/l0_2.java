// Stand-in for media3's MediaSource holder under the name the code uses: b is what it releases.
package androidx.media3.exoplayer.source;

import hooks.Hook;

public class l0_2 {
    public Hook b;
}
