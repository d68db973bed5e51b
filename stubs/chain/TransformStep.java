// Stand-in for a CameraX future-chain step under the name the code uses.
package chain;

public interface TransformStep {
    Object transform(Object input);
}
