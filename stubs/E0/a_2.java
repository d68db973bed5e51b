// Stand-in for Play services' task API call builder under the name the code uses: b method key,
// c auto-resolve flag, d the call body, e the features it needs; a() builds the call.
package E0;

public final class a_2 {
    public int b;
    public boolean c;
    public Object d;
    public com.google.android.gms.common.Feature[] e;

    public Call a() {
        return new Call(b, c, d, e);
    }

    public record Call(int methodKey, boolean autoResolve, Object body, com.google.android.gms.common.Feature[] features) {
    }
}
