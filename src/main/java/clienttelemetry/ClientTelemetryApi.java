/*
 * Holds one static API descriptor, ClientTelemetry.API, built with a new client key, and sends
 * data out through a single request method, log, built on the inherited GoogleApi.
 */
package clienttelemetry;

import com.google.android.gms.tasks.Task;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;

public final class ClientTelemetryApi extends GoogleApi implements TelemetryLoggingClient {
    public static final Api API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey();
        Api api = new Api("ClientTelemetry.API", new ApiClientBuilder(2), clientKey);
        API = api;
    }

    public ClientTelemetryApi(Context context, Api api, Api.ApiOptions apiOptions, GoogleApi.Settings settings) {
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
