// Stand-in for media3's Transformer under the name the code uses: exports the clipped range of an MP4 on its own thread, at ten times the media's speed, and tells its listeners on the application thread. The samples are copied, not re-encoded; a matrix effect's output size goes into the video track header.
package androidx.media3.transformer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Size;
import androidx.media3.container.Mp4Movie;

import androidx.media3.effect.MatrixTransformation;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

public final class Transformer {
    public static final int PROGRESS_STATE_NOT_STARTED = 0;
    public static final int PROGRESS_STATE_WAITING_FOR_AVAILABILITY = 1;
    public static final int PROGRESS_STATE_AVAILABLE = 2;
    /** How much faster than real time the stand-in exports. */
    public static final int SPEED = 10;

    public interface Listener {
        default void onCompleted(Composition composition, ExportResult exportResult) {
        }

        default void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        }
    }

    public final String videoMimeType;
    public final DefaultEncoderFactory encoderFactory;
    /**
     * Only stored in this stub; in media3 it lets a trimmed export re-encode just the start of the
     * clip and copy the rest.
     */
    public final boolean trimOptimizationEnabled;
    private final List<Listener> listeners;
    private final Handler applicationHandler;
    private volatile Thread exportThread;
    private volatile boolean cancelled;
    private volatile long clipDurationUs;
    private volatile long processedUs;

    private Transformer(Builder builder) {
        this.videoMimeType = builder.videoMimeType;
        this.encoderFactory = builder.encoderFactory;
        this.trimOptimizationEnabled = builder.trimOptimizationEnabled;
        this.listeners = new ArrayList<>(builder.listeners);
        this.applicationHandler = new Handler(builder.looper);
    }

    public void start(EditedMediaItem editedMediaItem, String path) {
        // exportThread is never reset, so any second start on one instance throws here; media3
        // accepts a new export once the last has ended, and also throws when start is called off
        // the application thread.
        if (exportThread != null) throw new IllegalStateException("There is already an export in progress.");
        Composition composition = new Composition(editedMediaItem);
        Thread thread = new Thread(() -> export(composition, path), "Transformer:Export");
        exportThread = thread;
        thread.start();
    }

    /** Stops the export and returns once it has stopped writing, as media3's cancel does. */
    public void cancel() {
        cancelled = true;
        Thread thread = exportThread;
        if (thread == null || thread == Thread.currentThread()) return;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getProgress(ProgressHolder progressHolder) {
        if (exportThread == null) return PROGRESS_STATE_NOT_STARTED;
        long duration = clipDurationUs;
        if (duration <= 0) return PROGRESS_STATE_WAITING_FOR_AVAILABILITY;
        progressHolder.progress = (int) Math.min(99, processedUs * 100 / duration);
        return PROGRESS_STATE_AVAILABLE;
    }

    private void export(Composition composition, String path) {
        EditedMediaItem item = composition.item;
        MediaItem mediaItem = item.mediaItem;
        ExportResult result = new ExportResult();
        File out = new File(path);
        try {
            Uri uri = mediaItem.localConfiguration.uri;
            File source = new File(uri.getPath());
            if (!source.isFile()) {
                throw new ExportException("no file at " + uri, null, ExportException.ERROR_CODE_IO_FILE_NOT_FOUND);
            }
            Mp4Movie movie;
            try {
                movie = Mp4Movie.read(source);
            } catch (IOException e) {
                throw new ExportException(e.getMessage(), e, ExportException.ERROR_CODE_IO_UNSPECIFIED);
            }
            MediaItem.ClippingConfiguration clip = mediaItem.clippingConfiguration;
            long startUs = clip.startPositionUs;
            long endUs = clip.endPositionUs == C.TIME_END_OF_SOURCE ? movie.durationUs : Math.min(clip.endPositionUs, movie.durationUs);
            Mp4Movie.Track video = movie.videoTrack();
            int width = video == null ? 0 : video.width;
            int height = video == null ? 0 : video.height;
            List<MatrixTransformation> matrices = new ArrayList<>();
            for (Object effect : item.effects.videoEffects) {
                if (effect instanceof MatrixTransformation) {
                    MatrixTransformation matrix = (MatrixTransformation) effect;
                    Size size = matrix.configure(width, height);
                    width = size.getWidth();
                    height = size.getHeight();
                    matrices.add(matrix);
                }
            }
            clipDurationUs = Math.max(1, endUs - startUs);
            long startedAt = SystemClock.uptimeMillis();
            int outWidth = width;
            int outHeight = height;
            try {
                Mp4Movie.writeClip(source, movie, out, startUs, endUs, item.removeAudio, outWidth, outHeight, clipTimeUs -> {
                    // The media is processed at SPEED times real time.
                    while (!cancelled && (SystemClock.uptimeMillis() - startedAt) * 1000 * SPEED < clipTimeUs) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    if (cancelled) throw new InterruptedIOException("cancelled");
                    // The matrices are asked for each sample time but applied to no pixels, while
                    // media3 draws every frame through them.
                    for (MatrixTransformation matrix : matrices) matrix.getMatrix(clipTimeUs);
                    processedUs = clipTimeUs;
                });
            } catch (InterruptedIOException e) {
                return;
            } catch (IOException e) {
                throw new ExportException(e.getMessage(), e, ExportException.ERROR_CODE_MUXING_FAILED);
            }
            result.durationMs = (endUs - startUs) / 1000;
            result.fileSizeBytes = out.length();
            result.width = outWidth;
            result.height = outHeight;
            // Reported as configured although no encoding took place, while media3 encodes the
            // video to this MIME type.
            result.videoMimeType = videoMimeType;
            // Gives the requested bitrate, or NO_VALUE, instead of the average that media3
            // measures over the written video track.
            result.averageVideoBitrate = encoderFactory == null ? VideoEncoderSettings.NO_VALUE
                    : encoderFactory.requestedVideoEncoderSettings.bitrate;
            if (cancelled) return;
            applicationHandler.post(() -> {
                if (cancelled) return;
                for (Listener listener : listeners) listener.onCompleted(composition, result);
            });
        } catch (ExportException e) {
            if (cancelled) return;
            applicationHandler.post(() -> {
                if (cancelled) return;
                for (Listener listener : listeners) listener.onError(composition, result, e);
            });
        }
    }

    public static final class Builder {
        private final Looper looper;
        private final List<Listener> listeners = new ArrayList<>();
        private String videoMimeType;
        private DefaultEncoderFactory encoderFactory;
        private boolean trimOptimizationEnabled;

        public Builder(Context context) {
            Looper current = Looper.myLooper();
            this.looper = current != null ? current : Looper.getMainLooper();
        }

        public Builder setVideoMimeType(String videoMimeType) {
            this.videoMimeType = videoMimeType;
            return this;
        }

        public Builder setEncoderFactory(DefaultEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder experimentalSetTrimOptimizationEnabled(boolean enabled) {
            this.trimOptimizationEnabled = enabled;
            return this;
        }

        public Builder addListener(Listener listener) {
            listeners.add(listener);
            return this;
        }

        public Transformer build() {
            return new Transformer(this);
        }
    }
}
