// Stand-in for media3's Metadata under the name the code uses.
package androidx.media3.common;

public final class Metadata {
    // Stand-in for media3's Metadata.Entry: populateMediaMetadata fills a metadata builder.
    public interface Entry {
        void populateMediaMetadata(MediaMetadata.Builder builder);
    }
}
