// Stand-in for CameraX's SurfaceOutputImpl.
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

/**
 * Keeps only the close completer, unlike CameraX's SurfaceOutputImpl, which also holds the
 * surface.
 */
public final class SurfaceOutputImpl {
    public Completer closeCompleter;
}
