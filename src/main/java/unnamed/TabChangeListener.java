/*
 * One tab listener that serves two activities, with mode choosing which. Mode 0 moves the settings
 * pager to the selected tab and restyles the tabs. Any other mode rebuilds the widget
 * configuration's list of sources for tab "0", "1" or "2", refreshes the adapter, and recolors the
 * tab titles.
 */
package unnamed;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.WidgetConfigActivity;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final int mode;
    public final Activity activity;

    public TabChangeListener(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String str) {
        int i = 0;
        switch (this.mode) {
            case 0:
                // The activity is cast by mode, so a wrong pairing throws ClassCastException.
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                settingsActivity.pager.setCurrentItem(settingsActivity.tabHost.getCurrentTab());
                settingsActivity.updateTabStyles();
                break;
            default:
                ViewUtils2.setTextOnTarget("Tab changed: ", str, "INOREADER");
                WidgetConfigActivity widgetConfigActivity = (WidgetConfigActivity) this.activity;
                // The list is cleared first so each tab shows only its own entries. An unknown tab
                // id leaves it empty.
                widgetConfigActivity.items.clear();
                if (str.equals("0")) {
                    // Tab "0" holds one synthetic entry for the whole reading list. label and
                    // summary carry the same stream id, and link carries the localized display
                    // text.
                    ArticleState allArticles = new ArticleState();
                    allArticles.label = "state/com.google/reading-list";
                    allArticles.summary = "state/com.google/reading-list";
                    allArticles.link = widgetConfigActivity.getResources().getString(R.string.item_all_articles);
                    widgetConfigActivity.items.add(allArticles);
                    widgetConfigActivity.adapter.notifyDataSetChanged();
                } else if (str.equals("1")) {
                    int i2 = 0;
                    // Tab "1" copies registry entries whose label contains "/label/", keeping
                    // registry order.
                    while (i2 < WidgetConfigActivity.widgetRegistry.size()) {
                        if (((ArticleState) WidgetConfigActivity.widgetRegistry.get(i2)).label.contains("/label/")) {
                            widgetConfigActivity.items.add((ArticleState) WidgetConfigActivity.widgetRegistry.get(i2));
                        }
                        i2++;
                    }
                } else if (str.equals("2")) {
                    int i3 = 0;
                    // Tab "2" copies registry entries whose label starts with "feed/".
                    while (i3 < WidgetConfigActivity.widgetRegistry.size()) {
                        if (((ArticleState) WidgetConfigActivity.widgetRegistry.get(i3)).label.startsWith("feed/")) {
                            widgetConfigActivity.items.add((ArticleState) WidgetConfigActivity.widgetRegistry.get(i3));
                        }
                        i3++;
                    }
                }
                widgetConfigActivity.adapter.notifyDataSetChanged();
                try {
                    while (i < widgetConfigActivity.tabHost.getTabWidget().getChildCount()) {
                        widgetConfigActivity.tabHost.getTabWidget().getChildTabViewAt(i);
                        TextView textView = (TextView) widgetConfigActivity.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                        // Matches the tab id string to the index. With tab "1" selected, index 1
                        // gets the theme's full secondary color and the others get it at 0.5
                        // alpha.
                        if (str.equals(String.valueOf(i))) {
                            textView.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                        } else {
                            textView.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                        }
                        i++;
                    }
                } catch (Exception e) {
                    // Any failure while styling titles, such as a tab with no title TextView, is
                    // logged. updateTabColors still runs afterwards.
                    ErrorLogger.logException(e, new StringBuilder("setOnTabChangedListener Exception: "), "INOREADER");
                }
                widgetConfigActivity.updateTabColors();
                break;
        }
    }
}
