/*
 * An abstract base whose subclasses supply a Random through createRandom; its constructor passes 0
 * to the superclass.
 */
package unnamed;

import java.util.Random;

public abstract class RandomProviderBase extends ServiceHolderBase {
   public abstract Random createRandom();

   public RandomProviderBase() {
      super(0);
   }
}
