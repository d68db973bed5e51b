// Stand-in for CameraX's Futures callback listener under the name the code uses: source = the completed future's value holder.
package deferred;

public class FutureWrapper {
    public ValueHolder source;
}
