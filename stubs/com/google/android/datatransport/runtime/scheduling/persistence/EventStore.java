// Stand-in for datatransport's EventStore interface.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore {
}
