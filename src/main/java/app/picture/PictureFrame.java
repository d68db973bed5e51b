/*
 * Holds one embedded picture taken from a binary metadata block and lets it be compared, printed
 * and applied as artwork. parse reads the fields in a fixed order and builds an immutable
 * instance, and populateMediaMetadata passes only the picture type and bytes on to a MediaMetadata
 * builder. equals and hashCode use the same eight fields and compare the byte array by content.
 */
package app.picture;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PictureFrame implements Metadata.Entry {

  public final int pictureType;

  public final String mimeType;

  public final String description;

  public final int width;

  public final int height;

  public final int colorDepth;

  public final int colorCount;

  public final byte[] pictureData;

  public PictureFrame(
      int pictureType,
      String mimeType,
      String description,
      int width,
      int height,
      int colorDepth,
      int colorCount,
      byte[] pictureData) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.colorDepth = colorDepth;
    this.colorCount = colorCount;
    this.pictureData = pictureData;
  }

  /**
   * Reads in sequence from the reader's current position: picture type, a length-prefixed ASCII
   * MIME type, a length-prefixed UTF-8 description, width, height, colour depth, colour count,
   * then a length-prefixed byte block. Each number and each length is one readInt call.
   */
  public static PictureFrame parse(ParsableByteArray reader) {
    int pictureType = reader.readInt();
    String mimeType = reader.readString(reader.readInt(), StandardCharsets.US_ASCII);
    // The MIME type is normalized right after it is read, so equals compares the normalized form.
    mimeType = MimeTypes.normalizeMimeType(mimeType);
    String description =
        reader.readString(reader.readInt(), StandardCharsets.UTF_8);
    int width = reader.readInt();
    int height = reader.readInt();
    int colorDepth = reader.readInt();
    int colorCount = reader.readInt();
    int pictureDataLength = reader.readInt();
    // A negative length makes this allocation throw, and a zero length gives an empty picture.
    byte[] pictureData = new byte[pictureDataLength];
    reader.readBytes(pictureData, 0, pictureDataLength);

    return new PictureFrame(
        pictureType, mimeType, description, width, height, colorDepth, colorCount, pictureData);
  }

  @Override
  public void populateMediaMetadata(MediaMetadata.Builder builder) {
    // Only the type and the raw bytes reach the metadata; the MIME type, description and
    // dimensions are not passed on.
    builder.maybeSetArtworkData(pictureType, pictureData);
  }

  @Override
  public String toString() {
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    PictureFrame other = (PictureFrame) obj;
    return pictureType == other.pictureType
        && mimeType.equals(other.mimeType)
        && description.equals(other.description)
        && width == other.width
        && height == other.height
        && colorDepth == other.colorDepth
        && colorCount == other.colorCount
        && Arrays.equals(pictureData, other.pictureData);
  }

  @Override
  public int hashCode() {
    // Mixes the same fields as equals with the usual multiplier of 31, so equal frames share a
    // hash.
    int result = 17;
    result = 31 * result + pictureType;
    result = 31 * result + mimeType.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + colorDepth;
    result = 31 * result + colorCount;
    result = 31 * result + Arrays.hashCode(pictureData);
    return result;
  }
}
