// Stand-in for a CameraX payload dispatcher under the name the code uses.
package capture;

public interface Dispatcher {
    void dispatch(Payload payload);
}
