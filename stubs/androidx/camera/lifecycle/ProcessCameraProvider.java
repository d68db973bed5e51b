// Stand-in for CameraX's ProcessCameraProvider and the camera device behind it: binds use cases to
// lifecycle owners; the frames the host feeds the device go to the bound image analyses whose
// lifecycle is started.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Map<UseCase, LifecycleOwner> bindings = new LinkedHashMap<>();

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            LifecycleOwner current = bindings.get(useCase);
            if (current != null && current != owner) {
                throw new IllegalStateException("Use case already bound to a different lifecycle.");
            }
        }
        for (UseCase useCase : useCases) {
            bindings.put(useCase, owner);
        }
    }

    public synchronized void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bindings.remove(useCase);
        }
    }

    public synchronized void unbindAll() {
        bindings.clear();
    }

    /**
     * The camera device delivers one YUV_420_888 frame: the Y plane as given (rowStride bytes a
     * row), U and V at half size and neutral. Each bound image analysis whose lifecycle is at least
     * started gets its own image of it; use cases of destroyed lifecycles are unbound first.
     */
    public void deliverFrame(int width, int height, int rowStride, byte[] yPlane) {
        List<ImageAnalysis> targets = new ArrayList<>();
        synchronized (this) {
            bindings.values().removeIf(owner -> owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED);
            for (Map.Entry<UseCase, LifecycleOwner> entry : bindings.entrySet()) {
                if (entry.getKey() instanceof ImageAnalysis analysis
                        && entry.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    targets.add(analysis);
                }
            }
        }
        int chromaWidth = (width + 1) / 2;
        byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        for (ImageAnalysis analysis : targets) {
            ImageProxy.PlaneProxy[] planes = {
                new Plane(ByteBuffer.wrap(yPlane).asReadOnlyBuffer(), rowStride),
                new Plane(ByteBuffer.wrap(chroma).asReadOnlyBuffer(), chromaWidth),
                new Plane(ByteBuffer.wrap(chroma).asReadOnlyBuffer(), chromaWidth)
            };
            analysis.analyze(new Frame(planes), width, height);
        }
    }

    private record Plane(ByteBuffer buffer, int rowStride) implements ImageProxy.PlaneProxy {
        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }
    }

    private static final class Frame implements ImageProxy {
        private ImageProxy.PlaneProxy[] planes;

        Frame(ImageProxy.PlaneProxy[] planes) {
            this.planes = planes;
        }

        @Override
        public synchronized ImageProxy.PlaneProxy[] getPlanes() {
            if (planes == null) {
                throw new IllegalStateException("Image is already closed");
            }
            return planes;
        }

        @Override
        public synchronized void close() {
            planes = null;
        }
    }
}
