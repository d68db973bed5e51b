package camera.plugin;

import futures.CameraProviderFuture;

import java.util.concurrent.ExecutionException;

import support.LifecycleCameraProvider;

import kotlin.jvm.functions.Function1;

/**
 * The app's own merged provider-ready listener: kind selects the job; target, future and callback
 * are its arguments.
 */
public final class ProviderReadyTask implements Runnable {
    public final Object target;
    public final Object future;
    public final Object callback;
    public final int kind;

    public ProviderReadyTask(Object target, Object future, Object callback, int kind) {
        this.target = target;
        this.future = future;
        this.callback = callback;
        this.kind = kind;
    }

    /**
     * Kind 6: the camera keeps the provider and binds its use cases to it; the create call is then
     * answered (null), or failed with what went wrong.
     */
    @Override
    public void run() {
        switch (kind) {
            case 6 -> {
                CameraController camera = (CameraController) target;
                Function1 initCallback = (Function1) callback;
                try {
                    LifecycleCameraProvider provider = ((CameraProviderFuture) future).get();
                    camera.cameraProvider = provider;
                    camera.rebindUseCases(provider);
                } catch (ExecutionException e) {
                    initCallback.invoke(e.getCause() != null ? e.getCause() : e);
                    return;
                } catch (InterruptedException | RuntimeException e) {
                    initCallback.invoke(e);
                    return;
                }
                initCallback.invoke(null);
            }
            default -> throw new IllegalStateException("ProviderReadyTask kind " + kind);
        }
    }
}
