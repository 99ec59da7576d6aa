/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils {

}
