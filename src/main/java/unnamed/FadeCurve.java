/*
 * Computes a volume level for a moment in time from a fade-in phase and an optional ramp phase.
 */
package unnamed;

public final class FadeCurve {
   public int fadeInDuration;
   public float targetLevel;
   public long lastUpdate;
   public int fadeOutDuration;
   public long rampStart;
   public float endLevel;
   public float startLevel;
   public int rampDuration;
   public long startTime;

   public final float getVolumeAt(long time) {
      long start = this.startTime;
      if (time < start) {
         return 0.0F;
      } else {
         long rampStart = this.rampStart;
         // A negative rampStart keeps the curve in fade-in. The ramp rises from 1-targetLevel to
         // 1.0; with targetLevel 0.4 at half progress it gives 0.5*0.4+0.6=0.8.
         if (rampStart >= 0L && time >= rampStart) {
            float progress = AutoScroller.clamp((float)(time - rampStart) / (float)this.rampDuration, 0.0F, 1.0F);
            float level = this.targetLevel;
            return progress * level + (1.0F - level);
         } else {
            // Fade-in tops out at 0.5; 500 ms into a 1000 ms fadeInDuration gives 0.25.
            return AutoScroller.clamp((float)(time - start) / (float)this.fadeInDuration, 0.0F, 1.0F) * 0.5F;
         }
      }
   }
}
