package unnamed.librarycases;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import unnamed.*;

// Library code that R8 merged into unnamed.ViewUtils; kept here out of the build: no app job reaches it
final class ViewUtilsCases {

/**
 * Picks an API-level implementation once, at class load, and forwards the static calls to it.
 */

	public static ViewUtilsImpl impl;

	public static final ViewRectProperty translationAlphaProperty;

	static {
		if (Build.VERSION.SDK_INT >= 29) {
			impl = new ViewUtilsImplApi29();
		} else {
			impl = new ViewUtilsImpl();
		}
		translationAlphaProperty = new ViewRectProperty(5, Float.class, "translationAlpha");
		new ViewRectProperty(6, Rect.class, "clipBounds");
	}

	public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
		impl.setLeftTopRightBottom(view, left, top, right, bottom);
	}

	public static void setLeft(View view, int left) {
		impl.setLeft(view, left);
	}
}
