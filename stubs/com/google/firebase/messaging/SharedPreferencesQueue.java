// Stand-in for Firebase Messaging's SharedPreferencesQueue: internalQueue holds the queued entries, read from the preferences when the queue is made.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SharedPreferencesQueue {
    public final ArrayDeque<String> internalQueue = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final Executor executor;

    private SharedPreferencesQueue(SharedPreferences preferences, Executor executor) {
        this.preferences = preferences;
        this.executor = executor;
    }

    /**
     * Queue name and separator are fixed here, while the library's createInstance takes both as
     * arguments.
     */
    public static SharedPreferencesQueue createInstance(SharedPreferences preferences, Executor executor) {
        SharedPreferencesQueue queue = new SharedPreferencesQueue(preferences, executor);
        String stored = preferences.getString("topic_operation_queue", "");
        if (!TextUtils.isEmpty(stored)) {
            for (String entry : stored.split(",", -1)) {
                if (!TextUtils.isEmpty(entry)) {
                    queue.internalQueue.add(entry);
                }
            }
        }
        return queue;
    }
}
