// Stand-in for datatransport's TransportContext.Builder under the name the code uses (the code also
// keeps other values in target).
package common;

import com.google.android.datatransport.runtime.TransportContext;

public final class ValueHolder {
    public String name;
    public Object target;
    public byte[] payload;

    public ValueHolder setName(String name) {
        this.name = name;
        return this;
    }

    public TransportContext build() {
        return new TransportContext(name, target, payload);
    }
}
