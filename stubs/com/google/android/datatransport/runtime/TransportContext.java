// Stand-in for datatransport's TransportContext: backend name, priority and extras; builder() makes
// its builder.
package com.google.android.datatransport.runtime;

import common.TransportContextBuilder;

public final class TransportContext {
    public final String backendName;
    public final Object priority;
    public final byte[] extras;

    public TransportContext(String backendName, Object priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static TransportContextBuilder builder() {
        return new TransportContextBuilder();
    }
}
