/*
 * Builds a PNG thumbnail that is upright according to EXIF, with its longest side at most
 * maxLongest. The file is decoded at a power-of-two sample size, then rotated, then scaled down,
 * and each bitmap it replaces is recycled. The returned map holds the displayed source size, the
 * final size and the PNG bytes; null is returned when the image cannot be decoded. Any exception,
 * checked ones included, leaves invoke unchanged through sneakyThrow.
 */
package app.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;

public final class ThumbnailTask implements Function0 {
    public final String path;
    public final int maxLongest;

    public ThumbnailTask(ProbePlugin plugin, String path, int maxLongest) {
        this.path = path;
        this.maxLongest = maxLongest;
    }

    @Override
    public final Object invoke() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int rotation = ProbePlugin.exifRotation(path);
            boolean swap = rotation % 2 == 1;
            int displayWidth = swap ? options.outHeight : options.outWidth;
            int displayHeight = swap ? options.outWidth : options.outHeight;
            // Rotation never changes which side is longest, so the raw bounds are enough here.
            int longestDim = options.outWidth;
            if (options.outHeight > longestDim) {
                longestDim = options.outHeight;
            }
            int sample = 1;
            // Doubles the sample while the halved size still reaches maxLongest, so the decoded
            // image never falls below it. Example: longest 4000 with maxLongest 512 stops at
            // sample 4 (4000 / 8 = 500 < 512) and decodes about 1000 px.
            while (longestDim / (sample * 2) >= maxLongest) {
                sample *= 2;
            }
            BitmapFactory.Options sampledOpts = new BitmapFactory.Options();
            sampledOpts.inSampleSize = sample;
            Bitmap sampled = BitmapFactory.decodeFile(path, sampledOpts);
            Bitmap rotated = sampled;
            if (rotated == null) {
                return null;
            }

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation * 90.0f);
                Bitmap rotatedResult = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                // createBitmap may return its input; the source is recycled only when a new bitmap
                // was made.
                if (rotatedResult != rotated) {
                    rotated.recycle();
                }
                rotated = rotatedResult;
            }

            float scale = (float) maxLongest / Math.max(rotated.getWidth(), rotated.getHeight());
            // A scale of 1 or more means the image already fits, so it is never enlarged.
            if (!(scale >= 1.0f)) {
                // Sizes are truncated and clamped to 1 so a thin image keeps every dimension above
                // zero: a 1000x4 bitmap scaled by 0.1 becomes 100x1.
                int scaledWidth = (int) (rotated.getWidth() * scale); int scaledWidthAtLeastOne = scaledWidth < 1 ? 1 : scaledWidth;
                int scaledHeight = (int) (rotated.getHeight() * scale); int scaledHeightAtLeastOne = scaledHeight < 1 ? 1 : scaledHeight;
                Bitmap scaled = Bitmap.createScaledBitmap(rotated, scaledWidthAtLeastOne, scaledHeightAtLeastOne, true);
                if (scaled != rotated) {
                    rotated.recycle();
                }
                rotated = scaled;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] png;
            try {
                rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
                png = out.toByteArray();
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    CloseableKt.closeFinally(out, t);
                }
            }
            out.close();
            // The dimensions are read before the final bitmap is recycled.
            int finalW = rotated.getWidth();
            int finalH = rotated.getHeight();
            rotated.recycle();
            return MapsKt.mapOf(
                new Pair("sourceWidth", Integer.valueOf(displayWidth)),
                new Pair("sourceHeight", Integer.valueOf(displayHeight)),
                new Pair("width", Integer.valueOf(finalW)),
                new Pair("height", Integer.valueOf(finalH)),
                new Pair("png", png));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, and T is inferred as RuntimeException at the call
        // site, so the original throwable is thrown as it is without a throws clause.
        throw (T) thrown;
    }
}
