// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory under the name the code uses: b makes
// the track infos of one group.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.O0_2;
import com.google.common.collect.ImmutableList;

public interface o_2 {
    ImmutableList b(int rendererIndex, O0_2 group, int[] formatSupports);
}
