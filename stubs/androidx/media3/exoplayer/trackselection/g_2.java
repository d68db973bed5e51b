// Stand-in for media3's DefaultTrackSelector.ImageTrackInfo under the name the code uses: one track of
// a group with its format support.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.O0_2;

public final class g_2 {
    public final int rendererIndex;
    public final O0_2 group;
    public final int trackIndex;
    public final j_2 parameters;
    public final int formatSupport;

    public g_2(int rendererIndex, O0_2 group, int trackIndex, j_2 parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
