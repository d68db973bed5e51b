// Stand-in for media3's VideoFrameProcessor.Listener under the name the code uses; postStart and
// stopRunning are the graph's start and stop steps that the merged listener class also takes.
package androidx.media3.common;

public interface Y0_2 {
    void onOutputSizeChanged(int width, int height);

    void onOutputFrameRateChanged(float frameRate);

    void onOutputFrameAvailableForRendering(long presentationTimeUs, boolean isRedrawnFrame);

    void onError(VideoFrameProcessingException error);

    void postStart();

    void stopRunning();
}
