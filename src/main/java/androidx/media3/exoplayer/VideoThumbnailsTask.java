package androidx.media3.exoplayer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import app.audio.ErrorReply;
import app.audio.FilePlugin;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The frames of FilePlugin's videoThumbnails call: one PNG per timestamp, each scaled so that its
 * longest side is at most maxWidth. Runs on its own thread and replies on the main handler with a
 * list in the order of the timestamps, holding {png, width, height} or null where no frame came out.
 * A video that cannot be opened is answered with decode_failed.
 */
public final class VideoThumbnailsTask implements Runnable {
    private final List<Number> timestampsMs;
    private final String path;
    private final int maxWidth;
    private final Handler mainHandler;
    private final MethodChannel.Result result;

    public VideoThumbnailsTask(List<Number> timestampsMs, String path, FilePlugin plugin, int maxWidth,
                               Handler mainHandler, MethodChannel.Result result) {
        this.timestampsMs = timestampsMs;
        this.path = path;
        this.maxWidth = maxWidth;
        this.mainHandler = mainHandler;
        this.result = result;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
            } catch (Throwable t) {
                mainHandler.post(new ErrorReply(result, t, 2));
                return;
            }
            List<Map<String, Object>> frames = new ArrayList<>(timestampsMs.size());
            for (Number atMs : timestampsMs) frames.add(frameAt(retriever, atMs.longValue()));
            mainHandler.post(() -> result.success(frames));
        } finally {
            try { retriever.release(); } catch (Throwable ignored) {}
        }
    }

    // One timestamp's frame as {png, width, height}, or null when the retriever has none there.
    private Map<String, Object> frameAt(MediaMetadataRetriever retriever, long atMs) {
        Bitmap frame;
        try {
            frame = retriever.getFrameAtTime(atMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
        if (frame == null) return null;
        Bitmap bitmap = FilePlugin.downscaleBitmap(frame, maxWidth);
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("png", png.toByteArray());
            out.put("width", bitmap.getWidth());
            out.put("height", bitmap.getHeight());
            return out;
        } finally {
            if (bitmap != frame) bitmap.recycle();
            frame.recycle();
        }
    }
}
