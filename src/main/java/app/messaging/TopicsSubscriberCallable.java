/*
 * Builds a TopicsSubscriber around a TopicsStore. It reuses the store held by the static weak
 * reference while that store is still alive. Otherwise it creates one whose queue is backed by the
 * "com.google.android.gms.appid" preferences and the given executor.
 */
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import com.google.firebase.messaging.GmsRpc;
import com.google.firebase.messaging.Metadata;
import com.google.firebase.messaging.SharedPreferencesQueue;
import com.google.firebase.messaging.TopicsSubscriber;

public final class TopicsSubscriberCallable implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final Metadata metadata;
    public final GmsRpc rpc;

    public TopicsSubscriberCallable(Context context, ScheduledThreadPoolExecutor executor, FirebaseMessaging messaging, Metadata metadata, GmsRpc rpc) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.metadata = metadata;
        this.rpc = rpc;
    }

    @Override
    public final Object call() {
        TopicsStore topicsStore;
        // Locking on the class makes the lookup and the creation one step, so two concurrent
        // callers cannot each build and publish a store.
        synchronized (TopicsStore.class) {
            Reference reference = TopicsStore.topicsStoreWeakReference;
            if (reference != null) {
                topicsStore = (TopicsStore)reference.get();
            } else {
                topicsStore = null;
            }

            // Either no store was published yet or the referent was collected. In both cases a
            // fresh store is built.
            if (topicsStore == null) {
                SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
                topicsStore = new TopicsStore();
                // The field is written under the store's own monitor, the same lock
                // getNextTopicOperation holds.
                synchronized(topicsStore) {
                	topicsStore.topicOperationsQueue = SharedPreferencesQueue.createInstance(preferences, executor);
                }

                // Only a weak reference is kept. Once nothing else holds the store strongly it can
                // be collected, and the next call builds another.
                TopicsStore.topicsStoreWeakReference = new WeakReference(topicsStore);
            }
        }

        return new TopicsSubscriber(messaging, metadata, topicsStore, rpc, context, executor);
    }
}
