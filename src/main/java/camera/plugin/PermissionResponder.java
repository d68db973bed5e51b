package camera.plugin;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The app's own merged permission-answer callback: kind selects the job, target is its one argument.
 */
public final class PermissionResponder implements Function2 {
    public final int kind;
    public final Object target;

    public PermissionResponder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 1: a ux/camera permission request is answered with whether it was granted. */
    @Override
    public Object invoke(Object granted, Object permissionKind) {
        switch (kind) {
            case 1 -> ((MethodChannel.Result) target).success(granted);
            default -> throw new IllegalStateException("PermissionResponder kind " + kind);
        }
        return Unit.INSTANCE;
    }
}
