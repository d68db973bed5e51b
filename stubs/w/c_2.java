// Stand-in for CameraX's Config.Option under the name the code uses.
package w;

public final class c_2 {
    public final String id;

    public c_2(String id) {
        this.id = id;
    }
}
