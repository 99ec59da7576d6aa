/*
 * Immutable snapshot of three clock readings; equals, hashCode and toString all use every field.
 */
package unnamed;

public final class StartupTime {
   public final long elapsedRealtime;
   public final long epochMillis;
   public final long uptimeMillis;

   public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
      this.epochMillis = epochMillis;
      this.elapsedRealtime = elapsedRealtime;
      this.uptimeMillis = uptimeMillis;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         // Only another StartupTime with the same epochMillis, elapsedRealtime and uptimeMillis is
         // equal; any mismatch leaves matches at false.
         boolean matches = other instanceof StartupTime;
         boolean defaultResult = false;
         if (matches) {
            StartupTime that = (StartupTime)other;
            matches = defaultResult;
            if (this.epochMillis == that.epochMillis) {
               matches = defaultResult;
               if (this.elapsedRealtime == that.elapsedRealtime) {
                  matches = defaultResult;
                  if (this.uptimeMillis == that.uptimeMillis) {
                     return true;
                  }
               }
            }

            return matches;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      long epoch = this.epochMillis;
      long elapsed = this.elapsedRealtime;
      long uptime = this.uptimeMillis;
      // Each long is folded to an int as x ^ (x >>> 32), then mixed in with multiplier 1000003,
      // starting from 1000003. For example, 2^32+5 folds to 4.
      return (((int)(epoch ^ epoch >>> 32) ^ 1000003) * 1000003 ^ (int)(elapsed ^ elapsed >>> 32)) * 1000003 ^ (int)(uptime ^ uptime >>> 32);
   }

   @Override
   public final String toString() {
      long epoch = this.epochMillis;
      long elapsed = this.elapsedRealtime;
      long uptime = this.uptimeMillis;
      // The prefix is built here up to uptimeMillis=, and ViewUtils2.appendLongAndSuffix receives
      // the builder, the uptime and the closing brace.
      return ViewUtils2.appendLongAndSuffix(new StringBuilder("StartupTime{epochMillis=").append(epoch).append(", elapsedRealtime=").append(elapsed).append(", uptimeMillis="), uptime, "}");
   }
}
