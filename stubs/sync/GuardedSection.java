// Stand-in for datatransport's SynchronizationGuard.CriticalSection under the name the code uses:
// queryDroppedEvents is its execute.
package sync;

public interface GuardedSection {
    Object queryDroppedEvents();
}
