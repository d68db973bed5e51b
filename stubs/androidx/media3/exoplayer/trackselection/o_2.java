// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory under the name the code uses: b makes
// the track infos of one group.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.O0_2;

import collect.FrozenList;

public interface o_2 {
    FrozenList b(int rendererIndex, O0_2 group, int[] formatSupports);
}
