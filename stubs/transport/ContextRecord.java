// Stand-in for datatransport's TransportContext.builder() under the name the code uses.
package transport;

import common.ValueHolder;

public final class ContextRecord {
    public static ValueHolder builder() {
        return new ValueHolder();
    }
}
