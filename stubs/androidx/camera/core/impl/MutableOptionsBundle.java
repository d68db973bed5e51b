// Stand-in for CameraX's MutableOptionsBundle.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableOptionsBundle {
    /**
     * Options match by identity here, unlike CameraX's value equality.
     */
    private final Map<Config.Option, Object> options = new LinkedHashMap<>();

    public void insertOption(Config.Option option, Object value) {
        options.put(option, value);
    }

    public Object retrieveOption(Config.Option option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }
}
