// Stand-in for androidx's Function (the mapping of Futures.transform).
package androidx.arch.core.util;

public interface Function {
    Object apply(Object input);
}
