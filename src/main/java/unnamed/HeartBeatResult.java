/*
 * Value object that pairs a user-agent string with a list of used dates, and derives equality,
 * hashing and its text form from both fields. A null userAgent is refused when the object is
 * built. usedDates is not checked, so a null list makes equals and hashCode throw.
 */
package unnamed;

import java.util.ArrayList;

public final class HeartBeatResult {
    public final String userAgent;
    public final ArrayList usedDates;

    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        if (userAgent == null) {
            ErrorUtils.fail("Null userAgent");
            throw null;
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HeartBeatResult)) {
            return false;
        }
        HeartBeatResult result = (HeartBeatResult) other;
        return this.userAgent.equals(result.userAgent) && this.usedDates.equals(result.usedDates);
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes with the multiplier 1000003 as (h1 ^ 1000003) * 1000003 ^ h2;
        // int overflow wraps silently.
        return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
    }
}
