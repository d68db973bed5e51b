// Stand-in for CameraX's LiveDataObservable: liveData is its LiveData.
package androidx.camera.core.impl;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveDataObservable {
    public LiveData liveData;

    /** Stand-in for CameraX's LiveDataObservable.LiveDataObserverAdapter. */
    public static class LiveDataObserverAdapter {
        /** The observer that values are handed on to. */
        public interface Delegate {
            void onChanged(Object value);
        }

        public final AtomicBoolean active = new AtomicBoolean(true);
        public Delegate delegate;
    }
}
