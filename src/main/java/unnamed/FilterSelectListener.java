package unnamed;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * The discover search list's link back to its screen: the row buttons reach the activity
 * through it.
 */
public final class FilterSelectListener {
    public final DiscoverSearchActivity activity;

    public FilterSelectListener(DiscoverSearchActivity activity) {
        this.activity = activity;
    }
}
