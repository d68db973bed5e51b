// Stand-in for CameraX's LiveData observer relay under the name the code uses: i is its onChanged.
package capture;

public interface ObserverRelay {
    void i(Object value);
}
