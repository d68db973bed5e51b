// Stand-in for CameraX's MutableOptionsBundle under the name the code uses: v is insertOption.
package w;

import androidx.camera.core.impl.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class i0 {
    private final Map<Config.Option, Object> options = new LinkedHashMap<>();

    public void v(Config.Option option, Object value) {
        options.put(option, value);
    }

    public Object get(Config.Option option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }
}
