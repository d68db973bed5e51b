package camera.plugin;

import kotlin.jvm.functions.Function1;

// A permission request waiting for its result callback.
public final class PendingPermission {

    public final String primary;
    public final String kind;
    public final Function1 callback;

    public PendingPermission(String primary, String kind, Function1 callback) {
        this.primary = primary;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof PendingPermission) {
            PendingPermission pendingPermission = (PendingPermission)object;
            // All three fields take part, so the same permission with another callback counts as a
            // separate request. Fields must be non-null, since equals and hashCode dereference
            // them.
            return primary.equals(pendingPermission.primary)
             && kind.equals(pendingPermission.kind)
             && callback.equals(pendingPermission.callback);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combined as (primary*31 + kind)*31 + callback, over the same fields equals compares.
        return ((primary.hashCode() * 31) + (kind.hashCode())) * 31 + callback.hashCode();
    }

    @Override
    public final String toString() {
        return "PendingPermission(primary=" + primary + ", kind=" + kind + ", cb=" + callback + ")";
    }

}
