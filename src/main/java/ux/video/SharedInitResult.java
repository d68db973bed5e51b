/*
 * Fans one MethodChannel reply out to two waiting results. Each of success, error and
 * notImplemented calls first and then second with the same arguments. Since either field may
 * itself be a SharedInitResult, nesting them answers more than two callers.
 */
package ux.video;

import io.flutter.plugin.common.MethodChannel;

/**
 * The answer of a player's initialize, given to every call that waited for it.
 */
public final class SharedInitResult implements MethodChannel.Result {
    public final MethodChannel.Result first;
    public final MethodChannel.Result second;

    public SharedInitResult(MethodChannel.Result first, MethodChannel.Result second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void success(Object result) {
        // The order matters when first throws: second is then not answered.
        first.success(result);
        second.success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        first.error(errorCode, errorMessage, errorDetails);
        second.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        first.notImplemented();
        second.notImplemented();
    }
}
