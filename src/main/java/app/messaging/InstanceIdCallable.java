package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import n.k0_2;

import app.messaging.A_2;
import app.messaging.q_2;

public final class InstanceIdCallable implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final q_2 taskState;
    public final k0_2 tokenOptions;

    public InstanceIdCallable(Context context, ScheduledThreadPoolExecutor executor, FirebaseMessaging messaging, q_2 taskState, k0_2 tokenOptions) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.taskState = taskState;
        this.tokenOptions = tokenOptions;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        ScheduledThreadPoolExecutor executor = this.executor;
        FirebaseMessaging messaging = this.messaging;
        q_2 taskState = this.taskState;
        k0_2 tokenOptions = this.tokenOptions;
        InstanceIdStore instanceStore;
        // Locking on the class makes lookup and creation one step, so concurrent calls share one
        // store while it is still reachable.
        synchronized (InstanceIdStore.class) {
            Reference reference = InstanceIdStore.instance;
            if (reference != null) {
                instanceStore = (InstanceIdStore)reference.get();
            } else {
                instanceStore = null;
            }

            // The weak reference may be unset or already cleared by the collector; either way a
            // new store is built from the preferences.
            if (instanceStore == null) {
                SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                instanceStore = new InstanceIdStore();
                // The field is written under the store's own monitor, the same lock readToken
                // holds.
                synchronized(instanceStore) {
                	instanceStore.store = G.g_2.l(preferences, executor);
                }

                // Only a weak reference is kept, so the store can be collected once nothing else
                // holds it.
                InstanceIdStore.instance = new WeakReference(instanceStore);
            }
        }

        return new A_2(messaging, taskState, instanceStore, tokenOptions, context, executor);
    }
}
