// Stand-in for datatransport's Uploader under the name the code uses: its metrics store.
package app.scheduler;

public final class Uploader {
    public Object metricsStore;
}
