/*
 * Static helper reporting whether a view group clips children to padding.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewGroupUtils {
	public static boolean getClipToPadding(ViewGroup viewGroup) {
		return viewGroup.getClipToPadding();
	}
}
