package camera.plugin;

import kotlin.jvm.functions.Function1;

import android.util.Size;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

/**
 * Forwards preview size changes (kind 0) and device orientation changes (any other kind)
 * as events of one camera.
 */
public final class CameraEventEmitter implements Function1 {

    public final int kind;
    public final CameraController camera;

    public CameraEventEmitter(CameraController camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public final Object invoke(Object event) {
        switch (this.kind) {
            case 0:
                // Width and height are sent as doubles: a 1280x720 size becomes {width: 1280.0,
                // height: 720.0}.
                camera.sendEvent(MapsKt.mapOf(new Pair[] {
                    new Pair("event", "previewSizeChanged"),
                    new Pair("previewSize", MapsKt.mapOf(
                        new Pair[] {
                            new Pair("width", Double.valueOf((double) ((Size)event).getWidth())),
                            new Pair("height", Double.valueOf((double) ((Size)event).getHeight())),
                        }
                    )),
                }));
                break;
            default:
                // Codes 0 to 3 map to portraitUp, landscapeRight, portraitDown and landscapeLeft;
                // any other code is reported as portraitUp.
                int orientation = (Integer)event;
                camera.sendEvent(MapsKt.mapOf(new Pair(
                    "event",
                    "deviceOrientationChanged"
                ), new Pair("orientation", orientation != 0 ? (
                    orientation != 1 ? (
                        orientation != 2 ? (
                            orientation != 3 ? "portraitUp" : "landscapeLeft"
                        ) : "portraitDown"
                    ) : "landscapeRight"
                ) : "portraitUp")));
        }
        return Unit.INSTANCE;
    }
}
