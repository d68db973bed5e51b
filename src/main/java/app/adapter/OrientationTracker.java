package app.adapter;

import android.view.OrientationEventListener;

import F4.l_2;

/**
 * A camera's device orientation: the listener that follows it, the last quarter turn seen and the
 * callback that gets each change.
 */
public final class OrientationTracker {
    public OrientationEventListener listener;
    public l_2 callback;
    public int orientation;
}
