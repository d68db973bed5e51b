// Stand-in for CameraX's CompareSizesByArea: orders sizes by area, largest first when reversed.
package androidx.camera.core.impl.utils;

import android.util.Size;

import java.util.Comparator;

public final class CompareSizesByArea implements Comparator<Size> {
    public final boolean reverse;

    public CompareSizesByArea(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(Size first, Size second) {
        int result = Long.signum((long) first.getWidth() * first.getHeight() - (long) second.getWidth() * second.getHeight());
        return reverse ? -result : result;
    }
}
