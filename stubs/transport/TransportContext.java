// Stand-in for datatransport's TransportContext under the name the code uses: backend name, priority
// and extras.
package transport;

public final class TransportContext {
    public final String backendName;
    public final Object priority;
    public final byte[] extras;

    public TransportContext(String backendName, Object priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
