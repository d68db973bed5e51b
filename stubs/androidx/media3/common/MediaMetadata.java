// Stand-in for media3's MediaMetadata.
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();

    private MediaMetadata() {
    }

    // Stand-in for media3's MediaMetadata.Builder: maybeSetArtworkData(type, data) offers picture
    // data as the artwork; a front cover (type 3) once held is kept against other types.
    public static final class Builder {
        public byte[] artworkData;
        public Integer artworkDataType;

        public Builder maybeSetArtworkData(int pictureType, byte[] data) {
            if (artworkData == null || pictureType == 3 || artworkDataType == null || artworkDataType != 3) {
                artworkData = data.clone();
                artworkDataType = pictureType;
            }
            return this;
        }
    }
}
