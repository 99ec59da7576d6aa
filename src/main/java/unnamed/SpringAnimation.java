/*
 * Damped-spring solver. Each update call takes the current position, velocity and elapsed time and
 * returns the position and velocity after that time, with the spring settling at finalPosition.
 * The first call derives the roots or the damped frequency from dampingRatio and naturalFrequency
 * and caches them. Both values must therefore be set before the first update.
 */
package unnamed;

public final class SpringAnimation {
   public double dampingRatio;
   public double finalPosition;
   public boolean started;
   public double position;
   /**
    * One result object is reused: every update overwrites and returns it, so read its values
    * before calling again.
    */
   public final SpringResult output;
   public double velocity;
   public double rootOne;
   public double rootTwo;
   public double dampedFrequency;
   public double naturalFrequency;

   public SpringAnimation() {
      // sqrt(1500) is about 38.73 rad/s; with dampingRatio 0.5 the default spring is under-damped.
      this.naturalFrequency = Math.sqrt(1500.0F);
      this.dampingRatio = 0.5;
      this.started = false;
      // Double.MAX_VALUE marks the final position as not set; update refuses to start until it is
      // replaced.
      this.finalPosition = Double.MAX_VALUE;
      this.output = new SpringResult(0);
   }

   public SpringAnimation(float finalPosition) {
      this.naturalFrequency = Math.sqrt(1500.0F);
      this.dampingRatio = 0.5;
      this.started = false;
      this.output = new SpringResult(0);
      this.finalPosition = (double)finalPosition;
   }

   public final SpringResult update(double currentPosition, double currentVelocity, long elapsedMillis) {
      if (!this.started) {
         if (this.finalPosition == Double.MAX_VALUE) {
            // If failState returns instead of throwing, update returns null.
            FirebaseComponentFactory.failState("Error: Final position of the spring must be set before the animation starts");
            return null;
         }

         double ratio = this.dampingRatio;
         if (ratio > 1.0) {
            double frequency = this.naturalFrequency;
            // The roots are -ratio*w plus or minus w*sqrt(ratio^2-1). Both are negative, so both
            // exponential terms decay.
            this.rootOne = Math.sqrt(ratio * ratio - 1.0) * frequency + -ratio * frequency;
            this.rootTwo = -ratio * frequency - Math.sqrt(ratio * ratio - 1.0) * frequency;
         } else if (ratio >= 0.0 && ratio < 1.0) {
            double frequency = this.naturalFrequency;
            // With the defaults this is sqrt(0.75)*38.73, about 33.54 rad/s.
            this.dampedFrequency = Math.sqrt(1.0 - ratio * ratio) * frequency;
         }

         this.started = true;
      }

      // Millis become seconds because the frequencies are per second; 16 ms gives 0.016.
      double time = (double)elapsedMillis / 1000.0;
      double displacement = currentPosition - this.finalPosition;
      double ratio = this.dampingRatio;
      double newPosition;
      double newVelocity;
      if (ratio > 1.0) {
         // over-damped
         double rootTwo = this.rootTwo;
         // The coefficients make the sum equal the displacement at time 0, and make its derivative
         // equal currentVelocity.
         double coefficientOne = (rootTwo * displacement - currentVelocity) / (rootTwo - this.rootOne);
         double coefficientTwo = displacement - coefficientOne;
         newPosition = Math.pow(Math.E, this.rootOne * time) * coefficientOne + Math.pow(Math.E, rootTwo * time) * coefficientTwo;
         newVelocity = Math.pow(Math.E, this.rootOne * time) * (coefficientOne * this.rootOne) + Math.pow(Math.E, rootTwo * time) * (coefficientTwo * rootTwo);
      } else if (ratio == 1.0) {
         // critically damped
         double frequency = this.naturalFrequency;
         // The position is (displacement + (w*displacement + v)*t)*e^(-w*t), and newVelocity is
         // its derivative by the product rule.
         double coefficient = frequency * displacement + currentVelocity;
         double sum = coefficient * time + displacement;
         newPosition = Math.pow(Math.E, -frequency * time) * sum;
         newVelocity = Math.pow(Math.E, -frequency * time) * coefficient + Math.pow(Math.E, -frequency * time) * sum * -frequency;
      } else {
         // under-damped
         double inverse = 1.0 / this.dampedFrequency;
         double frequency = this.naturalFrequency;
         // A sine amplitude of (ratio*w*x0 + v)/wd matches the starting velocity, and the cosine
         // amplitude is the displacement itself.
         double coefficient = (ratio * frequency * displacement + currentVelocity) * inverse;
         double decay = Math.pow(Math.E, -ratio * frequency * time);
         newPosition = (Math.sin(this.dampedFrequency * time) * coefficient + Math.cos(this.dampedFrequency * time) * displacement) * decay;
         newVelocity = (Math.cos(this.dampedFrequency * time) * (coefficient * this.dampedFrequency) + Math.sin(this.dampedFrequency * time) * (-this.dampedFrequency * displacement)) * decay + -frequency * newPosition * ratio;
      }

      this.output.value = (float)(newPosition + this.finalPosition);
      this.output.velocity = (float)newVelocity;
      return this.output;
   }
}
