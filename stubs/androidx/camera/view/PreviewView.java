// Stand-in for CameraX's PreviewView: a view whose surface provider hands the camera a surface on a
// SurfaceTexture of the requested size (as the TextureView of COMPATIBLE mode does).
package androidx.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        super(context);
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> {
            SurfaceTexture texture = new SurfaceTexture(0);
            texture.setDefaultBufferSize(request.resolution.getWidth(), request.resolution.getHeight());
            request.provideSurface(new Surface(texture), getContext().getMainExecutor(), surface -> {
                surface.release();
                texture.release();
            });
        };
    }

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }
}
