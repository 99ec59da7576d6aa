/*
 * Holds a clock and a map from Priority to dd settings. a() turns a target time and an attempt
 * number into a delay that grows about threefold per attempt, is at least targetTime minus
 * clock.c(), and is capped by the priority's b value.
 */
package unnamed;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class SchedulerConfig {
    public final fy0 clock;
    public final HashMap values;

    public SchedulerConfig(fy0 clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    public final long a(Priority priority, long targetTime, int attempt) {
        long millis = targetTime - this.clock.c();
        // A priority missing from the map leaves configValue null, and the next line then throws.
        dd configValue = (dd) this.values.get(priority);
        long delta = configValue.a;
        // Example with delta 1000: attempt 1 takes the log of 0, which is negative infinity, so
        // the factor is 1 and max is 1000. Attempt 2 gives 3 × 1000 × ln 10000 / ln 1000, about
        // 4000.
        long max = (long) (Math.pow(3.0d, attempt - 1) * delta * Math.max(1.0d, Math.log(10000.0d) / Math.log((double) ((delta > 1 ? delta : 2) * (attempt - 1)))));
        if (max <= millis) {
            max = millis;
        }
        return Math.min(max, configValue.b);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SchedulerConfig)) {
            return false;
        }
        SchedulerConfig config = (SchedulerConfig) obj;
        return this.clock.equals(config.clock) && this.values.equals(config.values);
    }

    @Override
    public final int hashCode() {
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
