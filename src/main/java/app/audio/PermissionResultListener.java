package app.audio;

import android.content.pm.PackageManager;
import camera.plugin.CameraPlugin;
import camera.plugin.PendingPermission;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultListener implements RequestPermissionsResultListener {
    public final int kind;
    public final Object target;

    public PermissionResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * kind selects the owner: 0 is audio capture, 1 notifications, 2 the scanner, and any other
     * value the camera. Only the owner's request code returns true, leaving other results to other
     * listeners.
     */
    @Override
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        boolean z = false;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                Intrinsics.checkNotNullParameter(results, "results");
                AudioCapture audioCapture = (AudioCapture) this.target;
                // The pending callback is cleared before it runs, so it is answered once. A
                // matching code is consumed even with nothing pending.
                if (requestCode == 41169) {
                    kotlin.jvm.functions.Function1 callback = audioCapture.pendingPermissionResult;
                    if (callback != null) {
                        Integer granted = null;
                        audioCapture.pendingPermissionResult = null;
                        int index = ArraysKt.indexOf(permissions, "android.permission.RECORD_AUDIO");
                        // Granted needs RECORD_AUDIO present with result PERMISSION_GRANTED.
                        // Empty arrays from a cancelled request read as denied.
                        if (index >= 0) {
                            if (index >= 0 && index < results.length) {
                                granted = results[index];
                            }
                            if (granted != null && granted.intValue() == PackageManager.PERMISSION_GRANTED) {
                                z = true;
                            }
                        }
                        callback.invoke(Boolean.valueOf(z));
                    }
                    z = true;
                }
                return z;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(permissions, "<unused var>");
                Intrinsics.checkNotNullParameter(results, "results");
                NotificationPlugin notificationPlugin = (NotificationPlugin) this.target;
                if (requestCode == 50080) {
                    z = true;
                }
                if (z) {
                    // Only the first result counts. An empty array reads as denied.
                    boolean granted = results.length != 0 && results[0] == PackageManager.PERMISSION_GRANTED;
                    MethodChannel.Result methodResult = notificationPlugin.pendingResult;
                    if (methodResult != null) {
                        methodResult.success(Boolean.valueOf(granted));
                    }
                    notificationPlugin.pendingResult = null;
                    notificationPlugin.mainHandler.post(new NotificationPermissionTask(4, notificationPlugin, granted));
                }
                return z;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(permissions, "<unused var>");
                Intrinsics.checkNotNullParameter(results, "results");
                ScannerPlugin scannerPlugin = (ScannerPlugin) this.target;
                if (requestCode == 49568) {
                    z = true;
                }
                if (z) {
                    boolean granted = results.length != 0 && results[0] == PackageManager.PERMISSION_GRANTED;
                    MethodChannel.Result methodResult = scannerPlugin.pendingPermissionResult;
                    if (methodResult != null) {
                        methodResult.success(Boolean.valueOf(granted));
                    }
                    scannerPlugin.pendingPermissionResult = null;
                }
                return z;
            }
            default: {
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                Intrinsics.checkNotNullParameter(results, "results");
                CameraPlugin cameraPlugin = (CameraPlugin) this.target;
                if (requestCode == 49824) {
                    PendingPermission pendingPermission = cameraPlugin.pendingPermissionRequest;
                    if (pendingPermission != null) {
                        Integer granted = null;
                        cameraPlugin.pendingPermissionRequest = null;
                        // Only the primary permission of the pending request decides the grant.
                        int index = ArraysKt.indexOf(permissions, pendingPermission.primary);
                        if (index >= 0) {
                            if (index >= 0 && index < results.length) {
                                granted = results[index];
                            }
                            if (granted != null && granted.intValue() == PackageManager.PERMISSION_GRANTED) {
                                z = true;
                            }
                        }
                        pendingPermission.callback.invoke(Boolean.valueOf(z));
                    }
                    z = true;
                }
                return z;
            }
        }
    }
}
