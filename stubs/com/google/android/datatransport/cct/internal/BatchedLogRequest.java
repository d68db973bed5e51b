// Stand-in for datatransport's BatchedLogRequest.
package com.google.android.datatransport.cct.internal;

public final class BatchedLogRequest {
}
