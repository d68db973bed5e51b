// Stand-in for a two-argument function under the name the code uses.
package collect;

public interface BiTransform {
    Object wrapBatch(Object first, Object second);
}
