/*
 * Reads the head of a queue of topic operations kept in shared preferences, without removing it.
 * An entry in two parts becomes a TopicOperation, and anything else becomes null.
 */
package app.messaging;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import com.google.firebase.messaging.SharedPreferencesQueue;
import com.google.firebase.messaging.TopicOperation;

public final class TopicsStore {

    public SharedPreferencesQueue topicOperationsQueue;
    public static WeakReference topicsStoreWeakReference;

    public final synchronized TopicOperation getNextTopicOperation() {
        TopicOperation operation;
        String entry;
        synchronized (this.topicOperationsQueue.internalQueue) {
            entry = this.topicOperationsQueue.internalQueue.peek();
        }
        Pattern pattern = TopicOperation.TOPIC_NAME_REGEX;
        if (!TextUtils.isEmpty(entry)) {
            // A queued entry holds two parts separated by '!'.
            String[] parts = entry.split("!", -1);
            // The -1 limit keeps trailing empty parts. So "x!y" gives ("x", "y"), "x!" gives ("x",
            // ""), and "a!b!c" gives null.
            operation = parts.length == 2 ? new TopicOperation(parts[0], parts[1]) : null;
        } else {
            operation = null;
        }

        return operation;
    }

}
