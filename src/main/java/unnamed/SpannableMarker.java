package unnamed;

import android.text.Spannable;

/**
 * Marker type for spannables, recognised by an instanceof check.
 */
public abstract class SpannableMarker implements Spannable {

}
