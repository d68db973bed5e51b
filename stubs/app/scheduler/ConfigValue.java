// Stand-in for the datatransport scheduler's per-priority config value under the name the code uses.
package app.scheduler;

/** The back-off settings of one priority: the base delay and the longest delay allowed. */
public final class ConfigValue {
    public long delta;
    public long maxAllowedDelay;
}
