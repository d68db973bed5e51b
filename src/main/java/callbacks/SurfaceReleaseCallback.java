package callbacks;

import android.view.Surface;

import capture.PreviewEntry;

import java.util.function.Consumer;

/**
 * The camera preview's surface callback (kind 7, target: the preview entry): the camera hands back
 * a surface it no longer draws into, which is released; the entry forgets it if it is still its own.
 */
public final class SurfaceReleaseCallback implements Consumer<Surface> {
    public final int kind;
    public final Object target;

    public SurfaceReleaseCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Surface surface) {
        PreviewEntry entry = (PreviewEntry) target;
        if (entry.surface == surface) {
            entry.surface = null;
        }
        surface.release();
    }
}
