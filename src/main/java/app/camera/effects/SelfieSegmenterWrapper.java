/*
 * Owns one ML Kit selfie segmenter client, built in stream mode when the wrapper is constructed.
 * As an AutoCloseable it releases the client in close, so try-with-resources can manage it.
 */
package app.camera.effects;

import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps ML Kit's {@link Segmenter} configured as a selfie segmenter in stream mode.
 */
public final class SelfieSegmenterWrapper
        implements AutoCloseable
{
    public final Segmenter segmenter;

    public SelfieSegmenterWrapper() {
        // Stream mode is ML Kit's setting for a sequence of frames such as a live camera feed,
        // rather than separate still images.
        Segmenter client = Segmentation.
                getClient(new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        .build()
                );
        // getClient is a Java call with no nullability information, so this turns an unexpected
        // null into an immediate exception.
        Intrinsics.checkNotNullExpressionValue(client, "getClient(...)");
        this.segmenter = client;
    }

    @Override public void close() {
        this.segmenter.close();
    }
}
