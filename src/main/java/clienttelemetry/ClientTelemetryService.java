/*
 * Describes a remote service connection to the base class: a fixed id 270, an interface
 * descriptor, a start action, the features in TelemetryFeatures.ALL, a fixed minimum APK version, and a connection
 * Bundle built from options. Once a binder arrives, createServiceInterface turns it into a
 * TelemetryServiceProxy, and calls go through that proxy.
 */
package clienttelemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class ClientTelemetryService extends GmsClient {
    public final TelemetryLoggingOptions options;

    public ClientTelemetryService(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.ALL;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        TelemetryLoggingOptions options = this.options;
        // Dereferences options, so a null value fails here with a NullPointerException before the
        // Bundle is built.
        options.getClass();
        Bundle bundle = new Bundle();
        String api = options.api;
        // When options.api is null the "api" key is left out rather than stored as null, so the
        // Bundle can be empty.
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in this process can return its local object. That object is reused only when it
        // is already a TelemetryServiceProxy; otherwise a new proxy wraps the raw binder.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) localInterface;
        }
        return new TelemetryServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }
}
