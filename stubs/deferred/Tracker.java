// Stand-in for a CameraX Consumer under the name the code uses.
package deferred;

public interface Tracker {
    void accept(Object value);
}
