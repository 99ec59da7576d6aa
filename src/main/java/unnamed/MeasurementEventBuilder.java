/*
 * Message builder whose setters write one long or string value into the measurement instance. Each
 * setter calls copyOnWrite and clears isBuilt when isBuilt is true, then passes the value to a
 * static method of x.
 */
package unnamed;

public final class MeasurementEventBuilder extends MessageBuilder {
   public MeasurementEventBuilder(com.google.android.gms.internal.measurement.g0 message) {
      super(message);
   }

   public final void setLongValue(long value) {
      if (this.isBuilt) {
         this.copyOnWrite();
         this.isBuilt = false;
      }

      com.google.android.gms.internal.measurement.x.v((com.google.android.gms.internal.measurement.x)this.instance, value);
   }

   public final void setStringValue(String value) {
      if (this.isBuilt) {
         this.copyOnWrite();
         this.isBuilt = false;
      }

      com.google.android.gms.internal.measurement.x.s((com.google.android.gms.internal.measurement.x)this.instance, value);
   }

   public final void setIntValue(long value) {
      if (this.isBuilt) {
         this.copyOnWrite();
         this.isBuilt = false;
      }

      // setIntValue takes a long and writes it through x.r, separate from the x.v call used by
      // setLongValue.
      com.google.android.gms.internal.measurement.x.r((com.google.android.gms.internal.measurement.x)this.instance, value);
   }
}
