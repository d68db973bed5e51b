// Stand-in for CameraX's ProcessCameraProvider.getInstance: the shared provider, seen through
// LifecycleCameraProvider.
package support;

import futures.CameraProviderFuture;
import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Wraps the shared provider future, mapping its result to LifecycleCameraProvider.
 */
public final class LifecycleCameraProviderHolder {
    public static CameraProviderFuture get(Context context) {
        return new CameraProviderFuture(Futures.transform(ProcessCameraProvider.getInstance(context), LifecycleCameraProvider::of, MoreExecutors.directExecutor()));
    }
}
