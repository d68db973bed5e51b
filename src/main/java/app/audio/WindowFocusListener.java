/*
 * When the window gains focus, sends "onWindowFocused" over the host's channel with no arguments
 * and no result callback. Losing focus, or a null channel, sends nothing.
 */
package app.audio;

import android.view.ViewTreeObserver;

import io.flutter.plugin.common.MethodChannel;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final ImeInsetsHost host;

    public WindowFocusListener(ImeInsetsHost host) {
        this.host = host;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MethodChannel ch = this.host.channel;
            if (ch != null) {
                ch.invokeMethod("onWindowFocused", null, null);
            }
        }
    }
}
