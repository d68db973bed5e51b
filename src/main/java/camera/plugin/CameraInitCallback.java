package camera.plugin;

import F4.l_2;

import android.util.Size;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import kotlin.Unit;
import w4.r_2;

// Answers camera initialization with the handle and preview texture, or with the failure.
public final class CameraInitCallback implements l_2 {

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
    public final Object a(Object error) {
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
            result.success(r_2.c(
                new v4.c_2[]{
                    new v4.c_2("handle", handle),
                    new v4.c_2("textureId", ((TextureRegistry.SurfaceTextureEntry)camera.previewEntry.textureEntry).id()),
                    new v4.c_2("previewSize", r_2.c(new v4.c_2[]{
                        new v4.c_2(
                            "width", (double)((Size)camera.previewEntry.resolution).getWidth()
                        ),
                        new v4.c_2(
                            "height", (double)((Size)camera.previewEntry.resolution).getHeight()
                        ),
                    })),
                    new v4.c_2("previewRotationQuarterTurns", 0),
                }
            ));
        }

        return Unit.INSTANCE;
    }

}
