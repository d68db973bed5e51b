// Stand-in for datatransport's SynchronizationGuard: its CriticalSection, whose execute runs the
// guarded work.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    interface CriticalSection {
        Object execute();
    }
}
