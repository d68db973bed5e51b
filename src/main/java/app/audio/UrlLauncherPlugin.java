package app.audio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import n.k0_2;

/**
 * Handles launch and openAppSettings, answering true only when an activity was started.
 */
public final class UrlLauncherPlugin
implements PluginLifecycle,
g4.n_2 {
    public Activity activity;
    public g4.i_2 channel;
    public Context appContext;

    @Override
    public void onDetachedFromEngine(c4.a_2 flutterPluginBinding) {
        G4.h_2.e(flutterPluginBinding, "binding");
        g4.i_2 current = this.channel;
        if (current != null) {
            current.b(null);
        }
        this.channel = null;
        this.appContext = null;
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the activity is dropped. appContext stays until engine detach, so launches in
        // between use it with FLAG_ACTIVITY_NEW_TASK.
        this.activity = null;
    }

    @Override
    public void onAttachedToActivity(d4.b_2 activityPluginBinding) {
        G4.h_2.e(activityPluginBinding, "binding");
        this.activity = (Activity)((k0_2)activityPluginBinding).a;
    }

    static {
        // Runs on class initialization, which happens when PluginRegistry builds its plugin list.
        // A missing library fails there.
        System.loadLibrary("ux");
    }

    @Override
    public void onAttachedToEngine(c4.a_2 flutterPluginBinding) {
        G4.h_2.e(flutterPluginBinding, "binding");
        this.appContext = flutterPluginBinding.a;
        g4.i_2 newChannel = new g4.i_2(flutterPluginBinding.c, "ux/url", 1);
        newChannel.b(this);
        this.channel = newChannel;
    }

    @Override
    public void x(f4.p_2 methodCall, f4.i_2 methodResult) {
        Object target;
        G4.h_2.e(methodCall, "call");
        String method = (String)methodCall.Y;
        if (G4.h_2.a(method, "launch")) {
            String url = (String)methodCall.B("url");
            // A null or empty url answers false without starting anything.
            if (url != null && url.length() != 0) {
                // The activity is preferred. Any other context needs a new task to start an
                // activity.
                target = this.activity != null ? this.activity : this.appContext;
                if (target == null) {
                    methodResult.c(Boolean.FALSE);
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK when started outside an activity
                if (!(target instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                try {
                    ((Context)target).startActivity(intent);
                    methodResult.c(Boolean.TRUE);
                    return;
                }
                catch (SecurityException | ActivityNotFoundException exception) {
                    methodResult.c(Boolean.FALSE);
                    return;
                }
            }
            methodResult.c(Boolean.FALSE);
            return;
        }
        if (!G4.h_2.a(method, "openAppSettings")) {
            methodResult.a();
            return;
        }
        // Uses the same context choice as launch. The page opened is this app's own details
        // screen.
        target = this.activity != null ? this.activity : this.appContext;
        if (target == null) {
            methodResult.c(Boolean.FALSE);
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ((Context)target).getPackageName(), null));
        if (!(target instanceof Activity)) {
            intent.addFlags(268435456);
        }
        try {
            ((Context)target).startActivity(intent);
            methodResult.c(Boolean.TRUE);
            return;
        }
        catch (SecurityException | ActivityNotFoundException exception) {
            methodResult.c(Boolean.FALSE);
        }
    }
}
