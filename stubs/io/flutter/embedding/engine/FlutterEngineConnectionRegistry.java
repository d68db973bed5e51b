// Stand-in for Flutter's engine connection registry: attaches plugins to the engine and the
// activity, and forwards the activity's results and intents to the listeners that plugins add.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike Flutter's registry, detaching always calls onDetachedFromActivity, never the
 * configuration-change variants, and only activity results, permission answers and new intents are
 * forwarded.
 */
public class FlutterEngineConnectionRegistry implements PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private Binding activityBinding;

    FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        // A plugin whose class was already added is added again and attached twice; Flutter's
        // registry logs a warning and skips it.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware aware)
            aware.onAttachedToActivity(activityBinding);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        for (FlutterPlugin plugin : plugins)
            if (pluginClass.isInstance(plugin)) return plugin;
        return null;
    }

    public void attachToActivity(Activity activity) {
        if (activityBinding != null) detachFromActivity();
        activityBinding = new Binding(activity);
        for (FlutterPlugin plugin : plugins)
            if (plugin instanceof ActivityAware aware) aware.onAttachedToActivity(activityBinding);
    }

    public void detachFromActivity() {
        if (activityBinding == null) return;
        for (FlutterPlugin plugin : plugins)
            if (plugin instanceof ActivityAware aware) aware.onDetachedFromActivity();
        activityBinding = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (ActivityResultListener listener : activityBinding.activityResultListeners)
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        return handled;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (RequestPermissionsResultListener listener : activityBinding.permissionsResultListeners)
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        return handled;
    }

    public void onNewIntent(Intent intent) {
        if (activityBinding == null) return;
        for (NewIntentListener listener : activityBinding.newIntentListeners)
            listener.onNewIntent(intent);
    }

    void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins) plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        final Set<ActivityResultListener> activityResultListeners = new CopyOnWriteArraySet<>();
        final Set<RequestPermissionsResultListener> permissionsResultListeners = new CopyOnWriteArraySet<>();
        final Set<NewIntentListener> newIntentListeners = new CopyOnWriteArraySet<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            activityResultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            activityResultListeners.remove(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionsResultListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionsResultListeners.remove(listener);
        }

        @Override
        public void addOnNewIntentListener(NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void removeOnNewIntentListener(NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }
    }
}
