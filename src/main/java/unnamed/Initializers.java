/*
 * Interface constants set during class initialisation, in textual order: singleton becomes 0, then
 * zzbz.a() is called and ready becomes true.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbz;

public interface Initializers {
  static boolean computeReady() {
    zzbz.a();
    return true;
  }

  static int initialValue() {
    return 0;
  }

  static int singleton = initialValue();
  static boolean ready = computeReady();
}
