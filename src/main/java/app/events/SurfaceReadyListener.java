package app.events;

import android.view.Surface;

/**
 * Told on the compositor's render thread once its input surface exists, so the player can start
 * decoding into it.
 */
public interface SurfaceReadyListener {
    void onReady(Surface surface);
}
