// Stand-in for CameraX's CompareSizesByArea under the name the code uses: orders sizes by area,
// largest first when reversed.
package options;

import android.util.Size;

import java.util.Comparator;

public final class ToggleOption implements Comparator<Size> {
    public final boolean reverse;

    public ToggleOption(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(Size first, Size second) {
        int result = Long.signum((long) first.getWidth() * first.getHeight() - (long) second.getWidth() * second.getHeight());
        return reverse ? -result : result;
    }
}
