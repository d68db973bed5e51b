// Stand-in for Play services' task-call body (a method code and its data) under the name the code uses.
package n;

public final class d0_2 {
    public final int code;
    public final Object data;

    public d0_2(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
