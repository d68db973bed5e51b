// Stand-in for media3's VideoFrameProcessor error listener under the name the code uses.
package effect;

import androidx.media3.common.V0_2;

public interface ErrorListener {
    void onError(V0_2 error);
}
