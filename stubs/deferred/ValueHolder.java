// Stand-in for a CameraX value holder under the name the code uses.
package deferred;

public class ValueHolder {
    public Object value;
}
