// Stand-in for Firebase Messaging's TopicsSubscriber: what it is made from.
package com.google.firebase.messaging;

import android.content.Context;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.messaging.TopicsStore;

/**
 * Only stores its parts; the library class also subscribes, unsubscribes and syncs topics.
 */
public final class TopicsSubscriber {
    public final FirebaseMessaging messaging;
    public final Metadata metadata;
    public final TopicsStore store;
    public final GmsRpc rpc;
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;

    public TopicsSubscriber(FirebaseMessaging messaging, Metadata metadata, TopicsStore store, GmsRpc rpc, Context context, ScheduledThreadPoolExecutor executor) {
        this.messaging = messaging;
        this.metadata = metadata;
        this.store = store;
        this.rpc = rpc;
        this.context = context;
        this.executor = executor;
    }
}
