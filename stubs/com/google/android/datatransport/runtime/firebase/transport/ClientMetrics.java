// Stand-in for datatransport's ClientMetrics.
package com.google.android.datatransport.runtime.firebase.transport;

public final class ClientMetrics {
    public static final int defaultValue = 0;
}
