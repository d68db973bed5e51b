// Stand-in for CameraX's ProcessCameraProvider.getInstance under the name the code uses: the shared
// provider, seen through the provider of this name.
package E2;

import A.CameraProviderFuture;
import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import K.LifecycleCameraProvider;

public final class CameraProviderHolder {
    public static CameraProviderFuture get(Context context) {
        return new CameraProviderFuture(Futures.transform(ProcessCameraProvider.getInstance(context), LifecycleCameraProvider::of, MoreExecutors.directExecutor()));
    }
}
