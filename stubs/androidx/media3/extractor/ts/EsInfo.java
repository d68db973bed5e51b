// Stand-in for media3's TsPayloadReader.EsInfo: its descriptor bytes.
package androidx.media3.extractor.ts;

public final class EsInfo {
    public byte[] descriptorBytes;
}
