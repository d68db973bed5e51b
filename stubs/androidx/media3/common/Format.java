// Stand-in for media3's Format under the name the code uses: what a track holds.
package androidx.media3.common;

import java.util.Collections;
import java.util.List;

public final class Format {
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

    /** Builds a format from a Format.Builder (s). */
    @SuppressWarnings("unchecked")
    public Format(s builder) {
        this(builder.m, builder.p, -1, -1, 0);
        this.language = builder.d;
        this.accessibilityChannel = builder.J;
    }

    @Override
    public String toString() {
        return "Format(" + sampleMimeType + ", " + width + "x" + height + ")";
    }
}
