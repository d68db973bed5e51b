package camera.plugin;

import kotlin.jvm.functions.Function1;

import android.util.Size;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

// Answers camera initialization with the handle and preview texture, or with the failure.
public final class CameraInitCallback implements Function1 {

    public final CameraPlugin plugin;
    public final int handle;
    public final String cameraId;
    public final boolean resetOnFail;
    public final MethodChannel.Result result;
    public final CameraController camera;

    public CameraInitCallback(
        CameraPlugin plugin,
        int handle,
        String cameraId,
        boolean resetOnFail,
        MethodChannel.Result result,
        CameraController camera
    ) {
        this.plugin = plugin;
        this.handle = handle;
        this.cameraId = cameraId;
        this.resetOnFail = resetOnFail;
        this.result = result;
        this.camera = camera;
    }

    @Override
    public final Object invoke(Object error) {
        // On failure the handle and camera id are removed, so the same id can be opened again; the
        // audio flag is reset only when resetOnFail is set.
        if (error != null) {
            plugin.cameras.remove(Integer.valueOf(handle));
            plugin.activeCameraIds.remove(cameraId);
            if (resetOnFail) {
                plugin.audioRecordingActive = false;
            }
            // The message may be null when the throwable carries none.
            result.error(
                "init_failed",
                ((Throwable)error).getLocalizedMessage(),
                null
            );
        } else {
            // The preview size is read from the entry as doubles; rotation is always reported as 0
            // quarter turns.
            result.success(MapsKt.mapOf(
                new Pair[]{
                    new Pair("handle", handle),
                    new Pair("textureId", ((TextureRegistry.SurfaceTextureEntry)camera.previewEntry.textureEntry).id()),
                    new Pair("previewSize", MapsKt.mapOf(new Pair[]{
                        new Pair(
                            "width", (double)((Size)camera.previewEntry.resolution).getWidth()
                        ),
                        new Pair(
                            "height", (double)((Size)camera.previewEntry.resolution).getHeight()
                        ),
                    })),
                    new Pair("previewRotationQuarterTurns", 0),
                }
            ));
        }

        return Unit.INSTANCE;
    }

}
