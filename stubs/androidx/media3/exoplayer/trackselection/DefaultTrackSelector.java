// Stand-in for media3's DefaultTrackSelector: its Parameters, TrackInfo.Factory and ImageTrackInfo.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;
import com.google.common.collect.ImmutableList;

public class DefaultTrackSelector {
    // Stand-in for media3's DefaultTrackSelector.Parameters.
    public static class Parameters {
    }

    public abstract static class TrackInfo {
        // Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory: create makes the track infos
        // of one group.
        public interface Factory {
            ImmutableList create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }
    }

    // Stand-in for media3's DefaultTrackSelector.ImageTrackInfo: one track of a group with its format
    // support.
    public static final class ImageTrackInfo {
        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;
        public final Parameters parameters;
        public final int formatSupport;

        public ImageTrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex, Parameters parameters, int formatSupport) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
            this.parameters = parameters;
            this.formatSupport = formatSupport;
        }
    }
}
