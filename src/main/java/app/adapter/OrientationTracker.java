package app.adapter;

import android.view.OrientationEventListener;

import kotlin.jvm.functions.Function1;

/**
 * A camera's device orientation: the listener that follows it, the last quarter turn seen and the
 * callback that gets each change.
 */
public final class OrientationTracker {
    public OrientationEventListener listener;
    public Function1 callback;
    public int orientation;
}
