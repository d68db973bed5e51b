// Stand-in for media3's TsPayloadReader.EsInfo under the name the code uses: data holds its
// descriptor bytes.
package support;

public final class SampleData {
    public byte[] data;
}
