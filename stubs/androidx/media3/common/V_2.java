// Stand-in for media3's MimeTypes under the name the code uses: k maps alias MIME types to the
// standard name and keeps any other as it is.
package androidx.media3.common;

public final class V_2 {
    public static String k(String mimeType) {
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
