// Stand-in for datatransport's SynchronizationGuard.CriticalSection under the name the code uses:
// runDatabaseTask is its execute.
package sync;

public interface CriticalSection {
    Object runDatabaseTask();
}
