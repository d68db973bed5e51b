// Stand-in for datatransport's Uploader: its metrics store.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class Uploader {
    public Object metricsStore;
}
