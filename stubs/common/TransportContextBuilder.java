// Stand-in for datatransport's TransportContext.Builder (the code also
// keeps other values in target).
package common;

import com.google.android.datatransport.runtime.TransportContext;

public final class TransportContextBuilder {
    public String backendName;
    public Object target;
    public byte[] extras;

    public TransportContextBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public TransportContext build() {
        return new TransportContext(backendName, target, extras);
    }
}
