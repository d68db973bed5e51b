// Stand-in for CameraX's ProcessCameraProvider.getInstance under the name the code uses.
package support;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import futures.ProviderFuture;

public final class CameraProviderHolder {
    public static ProviderFuture get(Context context) {
        return new ProviderFuture(ProcessCameraProvider.getInstance(context));
    }
}
