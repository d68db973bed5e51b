// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: get() is the process's owner and its
// registry is what the activities move: STARTED while one of them is
// started, RESUMED while one is resumed; pause and stop go out 700 ms late, so that an activity
// that is recreated does not count as the app leaving the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
    /**
     * The real owner is attached to the application by androidx.startup when the process starts;
     * this one attaches when it is first observed (the app does so while its activity is
     * created), and again whenever the process has a new application, as under a test host.
     */
    private final LifecycleRegistry registry = new LifecycleRegistry(this) {
        @Override
        public void addObserver(LifecycleObserver observer) {
            attach();
            super.addObserver(observer);
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayedPause = () -> {
        pauseIfNeeded();
        stopIfNeeded();
    };
    private final Callbacks callbacks = new Callbacks();
    private Application application;
    private int started;
    private int resumed;
    private boolean pauseSent = true;
    private boolean stopSent = true;

    // On attach the registry is CREATED and no activity counts as started yet.
    private void attach() {
        Application current = ActivityThread.currentApplication();
        if (current == null || current == application) return;
        if (application != null) application.unregisterActivityLifecycleCallbacks(callbacks);
        handler.removeCallbacks(delayedPause);
        started = 0;
        resumed = 0;
        pauseSent = true;
        stopSent = true;
        registry.moveToState(Lifecycle.State.CREATED);
        application = current;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static LifecycleOwner get() {
        return sInstance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    private void pauseIfNeeded() {
        if (resumed == 0) {
            pauseSent = true;
            registry.moveToState(Lifecycle.State.STARTED);
        }
    }

    private void stopIfNeeded() {
        if (started == 0 && pauseSent) {
            registry.moveToState(Lifecycle.State.CREATED);
            stopSent = true;
        }
    }

    private final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            started++;
            if (started == 1 && stopSent) {
                registry.moveToState(Lifecycle.State.STARTED);
                stopSent = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed++;
            if (resumed == 1) {
                if (pauseSent) {
                    registry.moveToState(Lifecycle.State.RESUMED);
                    pauseSent = false;
                } else {
                    handler.removeCallbacks(delayedPause);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed--;
            if (resumed == 0) handler.postDelayed(delayedPause, 700);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            started--;
            stopIfNeeded();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
