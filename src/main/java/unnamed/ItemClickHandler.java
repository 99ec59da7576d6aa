/*
 * Handles taps on list rows, with caseId choosing the behaviour and deciding how owner and data
 * are cast. Cases 1, 2 and 6 edit the required flags of a SectionItem list held by a
 * ViewClickHandler and mirror them onto a ListView. Case 5 marks one ArticleState in a ListState
 * as the current selection, records its label and link, and schedules a TaskRunner. Cases 3, 4 and
 * 7 toggle an InoCategory's selected flag. Every other caseId edits an ArticleShareAction's
 * privacy options and saves the choice to shared preferences. Each branch changes the model
 * objects first and then tells the view to redraw.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;
import java.util.HashSet;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Meaning depends on caseId: a ListView for cases 1, 2 and 6, an ArrayList of InoCategory for
     * 3, 4 and 7, and a PrivacyListAdapter for the default branch. Case 5 never reads it.
     */
    public final Object data;
    /**
     * Set once by a constructor and fixed for the handler's lifetime, so one instance always runs
     * the same branch of onItemClick.
     */
    public final int caseId;
    /**
     * A ViewClickHandler for cases 1, 2 and 6, a ListState for case 5, an ItemListAdapter2 for 3,
     * 4 and 7, and an ArticleShareAction for the default branch.
     */
    public final Object owner;

    public ItemClickHandler(Object owner, int caseId, Object data) {
        this.caseId = caseId;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onItemClick(AdapterView parentView, View selectedItemView,
        int position, long id) {
        // Each branch casts owner and data to the types its caseId implies. A mismatch throws
        // ClassCastException, and only cases 1, 2 and 6 catch it.
        switch (caseId) {
        case 6:
            // The SectionItem list lives in the owning ViewClickHandler's payload, and its indexes
            // match the ListView rows one to one.
            ArrayList comps = (ArrayList) ((ViewClickHandler) owner).payload;
            ErrorLogger.logValue(position, "ItemClick: ", "INOREADER");
            try {
                // Rows whose modifiers are zero are not selectable. For them the flags stay as
                // they are, and only the check marks are re-synced below.
                if (((SectionItem) comps.get(position)).modifiers != 0) {
                    // the clicked row must be a CheckedTextView
                    CheckedTextView checked = (CheckedTextView) selectedItemView;
                    // Rows 1 and 2 act as exclusive choices. Picking either clears every other
                    // selectable flag, although row 0's flag is left alone. Row 3, and row 0 when
                    // it is selectable, change nothing here.
                    if (position == 1) {
                        ((SectionItem) comps.get(position)).required = true;
                        // Clearing starts at index 2 because row 1 has just been set and row 0 is
                        // left untouched.
                        for (int i = 2; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position == 2) {
                        ((SectionItem) comps.get(position)).required = true;
                        ((SectionItem) comps.get(1)).required = false;
                        // Row 1 has already been cleared explicitly, so the loop starts at row 3.
                        for (int i = 3; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position > 3) {
                        ((SectionItem) comps.get(1)).required = false;
                        ((SectionItem) comps.get(2)).required = false;
                        ((SectionItem) comps.get(position)).required = !((SectionItem) comps.get(position)).required;
                        // Counts required rows across the whole list, including row 0. Example:
                        // rows 4 and 5 are required and row 5 is tapped. It toggles off, the count
                        // is 1 from row 4, and it stays off. Tapping row 4 next gives a count of
                        // 0, so it is switched back on.
                        int c = 0;
                        for (int i = 0; i < comps.size(); i++) {
                            c += (((SectionItem) comps.get(i)).required ? 1 : 0);
                        }
                        // Keeps at least one row required, so the last selected row cannot be
                        // turned off.
                        if (c < 1) {
                            ((SectionItem) comps.get(position)).required = true;
                        }
                    }
                }
                // Pushes every flag to the ListView so its check marks match the model, including
                // changes made to rows other than the tapped one.
                for (int i = 0; i < comps.size(); i++) {
                    ((ListView)data).setItemChecked(i, ((SectionItem) comps.get(i)).required);
                }
            } catch (Exception ex) {
                // Catches a failed cast or an out-of-range index. Any flags set before the failure
                // stay set, but the ListView sync above is skipped.
                ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 11: "), "INOREADER");
            }
            return;
        case 5:
            // Selection state is held in the ListState's items and written back into the same
            // ListState's query and title fields.
            final ListState listState = (ListState) owner;
            final ArrayList items = (ArrayList) listState.items;
            final ArticleState clicked = (ArticleState) items.get(position);
            // Taken as a whole, the test fails only for the folders, subscriptions, teams and
            // channels labels. Every other label, including ones not listed, passes.
            if (clicked.label.equals("state/com.google/root")
                    || clicked.label.equals("state/com.google/starred")
                    || clicked.label.equals("state/com.google/saved-web-pages")
                    || !clicked.label.equals("state/com.google/folders")
                            && (clicked.label.equals("state/com.google/tags")
                            || clicked.label.equals("state/com.google/searches")
                            || !clicked.label.equals("state/com.google/subscriptions")
                            && !clicked.label.equals("state/com.google/teams") && !clicked.label
                            .equals("state/com.google/channels"))) {
                // The read flag serves here as a single-selection marker: it is cleared on every
                // item before the tapped one is set.
                for (final Object item : items) {
                    ((ArticleState) item).read = false;
                }
                clicked.read = true;
                ((ItemListAdapter2) listState.adapter).notifyDataSetChanged();
                // The label becomes the ListState's query and the link its title. These are set
                // before the delayed task is posted so that the task runs against the new values.
                listState.query = clicked.label;
                listState.title = clicked.link;
                ((ListView) listState.listView).postDelayed(new TaskRunner(4, this), 250L);
            }
            break;
        // Cases 3, 7 and 4 are identical. Each flips the tapped category's selected flag and
        // refreshes the ItemListAdapter2 held in owner.
        case 3:
            ArrayList categories = (ArrayList) data;
            InoCategory category = (InoCategory) categories.get(position);
            category.selected = !category.selected;
            ((ItemListAdapter2) owner).notifyDataSetChanged();
            break;
        case 7:
            categories = (ArrayList) data;
            category = (InoCategory) categories.get(position);
            category.selected = !category.selected;
            ((ItemListAdapter2) owner).notifyDataSetChanged();
            break;
        case 4:
            categories = (ArrayList) data;
            category = (InoCategory) categories.get(position);
            category.selected = !category.selected;
            ((ItemListAdapter2) owner).notifyDataSetChanged();
            break;
        // Case 2 runs the same steps as case 6 above, including the mutual-exclusion rules for
        // rows 1 and 2 and the rule that at least one row stays required.
        case 2:
            comps = (ArrayList) ((ViewClickHandler) owner).payload;
            ErrorLogger.logValue(position, "ItemClick: ", "INOREADER");
            try {
                if (((SectionItem) comps.get(position)).modifiers != 0) {
                    // the clicked row must be a CheckedTextView
                    CheckedTextView checked = (CheckedTextView) selectedItemView;
                    if (position == 1) {
                        ((SectionItem) comps.get(position)).required = true;
                        for (int i = 2; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position == 2) {
                        ((SectionItem) comps.get(position)).required = true;
                        ((SectionItem) comps.get(1)).required = false;
                        for (int i = 3; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position > 3) {
                        ((SectionItem) comps.get(1)).required = false;
                        ((SectionItem) comps.get(2)).required = false;
                        ((SectionItem) comps.get(position)).required = !((SectionItem) comps.get(position)).required;
                        int c = 0;
                        for (int i = 0; i < comps.size(); i++) {
                            c += (((SectionItem) comps.get(i)).required ? 1 : 0);
                        }
                        if (c < 1) {
                            ((SectionItem) comps.get(position)).required = true;
                        }
                    }
                }
                for (int i = 0; i < comps.size(); i++) {
                    ((ListView)data).setItemChecked(i, ((SectionItem) comps.get(i)).required);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 11: "), "INOREADER");
            }
            return;
        // Case 1 runs the same steps as cases 6 and 2.
        case 1:
            comps = (ArrayList) ((ViewClickHandler) owner).payload;
            ErrorLogger.logValue(position, "ItemClick: ", "INOREADER");
            try {
                if (((SectionItem) comps.get(position)).modifiers != 0) {
                    // the clicked row must be a CheckedTextView
                    CheckedTextView checked = (CheckedTextView) selectedItemView;
                    if (position == 1) {
                        ((SectionItem) comps.get(position)).required = true;
                        for (int i = 2; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position == 2) {
                        ((SectionItem) comps.get(position)).required = true;
                        ((SectionItem) comps.get(1)).required = false;
                        for (int i = 3; i < comps.size(); i++) {
                            ((SectionItem) comps.get(i)).required = false;
                        }
                    } else if (position > 3) {
                        ((SectionItem) comps.get(1)).required = false;
                        ((SectionItem) comps.get(2)).required = false;
                        ((SectionItem) comps.get(position)).required = !((SectionItem) comps.get(position)).required;
                        int c = 0;
                        for (int i = 0; i < comps.size(); i++) {
                            c += (((SectionItem) comps.get(i)).required ? 1 : 0);
                        }
                        if (c < 1) {
                            ((SectionItem) comps.get(position)).required = true;
                        }
                    }
                }
                for (int i = 0; i < comps.size(); i++) {
                    ((ListView)data).setItemChecked(i, ((SectionItem) comps.get(i)).required);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 11: "), "INOREADER");
            }
            return;
        // Runs for any caseId not listed above. Here the SectionItem list comes from the
        // ArticleShareAction rather than from data.
        default:
            ArticleShareAction shareAction = ((ArticleShareAction) owner);
            ArrayList<SectionItem> options = shareAction.privacyOptions;

            SectionItem fs = options.get(position);
            // Only options with modifiers equal to 1 react. A tap on any other row changes nothing
            // and saves nothing.
            if (fs.modifiers == 1) {
                // Position 1 sets privacy to 0 and position 2 sets it to 1, each leaving only
                // itself required. Any other position, including 0 and 3, sets privacy to 2 and
                // toggles itself.
                switch (position) {
                    case 1:
                        shareAction.privacy = 0;
                        for (SectionItem o : options) {
                            o.required = false;
                        }
                        fs.required = true;
                        break;
                    case 2:
                        shareAction.privacy= 1;
                        for (SectionItem o : options) {
                            o.required = false;
                        }
                        fs.required = true;
                        break;
                    default:
                        shareAction.privacy= 2;
                        // Rows 1 and 2 are exclusive with the togglable rows, so both are cleared
                        // before the toggle.
                        options.get(1).required = false;
                        options.get(2).required = false;
                        fs.required = !fs.required;

                        // The count runs over every option, whatever its modifiers. Example: if
                        // only the tapped row was required, toggling it leaves the count at 0 and
                        // it is turned back on.
                        int cnt = 0;
                        for (SectionItem o : options) {
                            cnt += o.required ? 1 : 0;
                        }
                        if (cnt == 0 ) {
                            fs.required = true;
                        }
                        break;
                }
                ((PrivacyListAdapter) data).notifyDataSetChanged();
                shareAction.refresh();
                // The saved set holds the privacy number as a string plus the names of all
                // required options with modifiers equal to 1. Because it is a HashSet, duplicate
                // names collapse into one entry.
                HashSet<String> mypub = new HashSet<String>();
                mypub.add(shareAction.privacy + "");

                for (SectionItem o : options) {
                    if (o.modifiers == 1) {
                        if (o.required) {
                            mypub.add(o.name);
                        }
                    }
                }
                // The choice is stored per account, keyed by the current user's id, and apply()
                // writes it asynchronously.
                SharedPreferences settings = InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putStringSet("LastPrivacyChecked_" + InoReaderApp.appState.account.userId, mypub);
                editor.apply();
                ErrorLogger.logBuilder(new StringBuilder().append("LastPrivacyChecked_"), InoReaderApp.appState.account.userId, "INOREADER");
            }
            break;
        }
    }

    /**
     * Used by cases 3, 4 and 7, where data is the category list and owner is the adapter to
     * refresh.
     */
    public ItemClickHandler(ArrayList list, BaseAdapter adapter, int i) {
        caseId = i;
        data = list;
        owner = adapter;
    }
}
