// Stand-in for Play services' telemetry feature list under the name the code uses.
package B2;

import com.google.android.gms.common.Feature;

public final class d_2 {
    public static final Feature a = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] b = {a};
}
