package app.messaging;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

import app.messaging.x;

public final class InstanceIdStore {

    public G.g_2 store;
    public static WeakReference instance;

    public final synchronized x readToken() {
        x token;
        String entry;
        // The queue is locked on its own monitor only for the peek, which leaves the entry queued.
        synchronized ((ArrayDeque) this.store.c0) {
            entry = (String) ((ArrayDeque) this.store.c0).peek();
        }
        Pattern pattern = x.d;
        if (!TextUtils.isEmpty(entry)) {
            // A queued entry holds two parts separated by '!'.
            String[] parts = entry.split("!", -1);
            token = parts.length == 2 ? new x(parts[0], parts[1]) : null;
        } else {
            token = null;
        }

        return token;
    }

}
