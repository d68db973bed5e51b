// Stand-in for CameraX's MutableOptionsBundle under the name the code uses: v is insertOption.
package w;

import java.util.LinkedHashMap;
import java.util.Map;

public final class i0 {
    private final Map<c_2, Object> options = new LinkedHashMap<>();

    public void v(c_2 option, Object value) {
        options.put(option, value);
    }

    public Object get(c_2 option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }
}
