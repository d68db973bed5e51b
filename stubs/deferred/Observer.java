// Stand-in for CameraX's LiveDataObservable.LiveDataObserverAdapter under the name the code uses.
package deferred;

import java.util.concurrent.atomic.AtomicBoolean;

public class Observer {
    /** The observer that values are handed on to. */
    public interface Delegate {
        void onChanged(Object value);
    }

    public final AtomicBoolean active = new AtomicBoolean(true);
    public Delegate delegate;
}
