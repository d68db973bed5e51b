package androidx.media3.exoplayer.audio;

import app.audio.ScannerPlugin;

import io.flutter.plugin.common.EventChannel;

import ux.video.VideoPlayer;

// The app's own merged Runnable: kind selects the job, target is its one argument.
public final class IndexedTargetTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTargetTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18 -> {
                // A scanned code goes to the current listener of ux/scanner/events, if any.
                EventChannel.EventSink sink = ScannerPlugin.activeSink;
                if (sink != null) {
                    sink.success(target);
                }
            }
            case 22 -> {
                // The compositor swapped its first frame: the player is prepared, and initialize
                // is answered once it is also ready.
                VideoPlayer player = (VideoPlayer) target;
                if (!player.disposed) {
                    player.prepared = true;
                    player.completeInitialization();
                }
            }
            default -> throw new IllegalStateException("IndexedTargetTask kind " + kind);
        }
    }
}
