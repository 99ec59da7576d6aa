/*
 * Contract for setting a tint color list and tint blend mode on compound drawables.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CompoundDrawableTintable {
  void setSupportCompoundDrawablesTintList(ColorStateList tint);

  void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode);
}
