package O;

import app.audio.NotificationPlugin;

/** Task posted to the main thread. Kind 4 reports a notification permission answer to its plugin. */
public final class b_2 implements Runnable {
    public final int kind;
    public final NotificationPlugin plugin;
    public final boolean granted;

    public b_2(int kind, NotificationPlugin plugin, boolean granted) {
        this.kind = kind;
        this.plugin = plugin;
        this.granted = granted;
    }

    @Override
    public void run() {
        plugin.onPermissionState(granted);
    }
}
