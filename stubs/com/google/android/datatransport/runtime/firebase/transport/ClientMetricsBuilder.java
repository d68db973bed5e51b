// Stand-in for datatransport's ClientMetrics builder.
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.ArrayList;

public final class ClientMetricsBuilder {
    public final int kind;
    public final boolean flag;
    public Object window;
    public String namespace;
    public ArrayList items;
    public Object storage;

    public ClientMetricsBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
