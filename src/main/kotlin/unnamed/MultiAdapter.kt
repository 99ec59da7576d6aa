/*
 * Routes several view and list callbacks to one host object picked by kind, casting value to the
 * type that kind expects. Submitting a search resets the catalog's shared query state, swaps the
 * category grid for the results list and posts a search task. Pull-to-refresh, load-more, start
 * and popup clicks branch on kind in the same way. onDimensionsChanged moves the article header
 * and button bar as content scrolls. A kind whose value has the wrong type fails with
 * ClassCastException when its callback fires.
 */
package unnamed

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obroto.inoreader.InoReaderApp
import com.obroto.inoreader.R
import com.obroto.inoreader.activities.MainActivity
import com.obroto.inoreader.activities.PageActivity
import com.obroto.inoreader.fragments.NavigationDrawerFragment
import com.obroto.inoreader.inotypes.InoFeedArticle
import com.obroto.inoreader.rules.RuleEditActivity



class MultiAdapter : PopupCallback, Startable, DimensionListener, RefreshListener, SwipeRefreshLayout.OnRefreshListener,
    SearchView.OnQueryTextListener {

    /**
     * Chooses the branch each callback takes, so it fixes which type value must hold.
     */
    @JvmField
    val kind: Int
    @JvmField
    var value: Any? = null

    constructor(kind: Int, data: Any?) {
        this.kind = kind
        this.value = data
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // kind 11: the catalog searches the directory for the submitted text
        CatalogFragment.searchQuery = query
        CatalogFragment.searchOffset = 0
        val catalog = value as CatalogFragment
        catalog.pendingQuery = query
        // the results list replaces the category grid
        CatalogFragment.isListReady = true
        catalog.categoryGrid.visibility = View.GONE
        catalog.categoryList.visibility = View.VISIBLE
        catalog.hideKeyboard()
        // The search itself runs later on the main handler, as a MultiTaskRunnable carrying the
        // query, the code 15 and this adapter.
        InoReaderApp.mainHandler.post(MultiTaskRunnable(query, 15, this))
        // Returning true tells SearchView the submission is handled, so it skips its default
        // action.
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        CatalogFragment.searchQuery = newText
        // Only the shared query text is updated; returning false leaves SearchView's default
        // handling in place.
        return false
    }

    private fun s() {}

    private fun t() {}

    override fun onRefresh() {
        // Kind 6 clears the read flag and the stream continuation before reloading articles; every
        // other kind reloads the navigation drawer items.
        when (kind) {
            6 -> {
                val articleState = (InoReaderApp.appState);
                articleState.isRead = false;
                articleState.streamContinuation = ""
                (value as ArticlesFragment2).getArticles()
            }
            else -> (value as NavigationDrawerFragment).loadInoItems()
        }
    }

    override fun start2() {
        when (kind) {
            // Kinds 6 and 8 ignore start2; the others hide the page activity's button bar if there
            // is one.
            6, 8 -> Unit
            else -> (value as ContentFragment).pageActivity?.hideButtonBar() ?: return
        }
    }

    override fun stop() {
        when (kind) {
            // Kind 8 stops the load-more indicator, then asks the articles fragment for more.
            8 -> {
                (value as ArticlesFragment).run {
                    swipeLayout.setLoadingMore(false)
                    loadMore()
                }
            }

            else -> {
                (value as ContentFragment).run {
                    try {
                        // With the normal pull direction, a valid selection is opened by its
                        // canonical link after recording whether the window is in full screen.
                        if (!InoReaderApp.settings.invertUpDownPull) {
                            // An out-of-range selectedIndex, such as -1 or articleList.size, only
                            // stops the loading indicator.
                            if (InoReaderApp.appState.let { it -> (it.selectedIndex < 0 || it.selectedIndex >= it.articleList.size) }) {
                                swipeLayout.setLoadingMore(false)
                                return@run
                            }
                            isFullscreenRequested = (requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0
                            InoReaderApp.uiTrimAllowed = true
                            ExternalLinks.openLink(requireActivity(), ((InoReaderApp.appState.let { it ->
                                it.articleList[it.selectedIndex] as InoFeedArticle }).canonical))
                            swipeLayout.setLoadingMore(false)
                        } else if (!InoReaderApp.isNetworkConnected() || InoReaderApp.appState.offlineMode) {
                            swipeLayout.setLoadingMore(false)
                            ToastUtil.show(
                                requireActivity(),
                                requireActivity().resources.getString(R.string.articles_available_online_mode),
                                ThemeColors.whiteColors[ThemeColors.currentTheme],
                                ThemeColors.redColors[ThemeColors.currentTheme],
                                3000
                            )
                        } else if (InoReaderApp.appState.let { it -> (it.selectedIndex < 0 || it.selectedIndex >= it.articleList.size)  }) {
                            swipeLayout.setLoadingMore(false)
                        } else if (requireActivity() is PageActivity) pageActivity!!.toggleReadability()
                    } catch (e: java.lang.Exception) {
                        // Any exception in this branch is logged under a fixed tag instead of
                        // escaping the callback.
                        ErrorLogger.log(e, StringBuilder("EXCEPTION 6: "), "INOREADER");
                    }
                }
            }
        }
    }

    override fun onDimensionsChanged(i: Int, i1: Int) {
        (value as ContentFrameFragment).apply {
        // The touch time is recorded before any early return, even when auto-loading is off.
        lastTouchTime = System.currentTimeMillis();
        if (!autoLoadEnabled) return;
        if (activity == null) return;
        val host = articleListFragment ?: return
        // Null unless hosted by a MainActivity, so the top bar only moves there, and only outside
        // full screen.
        val activity: Activity? = if (activity is MainActivity) (activity as MainActivity) else null;
        val flag = (requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        // The header and bottom bar follow the scroll only in full screen or when
        // updateTopImageFade(true) is at least 1.0.
        if (flag || !(updateTopImageFade(true) < 1.0)) {
        val y = host.topBar.y;
        val height = host.topBar.height.toFloat();

        // Scrolling with i below i1 on the selected article slides the top bar down by i1 - i,
        // capped at 0; for example y = -40, i = 10, i1 = 25 gives min(-25, 0) = -25.
        if ((i < i1) &&  InoReaderApp.appState.selectedIndex == articlePosition) {
            if (y < 0 && activity != null && (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                host.topBar.setY(kotlin.math.min(y + i1 - i, 0.0f))
            }

            // The button bar is shown only when it is hidden and untagged, and either i is nonzero
            // or loadingFlag is set.
            if (((host.buttonBar.visibility != View.VISIBLE) && host.buttonBar.tag == null) && (i != 0 || loadingFlag)) {
                host.showButtonBar()
            }
        } else if ((i > i1) && (InoReaderApp.appState.selectedIndex == articlePosition)) {
            val f1 = -height
            if (y > f1 && activity != null && (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                host.topBar.setY(kotlin.math.max(y + i1 - i, f1))
            }

            // Hiding needs an untagged bar and a nonzero i1.
            if (((host.buttonBar.visibility != View.GONE) && host.buttonBar.tag == null) &&  i1 != 0) host.hideButtonBar();
        }
        } else {
            // not in full screen: keep the header pinned at the top
            host.topBar.setY(0.0f);
            // A bar that is already visible or tagged is left alone.
            if ((host.buttonBar.visibility == View.VISIBLE) || host.buttonBar.tag != null) {
            } else {
                host.showButtonBar();
            }
        }
        }
    }

    override fun onPopupClick(n: PopupTouchState) {
        when (kind) {
            // Kind 3 shows the keyboard for the popup's anchor view through the rule action
            // adapter's activity; other kinds go through the conditions adapter, whose activity
            // must be a RuleEditActivity.
            3 -> (value as RuleActionAdapter).activity.showKeyboard(n.anchorView)
            else -> ((value as ConditionsAdapter).activity as RuleEditActivity).showKeyboard(n.anchorView)
        }
    }

}
