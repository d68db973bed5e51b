/*
 * Adapts Android's thermal status callback to a Kotlin one-argument function.
 */
package app.camera.effects;

import kotlin.jvm.functions.Function1;

import android.os.PowerManager;

/**
 * Forwards thermal status changes to a {@link Function1}.
 */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {
    public final Function1 callback;
    public ThermalStatusListener(Function1 callback) {
        this.callback = callback;
    }
    @Override public void onThermalStatusChanged(int status) {
        // The status int is boxed to an Integer and the function's return value is ignored.
        this.callback.invoke(status);
    }
}
