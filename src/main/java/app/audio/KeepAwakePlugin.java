package app.audio;

import android.app.Activity;
import android.view.Window;

import n.k0_2;

public final class KeepAwakePlugin
implements PluginLifecycle,
g4.h_2,
g4.n_2 {
    public g4.i_2 channel;
    public final G1.b_2 observer = new G1.b_2(1, this);
    public boolean keepAwake;
    public Activity activity;
    public g4.g_2 eventSink;
    public g4.i_2 eventChannel;

    @Override
    public void onDetachedFromActivity() {
        Window window;
        // The screen-on flag is cleared when the activity detaches so it does not outlive the
        // binding. keepAwake itself is kept and reapplied on the next attach.
        Activity activity = this.activity;
        if (activity != null && (window = activity.getWindow()) != null) {
            window.clearFlags(128);
        }
        this.activity = null;
    }

    /**
     * Does nothing without an activity or window. The flag is applied later, when an activity
     * attaches.
     */
    public void applyKeepAwake() {
        Window window;
        Activity activity = this.activity;
        if (activity == null || (window = activity.getWindow()) == null) {
            return;
        }
        // 128 is FLAG_KEEP_SCREEN_ON
        if (this.keepAwake) {
            window.addFlags(128);
        } else {
            window.clearFlags(128);
        }
    }

    @Override
    public void onDetachedFromEngine(c4.a_2 flutterPluginBinding) {
        G4.h_2.e(flutterPluginBinding, "binding");
        // Removes the observer added in onAttachedToEngine and resets keepAwake, so the window
        // flag is cleared before the channels go.
        androidx.lifecycle.C_2.g0.d0.a(this.observer);
        this.keepAwake = false;
        this.applyKeepAwake();
        g4.i_2 current = this.channel;
        if (current != null) {
            current.b(null);
        }
        this.channel = null;
        current = this.eventChannel;
        if (current != null) {
            current.c(null);
        }
        this.eventChannel = null;
        this.eventSink = null;
    }

    @Override
    public void onCancel() {
        this.eventSink = null;
    }

    @Override
    public void onAttachedToEngine(c4.a_2 flutterPluginBinding) {
        G4.h_2.e(flutterPluginBinding, "binding");
        g4.f_2 messenger = flutterPluginBinding.c;
        g4.i_2 newChannel = new g4.i_2(messenger, "ux/window/events", 0);
        newChannel.c(this);
        this.eventChannel = newChannel;
        newChannel = new g4.i_2(messenger, "ux/window", 1);
        newChannel.b(this);
        this.channel = newChannel;
        androidx.lifecycle.C_2.g0.d0.b(this.observer);
    }

    @Override
    public void x(f4.p_2 methodCall, f4.i_2 methodResult) {
        G4.h_2.e(methodCall, "call");
        String method = (String)methodCall.Y;
        if (G4.h_2.a(method, "keepAwake")) {
            Boolean enabled = (Boolean)methodCall.B("enabled");
            // A missing enabled argument answers bad_args and leaves the current setting
            // unchanged.
            if (enabled == null) {
                methodResult.b("bad_args", "enabled required", null);
                return;
            }
            this.keepAwake = enabled;
            this.applyKeepAwake();
            methodResult.c(null);
        } else {
            methodResult.a();
        }
    }

    @Override
    public void i(g4.g_2 eventSink) {
        this.eventSink = eventSink;
        // A new listener gets the current focus state at once. It is focused when the observed
        // lifecycle state is STARTED or later.
        this.sendFocusEvent(androidx.lifecycle.C_2.g0.d0.c.compareTo(androidx.lifecycle.k_2.STARTED) >= 0);
    }

    @Override
    public void onAttachedToActivity(d4.b_2 activityPluginBinding) {
        G4.h_2.e(activityPluginBinding, "binding");
        this.activity = (Activity)((k0_2)activityPluginBinding).a;
        this.applyKeepAwake();
    }

    public void sendFocusEvent(boolean focused) {
        g4.g_2 eventSink = this.eventSink;
        // Events are dropped while nobody listens. Each event carries type focus and a focused
        // boolean.
        if (eventSink != null) {
            v4.c_2[] entries = new v4.c_2[2];
            entries[0] = new v4.c_2("type", "focus");
            Boolean focusedValue = focused;
            entries[1] = new v4.c_2("focused", focusedValue);
            eventSink.a(w4.r_2.c(entries));
        }
    }
}
