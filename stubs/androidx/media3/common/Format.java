// Stand-in for media3's Format under the name the code uses: what a track holds.
package androidx.media3.common;

import java.util.Collections;
import java.util.List;

public final class Format {
    // Stand-in for media3's Format.Builder: the sample MIME type, language, accessibility channel and
    // initialization data.
    public static final class Builder {
        public String sampleMimeType;
        public String language;
        public int accessibilityChannel = -1;
        public List initializationData;
    }

    public final String sampleMimeType;
    public final List<byte[]> initializationData;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public Format(String sampleMimeType, List<byte[]> initializationData, int width, int height, int rotationDegrees) {
        this.sampleMimeType = sampleMimeType;
        this.initializationData = initializationData == null ? Collections.emptyList() : initializationData;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public String language;
    public int accessibilityChannel = -1;

    @SuppressWarnings("unchecked")
    public Format(Builder builder) {
        this(builder.sampleMimeType, builder.initializationData, -1, -1, 0);
        this.language = builder.language;
        this.accessibilityChannel = builder.accessibilityChannel;
    }

    @Override
    public String toString() {
        // The library's toString lists many more fields, such as id, codecs, bitrate and language,
        // so this text differs from it.
        return "Format(" + sampleMimeType + ", " + width + "x" + height + ")";
    }
}
