// Stand-in for datatransport's ClientMetrics builder under the name the code uses.
package metrics;

import java.util.ArrayList;

public final class MetricsBuilder {
    public final int kind;
    public final boolean flag;
    public Object window;
    public String namespace;
    public ArrayList items;
    public Object storage;

    public MetricsBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
