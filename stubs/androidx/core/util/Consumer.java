// Stand-in for androidx.core's Consumer, which CameraX hands its sessions and requests to.
package androidx.core.util;

public interface Consumer {
    void accept(Object value);
}
