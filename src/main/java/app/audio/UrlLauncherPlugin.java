package app.audio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles launch and openAppSettings, answering true only when an activity was started.
 */
public final class UrlLauncherPlugin
implements PluginLifecycle,
MethodChannel.MethodCallHandler {
    public Activity activity;
    public MethodChannel channel;
    public Context appContext;

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        MethodChannel current = this.channel;
        if (current != null) {
            current.setMethodCallHandler(null);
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
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "binding");
        this.activity = activityPluginBinding.getActivity();
    }

    static {
        // Runs on class initialization, which happens when PluginRegistry builds its plugin list.
        // A missing library fails there.
        System.loadLibrary("ux");
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        this.appContext = flutterPluginBinding.getApplicationContext();
        MethodChannel newChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ux/url");
        newChannel.setMethodCallHandler(this);
        this.channel = newChannel;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        Context target;
        Intrinsics.checkNotNullParameter(methodCall, "call");
        String method = methodCall.method;
        if (Intrinsics.areEqual(method, "launch")) {
            String url = methodCall.argument("url");
            // A null or empty url answers false without starting anything.
            if (url != null && url.length() != 0) {
                // The activity is preferred. Any other context needs a new task to start an
                // activity.
                target = this.activity != null ? this.activity : this.appContext;
                if (target == null) {
                    methodResult.success(Boolean.FALSE);
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK when started outside an activity
                if (!(target instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    target.startActivity(intent);
                    methodResult.success(Boolean.TRUE);
                    return;
                }
                catch (SecurityException | ActivityNotFoundException exception) {
                    methodResult.success(Boolean.FALSE);
                    return;
                }
            }
            methodResult.success(Boolean.FALSE);
            return;
        }
        if (!Intrinsics.areEqual(method, "openAppSettings")) {
            methodResult.notImplemented();
            return;
        }
        // Uses the same context choice as launch. The page opened is this app's own details
        // screen.
        target = this.activity != null ? this.activity : this.appContext;
        if (target == null) {
            methodResult.success(Boolean.FALSE);
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", target.getPackageName(), null));
        if (!(target instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            target.startActivity(intent);
            methodResult.success(Boolean.TRUE);
            return;
        }
        catch (SecurityException | ActivityNotFoundException exception) {
            methodResult.success(Boolean.FALSE);
        }
    }
}
