package app.audio;

import android.media.projection.MediaProjection;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final AudioCapture capture;

    public ProjectionStopCallback(AudioCapture capture) {
        this.capture = capture;
    }

    @Override
    public final void onStop() {
        // Posts the stop so it runs as its own main-handler task rather than inside the projection
        // callback.
        capture.mainHandler.post(new androidx.media3.exoplayer.video.IndexedPairTask(16, capture, "projectionStopped"));
    }
}
