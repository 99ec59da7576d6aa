/*
 * Shows a full-screen, bottom-anchored dialog where the user picks one entry from the downloaded
 * folders, tags, searches, feeds, teams and channels, and reports the choice through a callback
 * when the dialog closes. show stores the starting selection and the listener, builds and themes
 * the views, then calls filterItems to fill the shared items list that the adapter displays.
 * Typing in the search box reruns filterItems and refreshes the adapter. Tapping a row updates
 * selectedItemId and selectedItemTitle and then dismisses the dialog after a short delay.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.adapters.SelectItemAdapter;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import np.NPFog;

public class SelectItemDialog {
    Activity mContext;
    String selectedItemId;
    String selectedItemTitle;
    /**
     * Backing list handed to the adapter. filterItems clears and refills this same instance rather
     * than replacing it, so the adapter sees the current rows after notifyDataSetChanged.
     */
    ArrayList<InoTagSubscription> items = new ArrayList<>();

    ListView listItems;
    SelectItemAdapter adapterItems;

    /**
     * Set by show and called from the dialog's dismiss listener. If it is null, dismissal reports
     * nothing.
     */
    private OnSelectItemDismissListener onSelectItemDismissDismissedListener;
    public interface OnSelectItemDismissListener {
        void onSelectItemDismissed(String itemId, String itemTitle);
    }

    /**
     * Rebuilds items from the downloaded list. It keeps only entries whose title contains s,
     * ignoring case by upper-casing both sides, sorts each category bucket, then adds fixed header
     * rows, each followed by its bucket. A null or empty s keeps every entry, and headers are
     * added even when their bucket is empty.
     */
    void filterItems(String s)
    {
        String sFind = "";
        if (!MiscUtils.isNullOrEmpty(s))
            sFind = s.toUpperCase();

        ArrayList<InoTagSubscription> labels = new ArrayList<>();
        ArrayList<InoTagSubscription> tags = new ArrayList<>();
        ArrayList<InoTagSubscription> searches = new ArrayList<>();
        ArrayList<InoTagSubscription> feeds = new ArrayList<>();
        ArrayList<InoTagSubscription> teams = new ArrayList<>();
        ArrayList<InoTagSubscription> channels = new ArrayList<>();

        // Each kept entry gets its checked flag recomputed from selectedItemId. Entries skipped by
        // the filter keep whatever flag they had but are not added to any bucket.
        for(var item: InoReaderApp.dataManager.mDownloadedItems) {

            if (MiscUtils.isNullOrEmpty(sFind))
               item.checked = item.id.equals(selectedItemId);
            else {
               if (item.title.toUpperCase().contains(sFind))
                   item.checked = item.id.equals(selectedItemId);
               else
                  continue;
            }

            // Buckets are chosen by the shape of the id, tested in this order, so an id starting
            // with feed/ goes to feeds even if it also contains /label/. An entry matching none of
            // these patterns is left out entirely.
            if (item.id.startsWith("feed/"))
                feeds.add(item);
            else if (item.id.contains("/label/")) {
                // Under /label/, the type field separates tags and saved searches from plain
                // folders.
                if (item.type.equals("tag"))
                    tags.add(item);
                else if (item.type.equals("active_search"))
                    searches.add(item);
                else
                    labels.add(item);
            }
            else if (item.id.startsWith("user/-/team/"))
                teams.add(item);
            else if (item.id.startsWith("user/-/channel/"))
                channels.add(item);
        }

        // Sorting each bucket separately makes the order within a group independent of the
        // download order.
        sortArray(labels);
        sortArray(tags);
        sortArray(searches);
        sortArray(feeds);
        sortArray(teams);
        sortArray(channels);

        // Cleared only after all buckets are built, then refilled in display order: main rows,
        // folders, tags header and tags, searches header and searches, subscriptions, teams and
        // channels.
        items.clear();
        // main folders
        InoTagSubscription it = new InoTagSubscription(-2, "state/com.google/root", "", mContext.getResources().getString(NPFog.d(2090070070)), 0, "", "", "all_items", null);
        // Fixed rows are checked the same way, so a previous choice such as the starred row shows
        // as ticked again.
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        it = new InoTagSubscription(-3, "state/com.google/starred", "", mContext.getResources().getString(NPFog.d(2090071086)), 0, "", "", "starred", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        it = new InoTagSubscription(-12, "state/com.google/saved-web-pages", "", mContext.getResources().getString(NPFog.d(2090070026)), 0, "", "", "saved-web-pages", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        it = new InoTagSubscription(-14, "state/com.google/folders", "", mContext.getResources().getString(NPFog.d(2090071847)), 0, "", "", "folders", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g folders
        items.addAll(labels);
        // tags
        it.checked = it.id.equals(selectedItemId);
        it = new InoTagSubscription(-14, "state/com.google/tags", "", mContext.getResources().getString(NPFog.d(2090070065)), 0, "", "", "tags", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g tags
        items.addAll(tags);
        // searches
        it = new InoTagSubscription(-14, "state/com.google/searches", "", mContext.getResources().getString(NPFog.d(2090070071)), 0, "", "", "tags", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g searches
        items.addAll(searches);
        // feeds
        it = new InoTagSubscription(-14, "state/com.google/subscriptions", "", mContext.getResources().getString(NPFog.d(2090070039)), 0, "", "", "subscriptions", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g feeds
        items.addAll(feeds);
        // teams
        it = new InoTagSubscription(-14, "state/com.google/teams", "", mContext.getResources().getString(NPFog.d(2090070533)), 0, "", "", "teams", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g teams
        items.addAll(teams);
        // channels
        it = new InoTagSubscription(-14, "state/com.google/channels", "", mContext.getResources().getString(NPFog.d(2090071353)), 0, "", "", "channels", null);
        it.checked = it.id.equals(selectedItemId);
        items.add(it);
        // g channels
        items.addAll(channels);
    }

    /**
     * Entry point. selItemId and selItemTitle seed the selection that is reported back if the user
     * closes the dialog without tapping a row.
     */
    public void show(Activity context, String selItemId, String selItemTitle, OnSelectItemDismissListener onDismissListener) {
        mContext = context;
        selectedItemId = selItemId;
        selectedItemTitle = selItemTitle;
        onSelectItemDismissDismissedListener = onDismissListener;
        final Dialog dialogItems = new Dialog(mContext, 2131887337);

        dialogItems.getWindow().getAttributes().windowAnimations = 2131886376;
        dialogItems.getWindow().setDimAmount(0.5f);

        dialogItems.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogItems.setContentView(NPFog.d(2089414723));
        dialogItems.show();

        // The window's current attributes are copied first, so the animation and dim set above are
        // kept. The window is then stretched to fill the screen and anchored to the bottom.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogItems.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;

        dialogItems.getWindow().setAttributes(lp);

        dialogItems.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reports the fields as they stand at dismissal: the tapped row's id and title, or
                // the values given to show if no row was tapped.
                if (onSelectItemDismissDismissedListener != null)
                    onSelectItemDismissDismissedListener.onSelectItemDismissed(selectedItemId, selectedItemTitle);
            }
        });

        LinearLayout layDialogBackground = (LinearLayout)dialogItems.findViewById(NPFog.d(2089481248));
        layDialogBackground.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        layDialogBackground.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int rad = UIutils.dp2px(5);
                // The outline extends rad below the view, so only the top corners look rounded.
                // For example, with rad of 10 px and a view 600 px tall, the rect spans 0 to 610,
                // and its rounded bottom corners fall outside the view.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + rad , rad);
            }
        });
        // Required for the outline above to clip the background and children.
        layDialogBackground.setClipToOutline(true);

        ((LinearLayout)dialogItems.findViewById(NPFog.d(2089481343))).setBackgroundColor(Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
        ((ImageView)dialogItems.findViewById(NPFog.d(2089480827))).setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView)dialogItems.findViewById(NPFog.d(2089482462))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView)dialogItems.findViewById(NPFog.d(2089482462))).setText(mContext.getString(NPFog.d(2090071099)));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
        gd.setCornerRadius(UIutils.dp2px(4));
        EditText edFind = dialogItems.findViewById(NPFog.d(2089481019));
        edFind.setBackground(gd);
        edFind.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        edFind.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        edFind.setMaxLines(1);
        edFind.setSingleLine();
        edFind.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Each edit refilters from the full downloaded list, not from the rows already filtered,
        // so deleting characters widens the result again.
        edFind.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String sFind = editable.toString();
                filterItems(sFind);
                // adapterItems is assigned later in show, which finishes before any keystroke can
                // reach this watcher.
                adapterItems.notifyDataSetChanged();
            }
        });

        // Fills items before the adapter is created, so the first display shows the unfiltered
        // list.
        filterItems(null);

        listItems = dialogItems.findViewById(NPFog.d(2089481534));
        listItems.setFastScrollEnabled(true);
        adapterItems = new SelectItemAdapter(mContext, items);
        listItems.setAdapter(adapterItems);

        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

                // pos indexes items directly, since no header views are added to the list here.
                InoTagSubscription item = items.get(pos);

                // the folders, subscriptions, teams and channels headers can't be selected
                if (item.id.equals("state/com.google/folders")) {
                    // These four header rows only return, which leaves the selection and the
                    // dialog untouched. Other fixed rows such as root, starred, tags and searches
                    // can be selected.
                    return;
                }
                else if (item.id.equals("state/com.google/subscriptions") || item.id.equals("state/com.google/teams") || item.id.equals("state/com.google/channels")) {
                    return;
                }

                // Every row is cleared first, so exactly one row is ticked afterwards.
                for(var it : items)
                    it.checked = false;

                item.checked = true;
                adapterItems.notifyDataSetChanged();

                selectedItemId = item.id;
                selectedItemTitle = item.title;

                // Dismissal waits 250 ms so the new tick is visible before the dialog closes and
                // the listener fires.
                listItems.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogItems.dismiss();
                    }
                }, 250);

            }
        });

        ((LinearLayout)dialogItems.findViewById(NPFog.d(2089481343))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the top bar scrolls the list back to its first row.
                listItems.smoothScrollToPosition(0);
            }
        });

        ((ImageView)dialogItems.findViewById(NPFog.d(2089480827))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here still goes through the dismiss listener, which reports whatever
                // selection the fields currently hold.
                dialogItems.dismiss();
            }
        });



    }

    /**
     * Sorts arr in place, first by a three-character id prefix in reverse order and then by title.
     */
    void sortArray(ArrayList<InoTagSubscription> arr)
    {
        Collections.sort(arr, new Comparator<InoTagSubscription>() {
            @Override
            public int compare(InoTagSubscription item1, InoTagSubscription item2) {
                int res = 0;
                // The sign is flipped, so higher prefixes come first. For example, user/... sorts
                // before feed/... because "use" compares greater than "fee". Ids with the same
                // prefix fall through to the title comparison.
                res = -item1.id.substring(0, 3).compareTo(item2.id.substring(0, 3));
                if (res == 0)
                   return Collator.getInstance(Locale.US).compare(item1.title, item2.title);
                else
                   return res;
            }
        });
    }
}
