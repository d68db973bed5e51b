// Stand-in for Play services' remote service client base under the name the code uses: what a
// subclass tells it about the service it binds to. No Play services run here, so it never binds.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public abstract class a_2 {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final n.k0_2 clientSettings;
    public final p2.j_2 connectionCallbacks;
    public final p2.j_2 connectionFailedListener;

    public a_2(Context context, Looper looper, int serviceId, n.k0_2 clientSettings,
            p2.j_2 connectionCallbacks, p2.j_2 connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.clientSettings = clientSettings;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public abstract com.google.android.gms.common.Feature[] o();

    public abstract Bundle p();

    public abstract int d();

    public abstract String r();

    public abstract String s();

    public abstract IInterface n(IBinder binder);

    public abstract boolean t();
}
