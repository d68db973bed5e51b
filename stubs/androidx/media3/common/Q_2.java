// Stand-in for media3's MediaMetadata.Builder under the name the code uses: a(type, data) offers
// picture data as the artwork; a front cover (type 3) once held is kept against other types.
package androidx.media3.common;

public final class Q_2 {
    public byte[] artworkData;
    public Integer artworkDataType;

    public Q_2 a(int pictureType, byte[] data) {
        if (artworkData == null || pictureType == 3 || artworkDataType == null || artworkDataType != 3) {
            artworkData = data.clone();
            artworkDataType = pictureType;
        }
        return this;
    }
}
