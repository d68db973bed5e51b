// Stand-in for media3's VideoFrameProcessor error listener under the name the code uses.
package effect;

import androidx.media3.common.VideoFrameProcessingException;

public interface ErrorListener {
    void onError(VideoFrameProcessingException error);
}
