package app.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;

import camera.plugin.CameraController;

import io.flutter.plugin.common.MethodChannel;

/** Mode 0 starts playback capture on a projection; mode 1 handles a camera permission answer. */
public final class CaptureStartCallback implements F4.p_2 {
    public final Object target;
    public final MethodChannel.Result result;
    public final int mode;

    public CaptureStartCallback(AudioCapture audioCapture, MethodChannel.Result methodResult) {
        this.mode = 0;
        this.target = audioCapture;
        this.result = methodResult;
    }

    public CaptureStartCallback(MethodChannel.Result methodResult, CameraController cameraController) {
        this.mode = 1;
        this.result = methodResult;
        this.target = cameraController;
    }

    @Override
    public final Object f(Object mediaProjection, Object projectionFailure) {
        String str;
        switch (this.mode) {
            default: {
                CameraController cameraController = (CameraController)this.target;
                boolean booleanValue = ((Boolean)mediaProjection).booleanValue();
                String kind = (String)projectionFailure;
                G4.h_2.e(kind, "kind");
                MethodChannel.Result methodResult = this.result;
                if (!booleanValue) {
                    methodResult.error("permission_denied", kind, null);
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
                    methodResult.success(null);
                }
                return v4.i_2.a;
            }
            case 0: {
                AudioRecord audioRecord;
                AudioCapture audioCapture = (AudioCapture)this.target;
                MediaProjection projection = (MediaProjection)mediaProjection;
                ProjectionFailure failure = (ProjectionFailure)projectionFailure;
                MethodChannel.Result methodResult = this.result;
                // A null projection is a failed start. The projection is still stopped, and
                // without failure details the code falls back to start_failed.
                if (projection == null) {
                    audioCapture.stopProjection();
                    String code = failure != null ? failure.code : "start_failed";
                    if (failure != null) {
                        str = failure.message;
                    } else {
                        str = null;
                    }
                    methodResult.error(code, str, null);
                } else {
                    // 16 kHz, mono, 16-bit PCM
                    int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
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
                        G4.h_2.d(configuration, "build(...)");
                        AudioRecord.Builder builder = new AudioRecord.Builder();
                        AudioFormat.Builder formatBuilder = new AudioFormat.Builder().setEncoding(2).setSampleRate(16000);
                        AudioRecord built = builder.setAudioFormat(formatBuilder.setChannelMask(16).build()).setBufferSizeInBytes(minBufferSize).setAudioPlaybackCaptureConfig(configuration).build();
                        // 1 is STATE_INITIALIZED.
                        if (built.getState() != 1) {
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
                        methodResult.error("start_failed", "AudioRecord did not initialize", null);
                    } else if (!audioCapture.startCapture(audioRecord, false)) {
                        audioCapture.stopProjection();
                        methodResult.error("start_failed", "AudioRecord did not start", null);
                    } else {
                        methodResult.success(null);
                    }
                }
                return v4.i_2.a;
            }
        }
    }
}
