/*
 * Handles taps in the highlighters list, whose adapter source is a HighlightersActivity. Action 0
 * is a row tap that opens the editor for that highlighter. Any other action is a more-button tap
 * that positions and shows the shared more menu beside the tapped row. Both read the row position
 * from the clicked view's Integer tag, and both do nothing if the activity is no longer alive.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.listviews.InoListView;

import org.json.JSONException;
import org.json.JSONObject;

public final class HighlighterClickListener2
        implements View.OnClickListener {

    public final int action;
    public final ItemListAdapter2 owner;

    public HighlighterClickListener2(ItemListAdapter2 owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                HighlightersActivity a = (HighlightersActivity) owner.source;
                if (ErrorLogger.isActivityAlive(a)) {
                    // The tag is the row index into the account's highlighters, and the entry at
                    // that index is sent to the editor as JSON text.
                    Integer tag = (Integer) v.getTag();
                    // A tap while the more menu shows only hides it
                    // and does not open the editor.
                    if (a.moreMenu.getVisibility() == View.VISIBLE) {
                        a.hideMoreMenu();
                        return;
                    } else {
                        try {
                            JSONObject key = InoReaderApp.appState.account.highlighters.getJSONObject(tag);
                            Intent intent = new Intent(a.activity, EditHighlighterActivity.class);
                            intent.putExtra("highlighter", key.toString());
                            a.startActivity(intent);
                            a.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                        } catch (JSONException ignored) {
                        }

                    }
                }
                return;
            }

            default: {
                HighlightersActivity a = (HighlightersActivity) owner.source;
                if (ErrorLogger.isActivityAlive(a)) {
                    int position = ((Integer) v.getTag()).intValue();
                    AppLog.debug("NEWSAPP", "moreClick " + position);
                    InoListView list = a.listView;
                    int count = list.getChildCount();
                    int idx = list.getFirstVisiblePosition();
                    // This is the last visible adapter position. For example, first visible 10
                    // with 5 child views gives 14, so only positions 10 to 14 have a view.
                    int noElements = count + idx - 1;
                    View view;
                    if (position < idx || position > noElements) {
                        view = null;
                    } else {
                        // Child views are indexed from the first visible row, so position 12 maps
                        // to child 2 when row 10 is first.
                        view = list.getChildAt(position - idx);
                    }
                    // Positions outside the visible range have no view, so the menu is left
                    // untouched.
                    if (view != null) {
                        float topPosition = view.getY();
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) a.moreMenu.getLayoutParams();
                        // The top margin is the row's y within the list plus 80dp, and the right
                        // margin is 12dp.
                        layout.setMargins(0, AppUtils2.dpToPx(80) + (int) topPosition, AppUtils2.dpToPx(12), 0);
                        a.moreMenu.setLayoutParams(layout);
                        // The menu carries on its tag the row position it was opened for.
                        a.moreMenu.setTag(Integer.valueOf(position));
                        // The fade-in runs only when the menu was hidden; tapping another row
                        // while it shows just moves it.
                        if (a.moreMenu.getVisibility() != View.VISIBLE) {
                            a.moreMenu.setVisibility(View.VISIBLE);
                            a.moreMenu.setAlpha(0.0f);
                            a.moreMenu.animate().alpha(1.0f).setDuration(150L).setListener(null);
                        }
                    }
                }
                return;
            }
        }
    }
}
