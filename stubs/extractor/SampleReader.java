// Stand-in for media3's SEI/user-data reader under the name the code uses: its caption outputs.
package extractor;

public final class SampleReader {
    public Object[] ceaOutputs;
}
