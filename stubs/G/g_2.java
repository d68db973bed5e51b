// Stand-in for Firebase Messaging's SharedPreferencesQueue under the name the code uses: c0 holds
// the queued entries, read from the preferences when the queue is made.
package G;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class g_2 {
    public final ArrayDeque<String> c0 = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final Executor executor;

    private g_2(SharedPreferences preferences, Executor executor) {
        this.preferences = preferences;
        this.executor = executor;
    }

    public static g_2 l(SharedPreferences preferences, Executor executor) {
        g_2 queue = new g_2(preferences, executor);
        String stored = preferences.getString("topic_operation_queue", "");
        if (!TextUtils.isEmpty(stored)) {
            for (String entry : stored.split(",", -1)) {
                if (!TextUtils.isEmpty(entry)) {
                    queue.c0.add(entry);
                }
            }
        }
        return queue;
    }
}
