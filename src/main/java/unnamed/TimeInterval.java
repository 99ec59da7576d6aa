/*
 * Immutable holder of two longs; the constructor takes scheduledSynchronizer first, then target.
 */
package unnamed;

public final class TimeInterval {
   public final long target;
   public final long scheduledSynchronizer;

   public TimeInterval(long scheduledSynchronizer, long target) {
      this.scheduledSynchronizer = scheduledSynchronizer;
      this.target = target;
   }
}
