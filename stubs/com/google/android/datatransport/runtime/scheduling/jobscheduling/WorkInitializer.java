// Stand-in for datatransport's WorkInitializer: its store and scheduler.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class WorkInitializer {
    public Object store;
    public WorkScheduler scheduler;
}
