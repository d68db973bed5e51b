// Stand-in for androidx.core's Supplier under the name the code uses.
package providers;

public interface ValueSupplier {
    Object get();
}
