package app.audio;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import io.cyvonor.ux.KeyboardBridge;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Follows the keyboard for the Dart side: while an activity is attached, its root view reports
 * the keyboard insets (and, on API 30+, the keyboard animation) to KeyboardBridge, and each window
 * focus gain is announced as "onWindowFocused" on the ux/keyboard channel.
 */
public final class ImeInsetsHost implements PluginLifecycle {
    public MethodChannel channel;
    public View view;
    public RootInsetsListener layoutListener;
    public WindowFocusListener focusListener;

    /**
     * Hands the keyboard inset of the insets in dp to KeyboardBridge, as the shown and the system
     * height. Below API 30 there is no keyboard type, so the bottom system window inset is used.
     */
    @SuppressWarnings("deprecation")
    public static void applyInsets(View view, WindowInsets insets) {
        float density = view.getResources().getDisplayMetrics().density;
        int bottom = Build.VERSION.SDK_INT >= 30
                ? insets.getInsets(WindowInsets.Type.ime()).bottom
                : insets.getSystemWindowInsetBottom();
        double height = (double) bottom / density;
        KeyboardBridge.nSetHeight(height);
        KeyboardBridge.nSetSystemHeight(height);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "ux/keyboard");
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // A reattach first takes the listeners off the previous view.
        this.onDetachedFromActivity();
        View root = binding.getActivity().getWindow().getDecorView();
        this.view = root;
        root.setOnApplyWindowInsetsListener(new InsetsApplyListener());
        ViewTreeObserver observer = root.getViewTreeObserver();
        this.layoutListener = new RootInsetsListener(root, this);
        observer.addOnGlobalLayoutListener(this.layoutListener);
        this.focusListener = new WindowFocusListener(this);
        observer.addOnWindowFocusChangeListener(this.focusListener);
        if (Build.VERSION.SDK_INT >= 30) {
            root.setWindowInsetsAnimationCallback(new ImeAnimationCallback(root));
        }
    }

    @Override
    public void onDetachedFromActivity() {
        View root = this.view;
        if (root == null) {
            return;
        }
        root.setOnApplyWindowInsetsListener(null);
        ViewTreeObserver observer = root.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this.layoutListener);
            observer.removeOnWindowFocusChangeListener(this.focusListener);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            root.setWindowInsetsAnimationCallback(null);
        }
        this.view = null;
        this.layoutListener = null;
        this.focusListener = null;
    }
}
