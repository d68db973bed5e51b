// Stand-in for CameraX's AudioConfigUtil: the audio source and format
// of a spec (camcorder and 16-bit PCM when unspecified) and the sample rate in a range closest to a
// target.
package common;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.util.Range;

import androidx.camera.video.AudioSpec;

public final class AudioConfigUtil {
    public static int sourceOf(AudioSpec spec) {
        return spec.source == -1 ? MediaRecorder.AudioSource.CAMCORDER : spec.source;
    }

    public static int formatOf(AudioSpec spec) {
        return spec.sourceFormat == -1 ? AudioFormat.ENCODING_PCM_16BIT : spec.sourceFormat;
    }

    public static int resolveSampleRate(Range range, int channelCount, int audioFormat, Integer target) {
        return (Integer) range.clamp(target);
    }
}
