package androidx.media3.exoplayer.video;

import futures.CameraProviderFuture;

import app.audio.AudioCapture;

import camera.plugin.CameraPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import support.LifecycleCameraProvider;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;

// The app's own merged Runnable: kind selects the job, first and second are its arguments.
public final class IndexedPairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    // The third argument of kind 0.
    public Object third;

    public IndexedPairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Kind 0: first is the camera provider future, second the camera plugin, third the reply. */
    public IndexedPairTask(Object first, Object second, Object third) {
        this(0, first, second);
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // ux/camera availableCameras: one {id, lens, sensorOrientation} for each lens the
                // provider's cameras have, in the order of the cameras.
                MethodChannel.Result result = (MethodChannel.Result) third;
                LifecycleCameraProvider provider;
                try {
                    provider = ((CameraProviderFuture) first).get();
                } catch (ExecutionException | InterruptedException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    result.error("camera_unavailable", cause.getLocalizedMessage(), null);
                    return;
                }
                Set<String> lenses = new LinkedHashSet<>();
                for (CameraInternal camera : provider.cameraX.repository.getCameras()) {
                    lenses.add(camera.getCameraInfoInternal().getLensFacing() == CameraInfoInternal.LENS_FACING_FRONT ? "front" : "back");
                }
                List<Map> cameras = new ArrayList<>();
                for (String lens : lenses) {
                    cameras.add(CameraPlugin.describeCamera(lens, provider));
                }
                result.success(cameras);
            }
            case 16 -> {
                // The capture ended from outside (the projection stopped, or the record failed):
                // stop what is left and tell the Dart side why.
                AudioCapture capture = (AudioCapture) first;
                if (capture.capturing) {
                    capture.stopCapture();
                    capture.sendState("idle", (String) second);
                }
            }
            default -> throw new IllegalStateException("IndexedPairTask kind " + kind);
        }
    }
}
