// Stand-in for androidx.core's Supplier.
package androidx.core.util;

public interface Supplier {
    Object get();
}
