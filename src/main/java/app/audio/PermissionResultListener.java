package app.audio;

import camera.plugin.CameraPlugin;
import camera.plugin.PendingPermission;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public final class PermissionResultListener implements RequestPermissionsResultListener {
    public final int kind;
    public final Object target;

    public PermissionResultListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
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
                G4.h_2.e(permissions, "permissions");
                G4.h_2.e(results, "results");
                AudioCapture audioCapture = (AudioCapture) this.target;
                // The pending callback is cleared before it runs, so it is answered once. A
                // matching code is consumed even with nothing pending.
                if (requestCode == 41169) {
                    kotlin.jvm.functions.Function1 callback = audioCapture.pendingPermissionResult;
                    if (callback != null) {
                        Integer granted = null;
                        audioCapture.pendingPermissionResult = null;
                        int index = w4.f_2.c(permissions, "android.permission.RECORD_AUDIO");
                        // Granted needs RECORD_AUDIO present with result 0 (PERMISSION_GRANTED).
                        // Empty arrays from a cancelled request read as denied.
                        if (index >= 0) {
                            if (index >= 0 && index < results.length) {
                                granted = results[index];
                            }
                            if (granted != null && granted.intValue() == 0) {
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
                G4.h_2.e(permissions, "<unused var>");
                G4.h_2.e(results, "results");
                NotificationPlugin notificationPlugin = (NotificationPlugin) this.target;
                if (requestCode == 50080) {
                    z = true;
                }
                if (z) {
                    // Only the first result counts. An empty array reads as denied.
                    boolean z2 = results.length != 0 && results[0] == 0;
                    MethodChannel.Result methodResult = notificationPlugin.pendingResult;
                    if (methodResult != null) {
                        methodResult.success(Boolean.valueOf(z2));
                    }
                    notificationPlugin.pendingResult = null;
                    notificationPlugin.mainHandler.post(new NotificationPermissionTask(4, notificationPlugin, z2));
                }
                return z;
            }
            case 2: {
                G4.h_2.e(permissions, "<unused var>");
                G4.h_2.e(results, "results");
                ScannerPlugin scannerPlugin = (ScannerPlugin) this.target;
                if (requestCode == 49568) {
                    z = true;
                }
                if (z) {
                    boolean z2 = results.length != 0 && results[0] == 0;
                    MethodChannel.Result methodResult = scannerPlugin.pendingPermissionResult;
                    if (methodResult != null) {
                        methodResult.success(Boolean.valueOf(z2));
                    }
                    scannerPlugin.pendingPermissionResult = null;
                }
                return z;
            }
            default: {
                G4.h_2.e(permissions, "permissions");
                G4.h_2.e(results, "results");
                CameraPlugin cameraPlugin = (CameraPlugin) this.target;
                if (requestCode == 49824) {
                    PendingPermission pendingPermission = cameraPlugin.pendingPermissionRequest;
                    if (pendingPermission != null) {
                        Integer granted = null;
                        cameraPlugin.pendingPermissionRequest = null;
                        // Only the primary permission of the pending request decides the grant.
                        int index = w4.f_2.c(permissions, pendingPermission.primary);
                        if (index >= 0) {
                            if (index >= 0 && index < results.length) {
                                granted = results[index];
                            }
                            if (granted != null && granted.intValue() == 0) {
                                z = true;
                            }
                        }
                        pendingPermission.callback.a(Boolean.valueOf(z));
                    }
                    z = true;
                }
                return z;
            }
        }
    }
}
