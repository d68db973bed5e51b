// Stand-in for datatransport's WorkInitializer under the name the code uses: its store and scheduler.
package app.scheduler;

import transport.TransportContext;

public final class WorkInitializer {
    public Object store;
    public WorkScheduler scheduler;

    public interface WorkScheduler {
        void schedule(TransportContext context, int attemptNumber, boolean force);
    }
}
