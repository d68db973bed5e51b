package camera.plugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The app's own merged permission-result callback: kind selects the job; callback and tag are its
 * arguments.
 */
public final class PermissionReplyCallback implements Function1 {
    public final int kind;
    public final Object callback;
    public final String tag;

    public PermissionReplyCallback(int kind, Object callback, String tag) {
        this.kind = kind;
        this.callback = callback;
        this.tag = tag;
    }

    /** Kind 2: the camera's pending request is decided; its reply gets the grant and the request's tag. */
    @Override
    public Object invoke(Object granted) {
        switch (kind) {
            case 2 -> ((Function2) callback).invoke(granted, tag);
            default -> throw new IllegalStateException("PermissionReplyCallback kind " + kind);
        }
        return Unit.INSTANCE;
    }
}
