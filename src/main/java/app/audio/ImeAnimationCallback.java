/*
 * Reports the keyboard's bottom inset to KeyboardBridge in dp during a keyboard animation. onStart
 * reads the root window insets and sends them as the system height, and again with the duration in
 * seconds as the animation target. onProgress sends the in-between height on each frame, and onEnd
 * sends the settled height. All three divide pixels by the display density, so 840 px at density
 * 2.625 becomes 320 dp.
 */
package app.audio;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import io.cyvonor.ux.KeyboardBridge;

import java.util.List;

/**
 * Forwards the keyboard height in dp to KeyboardBridge during IME animations. The dispatch mode is
 * DISPATCH_MODE_STOP, so child views do not receive the animation.
 */
public final class ImeAnimationCallback extends WindowInsetsAnimation.Callback {
    public final View view;

    public ImeAnimationCallback(View view) {
        super(DISPATCH_MODE_STOP);
        this.view = view;
    }

    public final void onEnd(WindowInsetsAnimation animation) {
        View v = this.view;
        WindowInsets insets = v.getRootWindowInsets();
        // getRootWindowInsets returns null while the view is detached; falling back to Insets.NONE
        // makes the height read as 0.
        Insets imeInsets = insets != null ? insets.getInsets(WindowInsets.Type.ime()) : null;
        if (imeInsets == null) {
            imeInsets = Insets.NONE;
        }
        float density = v.getResources().getDisplayMetrics().density;
        double bottom = (double) imeInsets.bottom / density;
        KeyboardBridge.nSetHeight(bottom);
        // A height of 0 means the keyboard has closed, so the system height set in onStart is
        // reset to 0; a nonzero end height leaves it as it was.
        if (bottom <= 0.0d) {
            KeyboardBridge.nSetSystemHeight(0.0d);
        }
    }

    public final void onPrepare(WindowInsetsAnimation animation) {
    }

    public final WindowInsets onProgress(WindowInsets insets, List runningAnimations) {
        Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
        float density = this.view.getResources().getDisplayMetrics().density;
        KeyboardBridge.nSetHeight((double) imeInsets.bottom / density);
        return insets;
    }

    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds) {
        View v = this.view;
        WindowInsets insets = v.getRootWindowInsets();
        Insets imeInsets = insets != null ? insets.getInsets(WindowInsets.Type.ime()) : null;
        if (imeInsets == null) {
            imeInsets = Insets.NONE;
        }
        float density = v.getResources().getDisplayMetrics().density;
        double height = (double) imeInsets.bottom / density;
        KeyboardBridge.nSetSystemHeight(height);
        // getDurationMillis is a long; dividing by 1000.0 gives seconds, so 250 ms becomes 0.25.
        KeyboardBridge.nSetAnim(height, animation.getDurationMillis() / 1000.0d);
        return bounds;
    }
}
