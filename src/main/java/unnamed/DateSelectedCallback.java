package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.BoardView;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One class for several small roles, told apart by kind. Kind 0 is the access-ordered map behind
 * KeyHelpDialog's cache; kind 15 is the splash handling of BootstrapActivity below API 31
 * (BootstrapSplashDelegate takes over from API 31).
 */
public class DateSelectedCallback implements JellyToggleButton.OnStateChangeListener, BoardView.BoardListener, CallbackHolder {
    /** Kind 6: the full-content upgrade popup of ArticleFetchTask; its button opens the upgrade screen. */
    @Override
    public void notifyDismissed(boolean showPurchases) {
        if (this.kind != 6 || !showPurchases) return;
        android.app.Activity activity = ((ArticleFetchTask) this.host).pageActivity;
        activity.startActivity(new android.content.Intent(activity, com.obroto.inoreader.activities.UpgradeActivity.class));
    }

    /** Kind 10: ReorderFragment's board. Nothing happens when a row is picked up. */
    @Override
    public void onItemDragStarted(int column, int row) {
    }

    /**
     * Kind 10: a row dropped at a new place sends the new order (the rows' ids joined) for the
     * shown folder, or for the root when none is shown. Offline, nothing is sent and a toast shows.
     */
    @Override
    public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
        if (this.kind != 10 || fromRow == toRow) return;
        ReorderFragment fragment = (ReorderFragment) this.host;
        if (!InoReaderApp.isNetworkConnected()) {
            ToastUtil.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            return;
        }
        StringBuilder order = new StringBuilder();
        for (Object row : fragment.items) {
            order.append(((ArticleState) ((Pair) row).second).summary);
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("s", fragment.selectedFeed == null ? "user/-/state/com.google/root" : fragment.selectedFeed.label));
        params.add(new NameValuePair("k", "subscription-ordering"));
        params.add(new NameValuePair("v", order.toString()));
        new ApiTask(fragment, ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, "preference/stream/set"), params).execute(new String[0]);
    }

    /**
     * Kind 5: the download switches of OfflineSettingsActivity. Full-content downloads allow at
     * most 100 articles, others 1000, so the article bar's range follows that switch.
     */
    @Override
    public void onStateChange(float process, State state, JellyToggleButton jtb) {
        if (this.kind != 5 || (process != 1.0f && process != 0.0f)) return;
        Activity activity = (Activity) this.host;
        if (jtb.getId() == R.id.switch_download_full_content) {
            SeekBar maximumArticles = (SeekBar) activity.findViewById(R.id.sb_maximum_articles);
            maximumArticles.setMax(jtb.isChecked() ? 100 : 1000);
            ((TextView) activity.findViewById(R.id.txt_maximum_articles_value)).setText(String.valueOf(maximumArticles.getProgress()));
        }
    }

    public final int kind;
    public final Object host;
    public LinkedHashMap map;

    public DateSelectedCallback(int kind) {
        this(kind, null);
    }

    public DateSelectedCallback(int kind, Object host) {
        this.kind = kind;
        this.host = host;
        if (kind == 0) {
            // Access order, so the first entry is always the least recently used.
            this.map = new LinkedHashMap(0, 0.75f, true);
        }
    }

    /** Switches the activity from its splash theme to the theme named by postSplashScreenTheme. */
    public void applyPostSplashTheme() {
        Activity activity = (Activity) this.host;
        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true) && typedValue.resourceId != 0) {
            activity.setTheme(typedValue.resourceId);
        }
    }
}
