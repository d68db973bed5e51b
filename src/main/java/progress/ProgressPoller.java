package progress;

import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;

import java.util.LinkedHashMap;
import java.util.Map;

import ux.video.ExportSession;
import ux.video.VideoExportPlugin;

/**
 * Polls the transformer of one export session on the main thread and sends its progress as an
 * event, then comes back until the session ends (completion, error, cancel and detach remove it).
 */
public final class ProgressPoller implements Runnable {
    /** How often a running export reports its progress. */
    public static final long POLL_INTERVAL_MS = 100L;

    public final VideoExportPlugin plugin;
    public final Integer sessionId;
    public final ProgressHolder holder;
    public final int kind;

    public ProgressPoller(VideoExportPlugin plugin, Integer sessionId, ProgressHolder holder, int kind) {
        this.plugin = plugin;
        this.sessionId = sessionId;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        ExportSession session = plugin.sessions.get(sessionId);
        // A session that ended meanwhile is not polled again.
        if (session == null || session.progressPoller != this) {
            return;
        }
        int state = session.transformer.getProgress(holder);
        if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
            // {sessionId, type: "progress", progress: 0.0 .. 1.0}
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("sessionId", sessionId);
            event.put("type", "progress");
            event.put("progress", holder.progress / 100.0);
            plugin.sendEvent(event);
        }
        plugin.mainHandler.postDelayed(this, POLL_INTERVAL_MS);
    }
}
