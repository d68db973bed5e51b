// Stand-in for CameraX's TakePictureRequest result task under the name the code uses.
package imaging;

public class CompletionTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final Object result;
    public final int kind;

    public CompletionTask(ResultDispatcher dispatcher, Object result, int kind) {
        this.dispatcher = dispatcher;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
