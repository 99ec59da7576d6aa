/*
 * Passes the given flag straight to setShareIdentityEnabled on the supplied ActivityOptions.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper2 {
  public static void setShareIdentity(ActivityOptions activityOptions, boolean shareIdentity) {
    activityOptions.setShareIdentityEnabled(shareIdentity);
  }
}
