/*
 * Immutable value holding two long settings and a set of flags. equals, hashCode and toString all
 * cover the same three fields, so two instances built from equal arguments compare equal and hash
 * alike.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {
   public final long delta;
   public final long maxAllowedDelay;
   public final Set flags;

   public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
      this.delta = delta;
      this.maxAllowedDelay = maxAllowedDelay;
      this.flags = flags;
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ConfigValue)) {
         return false;
      } else {
         ConfigValue that = (ConfigValue)other;
         // Calls flags.equals, so a null flags set cannot be compared.
         if(this.delta == that.delta && this.maxAllowedDelay == that.maxAllowedDelay && this.flags.equals(that.flags)) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      long delta = this.delta;
      // Folds the 64-bit value into 32 bits by XORing its halves; for example, 1 and 1L<<32 both
      // fold to 1.
      int deltaHash = (int)(delta ^ delta >>> 32);
      long maxDelay = this.maxAllowedDelay;
      int maxDelayHash = (int)(maxDelay ^ maxDelay >>> 32);
      // Works as h = 1000003, then h = (h ^ field) * 1000003 for each long field in turn, and
      // finally XORs in the flags hash.
      return (maxDelayHash ^ (deltaHash ^ 1000003) * 1000003) * 1000003 ^ this.flags.hashCode();
   }

   @Override
   public final String toString() {
      long delta = this.delta;
      long maxDelay = this.maxAllowedDelay;
      // String.valueOf prints a null set as "null"; the result looks like ConfigValue{delta=5,
      // maxAllowedDelay=10, flags=[A]}.
      String flagsText = String.valueOf(this.flags);
      StringBuilder builder = new StringBuilder("ConfigValue{delta=");
      builder.append(delta);
      builder.append(", maxAllowedDelay=");
      builder.append(maxDelay);
      builder.append(", flags=");
      builder.append(flagsText);
      builder.append("}");
      return builder.toString();
   }
}
