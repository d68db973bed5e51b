/*
 * Groups several small jobs in one Function0 and Runnable, chosen by kind. Kind 0 measures an
 * image file and returns its displayed width and height, or null when the file cannot be decoded.
 * Kind 1 returns a ScannerPlugin's lifecycleOwner. Kind 2 calls a PigeonReplyHandler with a new
 * DisabledFlag. Any other kind posts an IndexedTargetTask to a VideoPlayer's handler.
 */
package app.audio;

import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function0;
import app.camera.effects.DisabledFlag;
import camera.plugin.PigeonReplyHandler;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import ux.video.VideoPlayer;

/**
 * A single producer for several small jobs, chosen by kind. The payload must have the type its
 * kind casts to, or invoke() throws ClassCastException.
 */
public final class ProbeValue implements Function0, Runnable {
    public final int kind;
    public final Object payload;

    public ProbeValue(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Object size;
                String path = (String) this.payload;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header, so outWidth and outHeight are filled without allocating
                // pixels; an unreadable file leaves them at -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    size = null;
                } else {
                    // An odd quarter turn swaps the axes: a 4000x3000 file with EXIF orientation 6
                    // reports width 3000 and height 4000.
                    boolean swapped = ProbePlugin.exifRotation(path) % 2 == 1;
                    Pair[] entries = new Pair[2];
                    entries[0] = new Pair("width", swapped ? Integer.valueOf(options.outHeight) : Integer.valueOf(options.outWidth));
                    entries[1] = new Pair("height", swapped ? Integer.valueOf(options.outWidth) : Integer.valueOf(options.outHeight));
                    size = MapsKt.mapOf(entries);
                }
                return size;
            case 1:
                return ((ScannerPlugin) this.payload).lifecycleOwner;
            case 2:
                ((PigeonReplyHandler) this.payload).invoke(new DisabledFlag());
                return Unit.INSTANCE;
            default:
                VideoPlayer player = (VideoPlayer) this.payload;
                player.handler.post(new androidx.media3.exoplayer.audio.IndexedTargetTask(22, player));
                return Unit.INSTANCE;
        }
    }

    /** Posted as a task (kind 2 from the camera effects store), it does its job and drops the value. */
    @Override
    public final void run() {
        invoke();
    }

    /**
     * ProbePlugin uses this constructor for "size" calls; it fixes kind 0, so the payload is the
     * path string.
     */
    public ProbeValue(ProbePlugin plugin, String path) {
        this.kind = 0;
        this.payload = path;
    }
}
