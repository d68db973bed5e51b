// Stand-in for Play services' telemetry logging options: the api name.
package com.google.android.gms.common.internal;

public final class TelemetryLoggingOptions {
    public String api;
}
