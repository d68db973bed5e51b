package probe;

import android.media.MediaMetadataRetriever;

import app.audio.ErrorReply;
import app.audio.ProbePlugin;
import app.audio.ResultReply;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The "ux/video_probe" probe, run on the plugin's worker: opens the video with
 * MediaMetadataRetriever and answers {durationMs, width, height, rotation, png} on the main thread,
 * where each value is null when the video does not carry it and png is the frame at atMs (scaled
 * down to maxWidth when given). A video that cannot be opened or read answers decode_failed.
 */
public final class ProbeJob implements Runnable {
    public final ProbePlugin plugin;
    public final String path;
    public final long atMs;
    public final Integer maxWidth;
    public final MethodChannel.Result result;

    public ProbeJob(ProbePlugin plugin, String path, long atMs, Integer maxWidth, MethodChannel.Result result) {
        this.plugin = plugin;
        this.path = path;
        this.atMs = atMs;
        this.maxWidth = maxWidth;
        this.result = result;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this.path);
            Map<String, Object> probe = new HashMap<>();
            probe.put("durationMs", ProbePlugin.parseIntMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION));
            probe.put("width", ProbePlugin.parseIntMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            probe.put("height", ProbePlugin.parseIntMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            probe.put("rotation", ProbePlugin.parseIntMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            probe.put("png", ProbePlugin.extractFrameBytes(retriever, this.atMs, this.maxWidth));
            this.plugin.handler.post(new ResultReply(this.result, probe, 1));
        } catch (Throwable t) {
            this.plugin.handler.post(new ErrorReply(this.result, t, 2));
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
                // The answer is already on its way; a failed release changes nothing for the caller.
            }
        }
    }
}
