package unnamed;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * Passes search text and filter changes to the discover search activity and reloads its results.
 */
@SuppressWarnings("unused")
public final class DiscoverSearchListener implements LoadCallback {
  public final DiscoverSearchActivity activity;

  public DiscoverSearchListener(DiscoverSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(String it) {
    // Unlike onComplete, this sets the website filter to the given text instead of clearing it,
    // then forces a reload.
    DiscoverSearchActivity activity = this.activity;
    activity.websiteName = it;
    activity.search(true);
  }

  public void setQuery(String query) {
    // Reload only when the value actually changed
    DiscoverSearchActivity activity = this.activity;
    // languageCode must not be null here or equals throws; a null query counts as a change.
    if (!activity.languageCode.equals(query)) {
      activity.languageCode = query;
      activity.search(true);
    }
  }

  @Override
  public void onComplete() {
    // Clear the filter and reload
    DiscoverSearchActivity activity = this.activity;
    activity.websiteName = "";
    activity.search(true);
  }
}
