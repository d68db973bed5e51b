// Stand-in for CameraX's VideoCapture session-config holder under the name the code uses: the config's
// tag bundle and close listeners.
package video;

import java.util.ArrayList;
import java.util.List;

public final class SessionHolder {
    public final Config config = new Config();

    public static final class Config {
        public Object tagBundle = new MutableTagBundle();
        public final List<Object> closeListeners = new ArrayList<>();

        public void addCloseListener(Object listener) {
            closeListeners.add(listener);
        }
    }
}
