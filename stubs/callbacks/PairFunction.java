// Stand-in for a two-argument function under the name the code uses.
package callbacks;

public interface PairFunction {
    Object applyPair(Object first, Object second);
}
