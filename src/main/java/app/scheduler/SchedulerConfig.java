/*
 * Computes retry delays per priority from a clock and a map of per-priority settings. equals,
 * hashCode and toString use both fields.
 */
package app.scheduler;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerConfig {

    public final Clock clock;
    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    /**
     * Starts from window × 3^(attempts−1) and scales it up by max(1, ln 10000 / ln(window ×
     * (attempts−1))). It then takes at least the time until nextCallTime and at most
     * maxAllowedDelay. Example: window 1000 and numberOfAttempts 2 give about 1000 × 3 × 1.33,
     * roughly 4000.
     */
    public long computeDelay(Priority priority, long nextCallTime, int numberOfAttempts) {
        long untilNextCall = nextCallTime - clock.getTime();
        ConfigValue config = (ConfigValue) values.get(priority);
        long window = config.delta;
        int attempts = numberOfAttempts - 1;

        long maxJitter = window > 1 ? window : 2;
        double jitterFactor = Math.max(1, Math.log(10000) / Math.log(maxJitter * attempts));
        long jitter = (long) (Math.pow(3, attempts) * window * jitterFactor);

        return Math.min(Math.max(jitter, untilNextCall), config.maxAllowedDelay);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (o instanceof SchedulerConfig) {
            SchedulerConfig that = (SchedulerConfig) o;
            return this.clock.equals(that.clock) && this.values.equals(that.values);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 1000003;
        hash ^= clock.hashCode();
        hash = hash * 1000003 ^ values.hashCode();
        return hash;
    }

    public String toString() {
        return "SchedulerConfig{clock=" + clock + ", values=" + values + "}";
    }
}
