// Stand-in for CameraX's CameraXExecutors; hands on to Guava.
package androidx.camera.core.impl.utils.executor;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class CameraXExecutors {
    public static Executor directExecutor() {
        return MoreExecutors.directExecutor();
    }
}
