package app.audio;

import java.util.Iterator;
import java.util.List;

import camera.plugin.CameraPlugin;
import app.misc.MiscPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import ux.video.VideoExportPlugin;
import ux.video.VideoPlayerPlugin;

/**
 * Fans each engine and activity lifecycle call out to every plugin in list order. An exception
 * from one plugin skips the plugins after it.
 */
public final class PluginRegistry implements FlutterPlugin, ActivityAware {
    public final List<PluginLifecycle> plugins;

    public PluginRegistry() {
        // All plugins are built eagerly here, which runs their static initializers, such as
        // UrlLauncherPlugin loading its native library. This order is the order of every call
        // below.
        List list = CollectionsKt.listOf(new PluginLifecycle[]{
                new ImeInsetsHost(),
                new OrientationPlugin(),
                new FilePlugin(),
                new EncryptionPlugin(),
                new ScannerPlugin(),
                new UxPlugin(0),
                new UxGalleryPlugin(),
                new CameraPlugin(),
                new UxPlugin(2),
                new AudioCapture(),
                new AudioSink(),
                new VideoPlayerPlugin(),
                new ProbePlugin(1),
                new ProbePlugin(0),
                new VideoExportPlugin(),
                new UxPlugin(1),
                new CrashReporterPlugin(),
                new UrlLauncherPlugin(),
                new NotificationPlugin(),
                new KeepAwakePlugin(),
                new SecureStorePlugin(),
                new MiscPlugin()
        });
        this.plugins = list;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onAttachedToActivity(binding);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onAttachedToEngine(binding);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onDetachedFromActivity();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onDetachedFromActivityForConfigChanges();
        }
    }

    /**
     * Detach runs in the same order as attach, not reversed. A plugin cannot rely on an earlier
     * one still being attached.
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onDetachedFromEngine(binding);
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Iterator<PluginLifecycle> it = plugins.iterator();
        while (it.hasNext()) {
            it.next().onReattachedToActivityForConfigChanges(binding);
        }
    }
}
