// Stand-in for CameraX's CameraXExecutors under the name the code uses; hands on to Guava.
package support;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class CameraExecutors {
    public static Executor directExecutor() {
        return MoreExecutors.directExecutor();
    }
}
