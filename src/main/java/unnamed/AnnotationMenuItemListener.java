/*
 * Handles a menu item click on a page: for a pro account it runs a script in the selected page's
 * web view to get the selection offset within the article content element and passes the result to
 * a selection callback. Otherwise it shows an upgrade dialog and clears the page's text selection.
 */
package unnamed;

import android.view.MenuItem;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;

public final class AnnotationMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final PageActivity activity;

    public AnnotationMenuItemListener(final PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        final boolean isPro = InoReaderApp.appState.isProAccount();

        if (isPro) {
            activity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.evaluateJavascript("get_selection_offset(document.getElementById('article_content_div'));", new JsSelectionCallback(4, this));
        } else {
            new UpgradeDialog().showUpgradeDialog(activity.currentActivity, "AnnotationProUpgrade");
            activity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.evaluateJavascript("window.getSelection().removeAllRanges();", new JsNoopCallback(4));
        }

        // The click is reported as consumed on both paths.
        return true;
    }
}
