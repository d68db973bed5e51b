// Stand-in for CameraX's TakePictureRequest (its executor and app callback) under the name the code uses.
package imaging;

import java.util.concurrent.Executor;

public class ResultDispatcher {
    public Executor executor;
    public method.ImageSavedCallback callback;
}
