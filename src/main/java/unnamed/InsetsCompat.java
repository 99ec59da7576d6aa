/*
 * Fallback window-insets implementation that wraps a WindowInsetsCompat and answers queries with
 * neutral values: zero insets, not round, not consumed and no display cutout, while the setters
 * and applyToView do nothing. CONSUMED is built once at class load with the insets builder for the
 * running SDK (30 and up, 29, or legacy) and is shared by every inset call. equals and hashCode
 * use what the query methods return rather than the wrapped field, so their results follow any
 * overrides of those methods.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {
	public static final WindowInsetsCompat CONSUMED;

	static {
		int sdk = Build.VERSION.SDK_INT;
		CONSUMED = (sdk >= 30 ? new InsetsBuilderApi30() : sdk >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBaseLegacy()).build().impl.getStableInsets().impl.getSystemWindowInsets().impl.getInsets();
	}

	public final WindowInsetsCompat insets;

	public boolean isRound() {
		return false;
	}

	public boolean isConsumed() {
		return false;
	}


	public WindowInsetsCompat getStableInsets() {
		return insets;
	}

	public WindowInsetsCompat getSystemWindowInsets() {
		return insets;
	}

	public InsetsCompat2 getMandatoryInsets() {
		// Mandatory, gesture and waterfall insets all delegate to getStatusBarInsets, so
		// overriding that one method changes all four results.
		return getStatusBarInsets();
	}

	public InsetsCompat2 getTappableElementInsets() {
		return InsetsCompat2.ZERO;
	}

	public InsetsCompat2 getSystemGestureInsets() {
		return getStatusBarInsets();
	}

	public InsetsCompat2 getStatusBarInsets() {
		return InsetsCompat2.ZERO;
	}

	public InsetsCompat2 getWaterfallInsets() {
		return getStatusBarInsets();
	}

	public InsetsCompat2 getInsetsForType(int typeMask) {
		return InsetsCompat2.ZERO;
	}

	public InsetsCompat(WindowInsetsCompat insets) {
		this.insets = insets;
	}

	public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
		// Offsets are ignored; every call gets the shared CONSUMED instance.
		return CONSUMED;
	}

	public void setRootInsets(WindowInsetsCompat windowInsetsCompat) {

	}


	public void setTypeInsets(InsetsCompat2[] insets) {

	}

	public void setSystemInsets(InsetsCompat2 insetsCompat2) {
	}


	public void applyToView(View view) {
	}

	public DisplayCutoutCompat2 getDisplayCutout() {
		return null;
	}

	public WindowInsetsCompat getInsets() {
		return insets;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof InsetsCompat)) {
			return false;
		}
		InsetsCompat other = (InsetsCompat)o;
		// Stable and system window insets are not compared.
		return isRound() == other.isRound() && isConsumed() == other.isConsumed() && Objects.equals(getStatusBarInsets(), other.getStatusBarInsets()) && Objects.equals(getTappableElementInsets(), other.getTappableElementInsets()) && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
	}

	@Override
	public int hashCode() {
		return Objects.hash(isRound(), isConsumed(), getStatusBarInsets(), getTappableElementInsets(), getDisplayCutout());
	}

}
