/*
 * Handles the pull-up gesture of ContentFragment2's swipe layout by picking one of two paths from
 * a global pull setting. Every path stops the loading spinner except the readability reload, which
 * leaves it running. Any exception is logged, and the spinner is stopped if the layout exists.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;

/**
 * Kind 14: the pull-up (load-more) gesture of ContentFragment2's SwipeToLoadLayout. With the
 * inverted pull setting it reloads the article through readability; otherwise it opens the
 * article's link. item is the wrapped row FadeUpdateListener mode 1 redraws.
 */
public final class FilterHolder implements OnLoadMoreListener {
    public final int kind;
    public final Object target;
    public Object item;

    public FilterHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLoadMore() {
        // kind is never checked, so target must be a ContentFragment2.
        ContentFragment2 m = (ContentFragment2) target;
        try {
            if (InoReaderApp.settings.invertUpDownPull) {
                if (!InoReaderApp.isNetworkConnected()) {
                    m.swipeLayout.setLoadingMore(false);
                    // Offline, the reload cannot run: the spinner stops and a red toast shows for
                    // 3000 ms.
                    ToastUtil.show(((AppCompatActivity) m.getActivity()), m.getActivity().getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (InoReaderApp.appState.currentArticle == null) {
                    m.swipeLayout.setLoadingMore(false);
                } else {
                    m.activity.toggleReadability();
                }
            } else {
                // Records whether the window was fullscreen before leaving for the link.
                m.fullScreen = (m.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                InoReaderApp.uiTrimAllowed = true;
                // A null currentArticle throws here, and the catch below stops the spinner.
                ExternalLinks.openLink(((AppCompatActivity) m.getActivity()), InoReaderApp.appState.currentArticle.canonical);
                m.swipeLayout.setLoadingMore(false);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 5: "), "INOREADER");
            // swipeLayout may be null when the failure came before it was set up.
            if (m.swipeLayout != null) {
                m.swipeLayout.setLoadingMore(false);
            }
        }
    }
}
