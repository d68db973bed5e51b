/*
 * Runs ImeInsetsHost.applyInsets on each inset dispatch, then passes the insets to the view's
 * default handling and returns that result.
 */
package app.audio;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        ImeInsetsHost.applyInsets(v, insets);
        return v.onApplyWindowInsets(insets);
    }
}
