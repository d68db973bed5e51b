// Stand-in for CameraX's MutableTagBundle under the name the code uses.
package video;

import java.util.HashMap;
import java.util.Map;

public final class MutableTagBundle {
    public final Map<String, Object> tags = new HashMap<>();
}
