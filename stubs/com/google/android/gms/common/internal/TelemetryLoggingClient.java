// Stand-in for Play services' telemetry logging client interface.
package com.google.android.gms.common.internal;

public interface TelemetryLoggingClient {
}
