// Stand-in for CameraX's ImageCapture. A picture is taken by the bound camera while its lifecycle is
// started: a JPEG of the camera's output size, turned upright for the target rotation and cut to the
// crop aspect ratio, lit brighter when the flash fires, written to the requested file.
package androidx.camera.core;

import android.net.Uri;
import android.util.Rational;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ImageOutputConfig;

import androidx.camera.core.impl.utils.CameraOrientationUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

public final class ImageCapture extends UseCase {
    public static final int FLASH_MODE_ON = 1;

    public final Object lock = new Object();
    public int flashMode = 2;
    public Rational cropAspectRatio;
    public final ImageOutputConfig currentConfig = new ImageOutputConfig();
    public final ScreenFlashWrapper screenFlashWrapper = new ScreenFlashWrapper();

    /** Sets the target rotation; false when it is already the current one. */
    public boolean updateTargetRotation(int rotation) {
        Integer current = currentConfig.targetRotation;
        if (current != null && current == rotation) {
            return false;
        }
        currentConfig.targetRotation = rotation;
        return true;
    }

    /** Hands the flash mode to the bound camera's control. */
    public void applyFlashMode() {
        CameraInternal camera = getCamera();
        if (camera != null) {
            camera.flashMode = flashMode;
        }
    }

    @Override
    protected void onAttached() {
        applyFlashMode();
    }

    /**
     * Unlike CameraX, which saves a frame the camera actually captured and writes EXIF data, this
     * stub writes a generated gradient JPEG straight to the file; the flash only brightens its
     * pixels.
     */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        CameraInternal camera = getCamera();
        if (camera == null) {
            fail(executor, callback, ImageCaptureException.ERROR_INVALID_CAMERA, "Not bound to a valid Camera [" + this + "]", null);
            return;
        }
        if (!isActive()) {
            fail(executor, callback, ImageCaptureException.ERROR_CAMERA_CLOSED, "Camera is closed.", null);
            return;
        }
        int turn = camera.getCameraInfoInternal().getSensorRotationDegrees(CameraOrientationUtil.surfaceRotationToDegrees(currentConfig.getTargetRotation(0)));
        int width = camera.outputSize.getWidth();
        int height = camera.outputSize.getHeight();
        if (turn % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        Rational crop = cropAspectRatio;
        if (crop != null && crop.getNumerator() > 0 && crop.getDenominator() > 0) {
            long num = crop.getNumerator();
            long den = crop.getDenominator();
            if (width * den > height * num) {
                width = (int) (height * num / den);
            } else {
                height = (int) (width * den / num);
            }
        }
        File file = options.file;
        try {
            writeJpeg(file, width, height, camera.flashMode == FLASH_MODE_ON);
        } catch (IOException | RuntimeException e) {
            fail(executor, callback, ImageCaptureException.ERROR_FILE_IO, "Failed to write temp file", e);
            return;
        }
        Uri saved = Uri.fromFile(file);
        executor.execute(() -> callback.onImageSaved(saved));
    }

    private static void fail(Executor executor, OnImageSavedCallback callback, int error, String message, Throwable cause) {
        ImageCaptureException exception = new ImageCaptureException(error, message, cause);
        executor.execute(() -> callback.onError(exception));
    }

    // A smooth gradient scene; the flash lifts every pixel.
    private static void writeJpeg(File file, int width, int height, boolean flash) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int lift = flash ? 96 : 0;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = Math.min(255, 32 + 127 * x / width + lift);
                int g = Math.min(255, 32 + 127 * y / height + lift);
                int b = Math.min(255, 96 + lift);
                row[x] = (r << 16) | (g << 8) | b;
            }
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        if (!ImageIO.write(image, "jpeg", file)) {
            throw new IOException("no JPEG writer");
        }
    }

    public static final class ScreenFlashWrapper {
        public Object screenFlash;
    }

    /** Stand-in for CameraX's ImageCapture.OutputFileOptions. */
    public static final class OutputFileOptions {
        public final File file;

        public OutputFileOptions(File file) {
            this.file = file;
        }
    }

    /** Stand-in for CameraX's ImageCapture.OutputFileResults. */
    public static final class OutputFileResults {
    }

    /** Stand-in for CameraX's ImageCapture.OnImageSavedCallback. */
    public interface OnImageSavedCallback {
        /**
         * CameraX passes OutputFileResults here; this stub hands over the file's Uri instead.
         */
        void onImageSaved(Uri savedUri);

        void onError(ImageCaptureException exception);
    }
}
