// Stand-in for media3's ExportResult under the name the code uses.
package androidx.media3.transformer;

public final class ExportResult {
    public long durationMs;
    public long fileSizeBytes;
    public int width;
    public int height;
    public int averageVideoBitrate;
    public String videoMimeType;
}
