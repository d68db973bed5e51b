// Stand-in for media3's SeiReader: its caption outputs.
package androidx.media3.extractor.ts;

public final class SeiReader {
    public Object[] ceaOutputs;
}
