// Stand-in for Firebase Messaging's TopicsSubscriber under the name the code uses: what it is made
// from.
package app.messaging;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import n.k0_2;

public final class A_2 {
    public final FirebaseMessaging messaging;
    public final q_2 metadata;
    public final InstanceIdStore store;
    public final k0_2 rpc;
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;

    public A_2(FirebaseMessaging messaging, q_2 metadata, InstanceIdStore store, k0_2 rpc, Context context, ScheduledThreadPoolExecutor executor) {
        this.messaging = messaging;
        this.metadata = metadata;
        this.store = store;
        this.rpc = rpc;
        this.context = context;
        this.executor = executor;
    }
}
