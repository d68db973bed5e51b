package app.audio;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeepAwakePlugin
implements PluginLifecycle,
EventChannel.StreamHandler,
MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public final ForegroundObserver observer = new ForegroundObserver(1, this);
    public boolean keepAwake;
    public Activity activity;
    public EventChannel.EventSink eventSink;
    public EventChannel eventChannel;

    @Override
    public void onDetachedFromActivity() {
        Window window;
        // The screen-on flag is cleared when the activity detaches so it does not outlive the
        // binding. keepAwake itself is kept and reapplied on the next attach.
        Activity activity = this.activity;
        if (activity != null && (window = activity.getWindow()) != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        if (this.keepAwake) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        // Removes the observer added in onAttachedToEngine and resets keepAwake, so the window
        // flag is cleared before the channels go.
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().removeObserver(this.observer);
        this.keepAwake = false;
        this.applyKeepAwake();
        MethodChannel current = this.channel;
        if (current != null) {
            current.setMethodCallHandler(null);
        }
        this.channel = null;
        EventChannel currentEvents = this.eventChannel;
        if (currentEvents != null) {
            currentEvents.setStreamHandler(null);
        }
        this.eventChannel = null;
        this.eventSink = null;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        EventChannel newEventChannel = new EventChannel(messenger, "ux/window/events");
        newEventChannel.setStreamHandler(this);
        this.eventChannel = newEventChannel;
        MethodChannel newChannel = new MethodChannel(messenger, "ux/window");
        newChannel.setMethodCallHandler(this);
        this.channel = newChannel;
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(this.observer);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        Intrinsics.checkNotNullParameter(methodCall, "call");
        String method = methodCall.method;
        if (Intrinsics.areEqual(method, "keepAwake")) {
            Boolean enabled = methodCall.argument("enabled");
            // A missing enabled argument answers bad_args and leaves the current setting
            // unchanged.
            if (enabled == null) {
                methodResult.error("bad_args", "enabled required", null);
                return;
            }
            this.keepAwake = enabled;
            this.applyKeepAwake();
            methodResult.success(null);
        } else {
            methodResult.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        // A new listener gets the current focus state at once. It is focused when the observed
        // lifecycle state is STARTED or later.
        this.sendFocusEvent(androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "binding");
        this.activity = activityPluginBinding.getActivity();
        this.applyKeepAwake();
    }

    public void sendFocusEvent(boolean focused) {
        EventChannel.EventSink eventSink = this.eventSink;
        // Events are dropped while nobody listens. Each event carries type focus and a focused
        // boolean.
        if (eventSink != null) {
            Pair[] entries = new Pair[2];
            entries[0] = new Pair("type", "focus");
            Boolean focusedValue = focused;
            entries[1] = new Pair("focused", focusedValue);
            eventSink.success(MapsKt.mapOf(entries));
        }
    }
}
