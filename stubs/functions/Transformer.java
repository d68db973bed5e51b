// Stand-in for androidx's Function (the mapping of Futures.transform) under the name the code uses.
package functions;

public interface Transformer {
    Object apply(Object input);
}
