/*
 * Holds one static API descriptor, ClientTelemetry.API, built with a new client key, and sends
 * data out through a single request method, log, built on the inherited GoogleApi.
 */
package clienttelemetry;

import com.google.android.gms.tasks.Task;

import android.content.Context;

import f4.p_2;

import h.k_2;

import com.google.android.gms.common.api.GoogleApi;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;

public final class ClientTelemetryApi extends GoogleApi implements TelemetryLoggingClient {
    public static final p_2 API;

    static {
        k_2 clientKey = new k_2();
        p_2 api = new p_2("ClientTelemetry.API", new I2.b_2(2), clientKey);
        API = api;
    }

    public ClientTelemetryApi(Context context, p_2 api, o2.b_2 apiOptions, GoogleApi.Settings settings) {
        super(context, api, apiOptions, settings);
    }

    /**
     * Wraps the data in a RemoteCallBody with code 11, declares feature
     * TelemetryFeatures.CLIENT_TELEMETRY, and passes the built request to the inherited
     * doBestEffortWrite; the caller gets back its task.
     */
    public final Task log(TelemetryData data) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new RemoteCallBody(11, data));
        builder.setFeatures(new Feature[]{TelemetryFeatures.CLIENT_TELEMETRY});
        builder.setMethodKey(0);
        return doBestEffortWrite(builder.build());
    }
}
