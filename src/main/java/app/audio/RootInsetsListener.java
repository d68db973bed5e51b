/*
 * On every global layout pass, applies the view's current root window insets again through
 * ImeInsetsHost.applyInsets.
 */
package app.audio;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

public final class RootInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public RootInsetsListener(View view, ImeInsetsHost host) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        View v = this.view;
        WindowInsets insets = v.getRootWindowInsets();
        // getRootWindowInsets returns null while the view is detached, so nothing is applied then.
        if (insets == null) {
            return;
        }
        ImeInsetsHost.applyInsets(v, insets);
    }
}
