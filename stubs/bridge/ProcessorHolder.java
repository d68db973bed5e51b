// Stand-in for the holder of a media3 frame processor under the name the code uses.
package bridge;

public final class ProcessorHolder {
    public Object processor;
}
