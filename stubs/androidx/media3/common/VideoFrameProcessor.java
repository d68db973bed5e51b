// Stand-in for media3's VideoFrameProcessor.Listener; postStart and stopRunning are the graph's start
// and stop steps that the merged listener class also takes.
package androidx.media3.common;

public interface VideoFrameProcessor {
    interface Listener {
        void onOutputSizeChanged(int width, int height);

        void onOutputFrameRateChanged(float frameRate);

        void onOutputFrameAvailableForRendering(long presentationTimeUs, boolean isRedrawnFrame);

        void onError(VideoFrameProcessingException error);

        void postStart();

        void stopRunning();
    }
}
