// Stand-in for CameraX's trace section naming: the name, cut to the
// 127 characters that android.os.Trace accepts.
package support;

public final class TraceTags {
    public static String sectionName(String name) {
        return name.length() > 127 ? name.substring(0, 127) : name;
    }
}
