// Stand-in for Play services' telemetry feature list under the name the code uses.
package B2;

public final class d_2 {
    public static final n2.c_2 a = new n2.c_2("CLIENT_TELEMETRY", 1L);
    public static final n2.c_2[] b = {a};
}
