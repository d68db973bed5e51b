// Stand-in for CameraX's FutureCallback under the name the code uses.
package deferred;

public interface PluginBinding {
    void onSuccess(Object result);

    void onError(Throwable t);
}
