// Stand-in for media3's UserDataReader: its caption outputs.
package androidx.media3.extractor.ts;

public final class UserDataReader {
    public Object[] outputs;
}
