package app.audio;

import android.media.projection.MediaProjection;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final AudioCapture service;

    public ProjectionStopCallback(AudioCapture audioCapture) {
        this.service = audioCapture;
    }

    @Override
    public final void onStop() {
        AudioCapture capture = this.service;
        // Posts the stop so it runs as its own main-handler task rather than inside the projection
        // callback.
        capture.mainHandler.post(new androidx.media3.exoplayer.video.IndexedPairTask(16, capture, "projectionStopped"));
    }
}
