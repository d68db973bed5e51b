// Stand-in for datatransport's ClientMetrics under the name the code uses.
package events;

public final class ClientMetrics {
    public static final int defaultValue = 0;
}
