// Stand-in for CameraX's Futures.CallbackListener: future = the completed future's value holder.
package deferred;

public class CallbackListener {
    public ValueHolder future;
}
