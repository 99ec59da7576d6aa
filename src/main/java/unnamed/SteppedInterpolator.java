/*
 * Maps animation progress onto equal shares for each step: whole steps are counted, and time
 * inside the current step adds elapsed / totalDuration.
 */
package unnamed;

import android.animation.TimeInterpolator;

public final class SteppedInterpolator implements TimeInterpolator {
   public int[] steps;
   public int stepCount;
   public int totalDuration;

   @Override
   public final float getInterpolation(float input) {
      int elapsed = (int)(input * (float)this.totalDuration + 0.5F);
      int stepCount = this.stepCount;
      int[] steps = this.steps;
      int index;

      // Find the step the elapsed time falls into and the time left inside it.
      for(index = 0; index < stepCount; ++index) {
         int step = steps[index];
         if (elapsed < step) {
            break;
         }

         elapsed -= step;
      }

      // Example: steps [100, 200], total 300, input 0.5 gives elapsed 150, then 50 after step 0,
      // so 1/2 + 50/300 ≈ 0.667; time past every step returns 1.0.
      return (float)index / (float)stepCount + (index < stepCount ? (float)elapsed / (float)this.totalDuration : 0.0F);
   }
}
