package app.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;

import camera.plugin.CameraController;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Mode 0 starts playback capture on a projection; mode 1 handles a camera permission answer. */
public final class CaptureStartCallback implements Function2 {
    public final Object target;
    public final MethodChannel.Result result;
    public final int mode;

    public CaptureStartCallback(AudioCapture audioCapture, MethodChannel.Result result) {
        this.mode = 0;
        this.target = audioCapture;
        this.result = result;
    }

    public CaptureStartCallback(MethodChannel.Result result, CameraController cameraController) {
        this.mode = 1;
        this.result = result;
        this.target = cameraController;
    }

    @Override
    public final Object invoke(Object mediaProjection, Object projectionFailure) {
        String message;
        switch (this.mode) {
            default: {
                CameraController cameraController = (CameraController)this.target;
                boolean granted = ((Boolean)mediaProjection).booleanValue();
                String kind = (String)projectionFailure;
                Intrinsics.checkNotNullParameter(kind, "kind");
                if (!granted) {
                    result.error("permission_denied", kind, null);
                } else {
                    // A grant after dispose throws. A DESTROYED lifecycle is left as is, since it
                    // cannot move back to STARTED.
                    if (cameraController.disposed) {
                        throw new IllegalStateException("Check failed.");
                    }
                    androidx.lifecycle.LifecycleRegistry lifecycleRegistry = cameraController.lifecycleOwner.lifecycleRegistry;
                    if (lifecycleRegistry.getCurrentState() != androidx.lifecycle.Lifecycle.State.DESTROYED) {
                        lifecycleRegistry.setCurrentState(androidx.lifecycle.Lifecycle.State.STARTED);
                    }
                    result.success(null);
                }
                return Unit.INSTANCE;
            }
            case 0: {
                AudioRecord audioRecord;
                AudioCapture audioCapture = (AudioCapture)this.target;
                MediaProjection projection = (MediaProjection)mediaProjection;
                ProjectionFailure failure = (ProjectionFailure)projectionFailure;
                // A null projection is a failed start. The projection is still stopped, and
                // without failure details the code falls back to start_failed.
                if (projection == null) {
                    audioCapture.stopProjection();
                    String code = failure != null ? failure.code : "start_failed";
                    if (failure != null) {
                        message = failure.message;
                    } else {
                        message = null;
                    }
                    result.error(code, message, null);
                } else {
                    // 16 kHz, mono, 16-bit PCM
                    int minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // This follows the microphone path's buffer rule. A negative size means the
                    // format is unsupported; otherwise the buffer is at least 2560 bytes (80 ms).
                    if (minBufferSize > 0) {
                        minBufferSize = Math.max(minBufferSize, 2560);
                    }
                    if (minBufferSize > 0) {
                        AudioPlaybackCaptureConfiguration configuration = new AudioPlaybackCaptureConfiguration.Builder(projection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .addMatchingUsage(AudioAttributes.USAGE_GAME)
                            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            .build();
                        Intrinsics.checkNotNullExpressionValue(configuration, "build(...)");
                        AudioRecord.Builder builder = new AudioRecord.Builder();
                        AudioFormat.Builder formatBuilder = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(16000);
                        AudioRecord built = builder.setAudioFormat(formatBuilder.setChannelMask(AudioFormat.CHANNEL_IN_MONO).build()).setBufferSizeInBytes(minBufferSize).setAudioPlaybackCaptureConfig(configuration).build();
                        if (built.getState() != AudioRecord.STATE_INITIALIZED) {
                            built.release();
                            audioRecord = null;
                        } else {
                            audioRecord = built;
                        }
                    } else {
                        audioRecord = null;
                    }
                    // Every failure stops the projection so it does not keep running without a
                    // recorder. Playback capture never uses the voice source.
                    if (audioRecord == null) {
                        audioCapture.stopProjection();
                        result.error("start_failed", "AudioRecord did not initialize", null);
                    } else if (!audioCapture.startCapture(audioRecord, false)) {
                        audioCapture.stopProjection();
                        result.error("start_failed", "AudioRecord did not start", null);
                    } else {
                        result.success(null);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
