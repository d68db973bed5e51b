// Stand-in for CameraX's list of common audio sample rates under the name the code uses.
package lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Lists {
    public static final List DEFAULTS = Collections.unmodifiableList(Arrays.asList(48000, 44100, 22050, 11025, 8000, 4800));
}
