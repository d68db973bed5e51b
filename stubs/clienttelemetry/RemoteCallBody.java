// Stand-in for Play services' task-call body: a method code and its data.
package clienttelemetry;

public final class RemoteCallBody {
    public final int code;
    public final Object data;

    public RemoteCallBody(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
