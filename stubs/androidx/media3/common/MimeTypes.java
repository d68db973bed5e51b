// Stand-in for media3's MimeTypes: normalizeMimeType maps alias MIME types to the
// standard name and keeps any other as it is.
package androidx.media3.common;

public final class MimeTypes {
    public static String normalizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        switch (mimeType) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return mimeType;
        }
    }
}
