// Stand-in for CameraX's ProcessCameraProvider under the name the code uses: cameraX is its CameraX
// instance (the camera devices); bindings go to the process's shared provider stand-in. Binding picks
// the first configured camera of the selector's lens and attaches the use cases to it (a preview then
// asks for its surface).
package support;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleCameraProvider {
    private static LifecycleCameraProvider instance;

    public final CameraX cameraX;
    public final ProcessCameraProvider provider;
    private final String configuration;
    private final List<UseCase> bound = new ArrayList<>();

    private LifecycleCameraProvider(String configuration, ProcessCameraProvider provider) {
        this.cameraX = new CameraX(new CameraRepository(configuration));
        this.provider = provider;
        this.configuration = configuration;
    }

    /**
     * The process's provider, over the shared one, with the configured camera devices (a changed
     * configuration is a new set of devices).
     */
    public static synchronized LifecycleCameraProvider of(ProcessCameraProvider provider) {
        String configuration = System.getProperty(CameraRepository.PROPERTY, CameraRepository.DEFAULT_DEVICES);
        if (instance == null || instance.provider != provider || !instance.configuration.equals(configuration)) {
            instance = new LifecycleCameraProvider(configuration, provider);
        }
        return instance;
    }

    public void unbindAll() {
        provider.unbindAll();
        List<UseCase> unbound;
        synchronized (this) {
            unbound = new ArrayList<>(bound);
            bound.clear();
        }
        for (UseCase useCase : unbound) {
            useCase.detach();
        }
    }

    public CameraInternal bindToLifecycle(LifecycleOwner owner, CameraSelector lens, UseCase[] useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        CameraInternal camera = null;
        for (CameraInternal candidate : cameraX.repository.getCameras()) {
            if (candidate.getCameraInfoInternal().getLensFacing() == lens.lensFacing) {
                camera = candidate;
                break;
            }
        }
        if (camera == null) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        provider.bindToLifecycle(owner, lens, useCases);
        for (UseCase useCase : useCases) {
            synchronized (this) {
                if (!bound.contains(useCase)) {
                    bound.add(useCase);
                }
            }
            useCase.attach(camera, owner);
        }
        return camera;
    }
}
