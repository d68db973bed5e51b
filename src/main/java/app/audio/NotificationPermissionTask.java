package app.audio;

/** Task posted to the main thread. Kind 4 reports a notification permission answer to its plugin. */
public final class NotificationPermissionTask implements Runnable {
    public final int kind;
    public final NotificationPlugin plugin;
    public final boolean granted;

    public NotificationPermissionTask(int kind, NotificationPlugin plugin, boolean granted) {
        this.kind = kind;
        this.plugin = plugin;
        this.granted = granted;
    }

    @Override
    public void run() {
        plugin.onPermissionState(granted);
    }
}
