/*
 * Routes clicks on the article list screen to actions on an ArticleListFragment, with the branch
 * in onClick chosen by the fixed action code given at construction. Most branches read or rewrite
 * the process-wide InoReaderApp.appState session (current stream, back stack, search filter,
 * article list, unread counts) and then call the fragment to refresh. The session state is changed
 * first, so it is already in place when the fragment call that follows runs. Other branches build
 * and theme dialogs inline, push the current view onto the session back stack before moving to a
 * user channel, or start background work through threads, AsyncTask executors and sync requests.
 * Codes 20 and 21 hand off to two private helpers that hold the mark-all-read and offline logic.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Click handler for the article list. It dispatches on a constant action code to one of the
 * fragment's behaviours, many of which change the shared InoReaderApp.appState state.
 */
public final class ArticleClickListener2
        implements View.OnClickListener
{
    /**
     * Chosen once at construction and never changed. onClick switches on it: 0 to 22 each have a
     * case (0 and 1 act alike, as do 10 and 11), and any other value takes the default branch.
     */
    public final int action;
    /**
     * The fragment that every branch works through for views, adapter and helper methods; it also
     * supplies the activity used to start screens and dialogs.
     */
    public final ArticleListFragment fragment;

    /**
     * Both arguments are stored as given with no checks, so a null fragment fails only when a
     * click arrives.
     */
    public ArticleClickListener2(ArticleListFragment fragment, int value) {
        this.action = value;
        this.fragment = fragment;
    }

    /**
     * Records an analytics event unless the current stream is the starred stream, then leaves the
     * marking itself to the fragment. A null stream id counts as not starred, so the event is
     * still logged.
     */
    private final void onMarkAllReadClick(View view) {
        String streamId = InoReaderApp.appState.streamId;
        if (streamId == null || !streamId.contains("state/com.google/starred")) {
            // contains() is a substring test, so any stream id holding that text anywhere skips
            // the event.
            ViewDragCallback.logAnalyticsEvent("list_mark_all_read", null, null);
        }
        fragment.markAllArticlesRead();
    }

    /**
     * For a pro account on a non-premium stream it starts an offline sync of the current stream in
     * place. In every other case it opens OfflineSettingsActivity for that stream instead.
     */
    private final void onOfflineClick(View view) {
        boolean pro = InoReaderApp.appState.isProAccount();
        ArticleListFragment fragment = this.fragment;
        if (pro) {
            ReaderSession data = InoReaderApp.appState;
            if (!data.isPremiumStream(data.streamId)) {
                // One request object is shared by fragment.pendingSync, the session's pendingSyncs
                // list and the sync queue, so all three refer to the same instance.
                SyncRequest request = new SyncRequest();
                fragment.pendingSync = request;
                request.streamId = InoReaderApp.appState.streamId;
                request.type = 5;
                request.limit = 100;
                // The background runnable is started before the request is added to pendingSyncs
                // and queued, so its thread may already be running while the steps below happen.
                new Thread(new FragmentRunnable(18, this)).start();
                InoReaderApp.appState.pendingSyncs.add(fragment.pendingSync);
                // Marks at most one subscription, the first whose id equals the synced stream id;
                // if none matches, nothing is highlighted.
                for (Subscription subscription : (Vector<Subscription>) InoReaderApp.appState.subscriptions) {
                    if (subscription.id.equals(fragment.pendingSync.streamId)) {
                        subscription.highlighted = true;
                        break;
                    }
                }
                // Queues the request in the session and then hands it to the fragment. The local
                // REFRESH_ITEMS broadcast after that reaches receivers registered with
                // LocalBroadcastManager in this app.
                InoReaderApp.appState.enqueueSync(fragment.pendingSync);
                fragment.startSync(fragment.pendingSync);
                ErrorLogger.broadcast("com.obroto.inoreader.REFRESH_ITEMS", LocalBroadcastManager.getInstance(fragment.hostActivity));
                return;
            }
        }
        // Reached for free accounts and for premium streams. The settings screen gets the stream's
        // position from indexOfStream and the stream id as extras.
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), OfflineSettingsActivity.class);
        ReaderSession data = InoReaderApp.appState;
        intent.putExtra("offline_item_idx", data.indexOfStream(data.streamId));
        intent.putExtra("item_id", InoReaderApp.appState.streamId);
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public final void onClick(View view)
    {
        // Each case ends in a return, so no branch falls through into the next.
        int action = this.action;
        ArticleListFragment fragment = this.fragment;
        switch (action)
        {
        // Looks up the subscription whose id equals the current stream id and shows its info
        // through the static MainActivity.mainFragment. When no subscription matches, the click
        // does nothing.
        case 0:
            ViewDragCallback.logInfo("INOREADER", "Link click: status = 0");
            for (Subscription subscription : (Vector<Subscription>) InoReaderApp.appState.subscriptions) {
                if (subscription.id.equals(InoReaderApp.appState.streamId)) {
                    MainActivity mainActivity = (MainActivity) ((AppCompatActivity) fragment.getActivity());
                    MainActivity.mainFragment.showInfo(subscription);
                    break;
                }
            }
            return;

        // Same lookup and info display as case 0; only the logged text differs.
        case 1:
            ViewDragCallback.logInfo("INOREADER", "Link click: status = 1");
            for (Subscription subscription : (Vector<Subscription>) InoReaderApp.appState.subscriptions) {
                if (subscription.id.equals(InoReaderApp.appState.streamId)) {
                    MainActivity mainActivity = (MainActivity) ((AppCompatActivity) fragment.getActivity());
                    MainActivity.mainFragment.showInfo(subscription);
                    break;
                }
            }
            return;

        // The settings flag is written first, so it is already set when updateMode(true) runs.
        case 2:
            InoReaderApp.appState.settings.enabled = true;
            fragment.updateMode(true);
            return;

        // Opens the upgrade screen through the fragment's launch helper rather than starting the
        // activity directly.
        case 3:
        {
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
            fragment.launch(new Intent(activity, UpgradeActivity.class));
            return;
        }

        // Moves to the user channel named by the clicked view's tag.
        case 4:
        {
            // Remember the current stream so it can be restored on back navigation
            ViewState viewState = new ViewState();
            ReaderSession data = InoReaderApp.appState;
            viewState.rootStreamId = data.rootStreamId;
            viewState.streamId = data.streamId;
            viewState.streamFilter = data.streamFilter;
            viewState.streamExtra = data.streamExtra;
            viewState.streamUserId = data.streamUserId;
            // The snapshot goes in at index 0, so the back stack holds the newest entry first.
            data.backStack.insertElementAt(viewState, 0);
            // String concatenation turns the tag into text. A tag of 42 gives "user/-/channel/42"
            // for both root and current stream, and a null tag gives "user/-/channel/null".
            InoReaderApp.appState.rootStreamId = "user/-/channel/" + view.getTag();
            InoReaderApp.appState.streamId = "user/-/channel/" + view.getTag();
            ReaderSession data1 = InoReaderApp.appState;
            // Filter and extra are emptied for the new channel, while streamUserId keeps the bare
            // tag text.
            data1.streamFilter = "";
            data1.streamExtra = "";
            data1.streamUserId = "" + view.getTag();
            // Only two host types react. From MainActivity a delayed fragment task is posted and
            // UsersActivity opens with the tag as USER_ID. From UsersActivity the users frame is
            // set up to get a fresh UsersListFragment with a slide animation. Any other host keeps
            // the changed session state but shows nothing new.
            if (fragment.getActivity() instanceof MainActivity) {
                // The task is posted with a 500 ms delay, so it runs only after the launch below
                // has been requested.
                fragment.handler.postDelayed(new FragmentRunnable(9, this), 500L);
                AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                Intent intent = new Intent(activity, UsersActivity.class);
                intent.putExtra("USER_ID", "" + view.getTag());
                fragment.launch(intent);
            } else if (fragment.getActivity() instanceof UsersActivity) {
                UsersListFragment usersFragment = new UsersListFragment();
                ScreenFragmentManager fragmentManager = fragment.getActivity().getScreenFragmentManager();
                TransactionRecord transaction = new TransactionRecord(fragmentManager);
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.users_frame, usersFragment);
                transaction.addToBackStack(true);
            }
            return;
        }

        // Only a free account on a premium stream is sent to the upgrade screen. Pro accounts, and
        // free accounts on other streams, see no effect.
        case 5:
            if (!InoReaderApp.appState.isProAccount()) {
                ReaderSession data = InoReaderApp.appState;
                if (data.isPremiumStream(data.streamId)) {
                    AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                    fragment.launch(new Intent(activity, UpgradeActivity.class));
                }
            }
            return;

        case 6:
        {
            // Builds a dialog with a text field for the page to save. Its theme and text color
            // come from the arrays indexed by ThemeColors.currentTheme.
            ViewDragCallback.logInfo("INOREADER", "Add web page click");
            AppCompatActivity hostActivity = fragment.hostActivity;
            int theme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, theme);
            builder.setTitle(fragment.getResources().getString(R.string.save_page_title));
            builder.setMessage(fragment.getResources().getString(R.string.save_page_sign));
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
            EditText input = new EditText(activity);
            input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ClipboardManager clipboard = (ClipboardManager) fragment.hostActivity.getSystemService("clipboard");
            if (clipboard.getText() != "")
                input.setText(clipboard.getText());
            // The field is wrapped in padding before it becomes the dialog's view. Save hands that
            // same EditText to SaveClickListener, so the typed text can be read when the button is
            // pressed.
            builder.setView(AppUtils2.wrapWithPadding(input));
            builder.setPositiveButton(fragment.getResources().getString(R.string.button_save), new SaveClickListener(this, 1, input));
            builder.setNegativeButton(fragment.getResources().getString(R.string.button_Cancel), new CancelClickListener(1));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Button styling runs after show(), since an AlertDialog sets up its buttons only when
            // it is created and shown.
            AppUtils2.styleDialogButtons(alertDialog);
            return;
        }

        // Makes sure a search filter exists, then opens a chooser whose form depends on the
        // fragment's current mode.
        case 7:
        {
            ReaderSession data = InoReaderApp.appState;
            // A missing filter is created from the current stream id and stream filter. An
            // existing one is kept as it is, even if it was made for another stream.
            if (data.searchFilter == null) {
                FilterPreferences filter = new FilterPreferences();
                data.searchFilter = filter;
                filter.streamId = data.streamId;
                filter.streamFilter = data.streamFilter;
            }
            int mode = fragment.currentMode;
            // Mode 0 builds a full-screen item picker in place and mode 1 shows a three-option
            // dropdown. Any other mode opens nothing.
            if (mode == 0) {
                SelectItemDialog selectDialog = new SelectItemDialog();
                ArrayList items = new ArrayList<>();
                // The same ArrayList goes to the dialog here and to the adapter below, so entries
                // the dialog puts in its list appear in the list view without copying.
                selectDialog.items = items;
                AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                FilterPreferences filter = InoReaderApp.appState.searchFilter;
                String streamId = filter.streamId;
                String streamFilter = filter.streamFilter;
                ItemSelectedCallback callback = new ItemSelectedCallback(8, this);
                selectDialog.activity = activity;
                selectDialog.streamId = streamId;
                selectDialog.streamFilter = streamFilter;
                selectDialog.callback = callback;
                AppCompatActivity dialogActivity = (AppCompatActivity) selectDialog.activity;
                Dialog dialog = new Dialog(dialogActivity, R.style.full_screen_dialog);
                dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                dialog.getWindow().setDimAmount(0.5F);
                // requestWindowFeature(1), which is Window.FEATURE_NO_TITLE, has to come before
                // setContentView, or the platform throws.
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.select_item_dialog);
                dialog.show();
                // After show(), the window attributes are copied and then changed. -1 is
                // MATCH_PARENT for width and height, and 80 is Gravity.BOTTOM, so the panel fills
                // the screen and is anchored at the bottom.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = -1;
                params.height = -1;
                params.gravity = 80;
                dialog.getWindow().setAttributes(params);
                // The dismiss listener is bound to selectDialog, so the picker gets a callback
                // whenever the dialog closes, by any route.
                dialog.setOnDismissListener(new DialogDismissListener(14, selectDialog));
                View menuWrapper = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);
                menuWrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // The outline provider together with setClipToOutline makes the menu wrapper clip
                // its children to that outline.
                menuWrapper.setOutlineProvider(new RoundedOutlineProvider(19));
                menuWrapper.setClipToOutline(true);
                LinearLayout titleLayout = (LinearLayout) dialog.findViewById(R.id.ll_title);
                ImageView closeImage = (ImageView) ViewHelpers.setBackgroundAndFind(ThemeColors.surfaceColors[ThemeColors.currentTheme], titleLayout, dialog, R.id.img_close);
                Integer[] iconColors = ThemeColors.secondaryColors;
                closeImage.setColorFilter(iconColors[ThemeColors.currentTheme].intValue());
                TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
                ((TextView) ViewHelpers.setTextColorAndFind(iconColors[ThemeColors.currentTheme], titleView, dialog, R.id.tv_title))
                        .setText(((AppCompatActivity) selectDialog.activity).getString(R.string.text_results_in));
                GradientDrawable drawable = new GradientDrawable();
                // The helper sets the drawable's color and returns a radius converted from 4 dp,
                // which rounds the corners of the search field's background.
                drawable.setCornerRadius(ViewHelpers.setColorAndConvertDp(ThemeColors.inputColors[ThemeColors.currentTheme], drawable, 4.0F));
                EditText searchInput = (EditText) dialog.findViewById(R.id.ed_search_item);
                searchInput.setBackground(drawable);
                searchInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                searchInput.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                searchInput.setMaxLines(1);
                searchInput.setSingleLine();
                // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard offers a Done action for this
                // single-line field.
                searchInput.setImeOptions(6);
                // Every text change goes to a SearchTextWatcher bound to the picker.
                searchInput.addTextChangedListener(new SearchTextWatcher(9, selectDialog));
                // filterItems(null) runs before the list view and adapter are assigned, so
                // whatever it does to the shared items list happens before any adapter is
                // attached.
                selectDialog.filterItems(null);
                AbsListView listView = (ListView) dialog.findViewById(R.id.list_items);
                selectDialog.listView = listView;
                listView.setFastScrollEnabled(true);
                Context context = (AppCompatActivity) selectDialog.activity;
                // The adapter inflates rows with the activity's LayoutInflater service and reads
                // from the shared items list.
                SimpleListAdapter adapter = new SimpleListAdapter(6);
                adapter.items = items;
                adapter.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                selectDialog.adapter = adapter;
                ((ListView) selectDialog.listView).setAdapter(adapter);
                ((ListView) selectDialog.listView).setOnItemClickListener(new ItemClickListener(selectDialog, 5, dialog));
                ((LinearLayout) dialog.findViewById(R.id.ll_title)).setOnClickListener(new ViewClickListener(18, selectDialog));
                ((ImageView) dialog.findViewById(R.id.img_close)).setOnClickListener(new CloseClickListener(dialog, 28));
            } else if (mode == 1) {
                // A LinkedHashMap keeps the keys "0", "1" and "2" in insertion order, from all
                // sites to most popular. The current value is the filter's query as text, so a
                // null query is passed as "null".
                LinkedHashMap map = new LinkedHashMap<>();
                map.put("0", fragment.getResources().getString(R.string.text_all_sites));
                map.put("1", fragment.getResources().getString(R.string.text_popular_sites));
                map.put("2", fragment.getResources().getString(R.string.text_most_popular_sites));
                new DropdownDialog(5)
                        .show(((AppCompatActivity) fragment.getActivity()), fragment.getResources().getString(R.string.text_articles_from), "" + InoReaderApp.appState.searchFilter.query, map,
                        new DropdownSelectCallback(this, 5, map));
            }
            return;
        }

        // Opens the search filter sheet, working on a copy of the session filter.
        case 8:
        {
            ViewDragCallback.logInfo("INOREADER", "SEARCH FILTER");
            ReaderSession data = InoReaderApp.appState;
            FilterPreferences current = data.searchFilter;
            // As in case 7, a missing session filter is first created from the current stream, so
            // the copy below always has a source to read.
            if (current == null) {
                current = new FilterPreferences();
                data.searchFilter = current;
                current.streamId = data.streamId;
                current.streamFilter = data.streamFilter;
            }
            // Work on a copy so the dialog can be cancelled without side effects
            FilterPreferences copy = new FilterPreferences(0);
            copy.streamId = current.streamId;
            copy.streamFilter = current.streamFilter;
            copy.query = current.query;
            copy.matchMode = current.matchMode;
            copy.searchIn = current.searchIn;
            copy.sortOrder = current.sortOrder;
            copy.ageRange = current.ageRange;
            copy.customFrom = current.customFrom;
            copy.customTo = current.customTo;
            copy.language = current.language;
            // The fragment keeps the copy and the session keeps the original; they are separate
            // objects, field for field.
            fragment.searchFilter = copy;
            SearchFilterDialog filterDialog = new SearchFilterDialog();
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
            FilterAppliedCallback callback = new FilterAppliedCallback(8, this);
            filterDialog.activity = activity;
            filterDialog.callback = callback;
            AppCompatActivity dialogActivity = filterDialog.activity;
            filterDialog.dialog = new Dialog(dialogActivity, R.style.full_screen_dialog);
            filterDialog.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            filterDialog.dialog.getWindow().setDimAmount(0.5F);
            // As in the picker, the no-title feature is requested before setContentView. Gravity
            // 80 (Gravity.BOTTOM) was set on the attributes before show().
            filterDialog.dialog.requestWindowFeature(1);
            filterDialog.dialog.getWindow().getAttributes().gravity = 80;
            filterDialog.dialog.setContentView(R.layout.search_filter_dlg);
            filterDialog.dialog.show();
            filterDialog.dialog.setOnDismissListener(new DialogDismissListener(11, filterDialog));
            // The option views are stored on the dialog object, so its click listeners and
            // updateSelection can reach them later.
            filterDialog.matchAll = (TextView) filterDialog.dialog.findViewById(R.id.tv_match_all);
            filterDialog.matchAny = (TextView) filterDialog.dialog.findViewById(R.id.tv_match_any);
            filterDialog.matchPhrase = (TextView) filterDialog.dialog.findViewById(R.id.tv_match_phrase);
            filterDialog.matchAdvanced = (TextView) filterDialog.dialog.findViewById(R.id.tv_match_advanced);
            filterDialog.titleContent = (TextView) filterDialog.dialog.findViewById(R.id.tv_title_content);
            filterDialog.titleOnly = (TextView) filterDialog.dialog.findViewById(R.id.tv_title_only);
            filterDialog.contentOnly = (TextView) filterDialog.dialog.findViewById(R.id.tv_content_only);
            filterDialog.newestFirst = (TextView) filterDialog.dialog.findViewById(R.id.tv_newest_first);
            filterDialog.oldestFirst = (TextView) filterDialog.dialog.findViewById(R.id.tv_oldest_first);
            filterDialog.bestFirst = (TextView) filterDialog.dialog.findViewById(R.id.tv_best_first);
            filterDialog.past24Hours = (TextView) filterDialog.dialog.findViewById(R.id.tv_past_24_hours);
            filterDialog.pastWeek = (TextView) filterDialog.dialog.findViewById(R.id.tv_past_week);
            filterDialog.pastMonth = (TextView) filterDialog.dialog.findViewById(R.id.tv_past_month);
            filterDialog.pastYear = (TextView) filterDialog.dialog.findViewById(R.id.tv_past_year);
            filterDialog.allTime = (TextView) filterDialog.dialog.findViewById(R.id.tv_all_time);
            filterDialog.customInterval = (TextView) filterDialog.dialog.findViewById(R.id.tv_custom_interval);
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_container)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            ImageView closeImage = (ImageView) filterDialog.dialog.findViewById(R.id.img_close);
            Integer[] textColors = ThemeColors.surfaceTextColors;
            closeImage.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
            ((ImageView) filterDialog.dialog.findViewById(R.id.img_close)).setOnClickListener(new SearchFilterClickListener(filterDialog, 12));
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_title)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            TextView resetAll = (TextView) filterDialog.dialog.findViewById(R.id.tv_reset_all);
            Integer[] hintColors = ThemeColors.hintColors;
            resetAll.setTextColor(hintColors[ThemeColors.currentTheme].intValue());
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_reset_all)).setOnClickListener(new SearchFilterClickListener(filterDialog, 13));
            View titleSeparator = (LinearLayout) filterDialog.dialog.findViewById(R.id.ll_title_separator);
            Integer[] separatorColors = ThemeColors.scrimColors;
            titleSeparator.setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_language)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_title_language)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            // The language label is read from the session filter, not from the fragment's copy. An
            // empty code shows the all-languages string; otherwise the name is looked up in
            // languageNames by that code.
            String languageName;
            if (StringUtils.isEmpty(InoReaderApp.appState.searchFilter.language)) {
                languageName = filterDialog.activity.getString(R.string.text_all_languages);
            } else {
                ReaderSession data1 = InoReaderApp.appState;
                languageName = (String) data1.languageNames.get(data1.searchFilter.language);
            }
            TextView languageTitle = (TextView) filterDialog.dialog.findViewById(R.id.tv_title_language);
            // Pro accounts get the plain name with no label added.
            if (InoReaderApp.appState.isProAccount()) {
                languageTitle.setText(languageName);
            } else {
                // Non-pro users see the language name followed by a highlighted " PRO" label
                int textSize = (int) languageTitle.getTextSize();
                TextAppearanceSpan span = new TextAppearanceSpan("sans-serif-medium", 0, textSize, null, null);
                SpannableStringBuilder builder = new SpannableStringBuilder(languageName);
                builder.setSpan(span, 0, languageName.length(), 0);
                // " PRO" is four characters, hence the spans from 0 to 4. The name and the label
                // both use sans-serif-medium at the title's current pixel size, and only the label
                // takes the link color.
                SpannableStringBuilder proBuilder = new SpannableStringBuilder(" PRO");
                int proTextSize = (int) languageTitle.getTextSize();
                proBuilder.setSpan(new TextAppearanceSpan("sans-serif-medium", 0, proTextSize, null, null), 0, 4, 0);
                int accentColor = ThemeColors.linkColors[ThemeColors.currentTheme];
                proBuilder.setSpan(new ForegroundColorSpan(accentColor), 0, 4, 0);
                builder.append(proBuilder);
                languageTitle.setText(builder);
            }
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_language_change)).setTextColor(hintColors[ThemeColors.currentTheme].intValue());
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_language_content)).setOnClickListener(new SearchFilterClickListener(filterDialog, 14));
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_separator_language)).setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_match)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            ((ImageView) filterDialog.dialog.findViewById(R.id.img_advanced_info)).setColorFilter(hintColors[ThemeColors.currentTheme].intValue());
            ((ImageView) filterDialog.dialog.findViewById(R.id.img_advanced_info)).setOnClickListener(new SearchFilterClickListener(filterDialog, 15));
            // updateSelection is called before each of the four option groups is wired. The calls
            // take no arguments, so each one repeats the same refresh on the dialog.
            filterDialog.updateSelection();
            // Match choices use listener codes 16 to 19. The search-in, sort and age groups below
            // use 0 to 2, 3 to 5 and 6 to 11, and close, reset, language and info use 12 to 15.
            filterDialog.matchAll.setOnClickListener(new SearchFilterClickListener(filterDialog, 16));
            filterDialog.matchAny.setOnClickListener(new SearchFilterClickListener(filterDialog, 17));
            filterDialog.matchPhrase.setOnClickListener(new SearchFilterClickListener(filterDialog, 18));
            filterDialog.matchAdvanced.setOnClickListener(new SearchFilterClickListener(filterDialog, 19));
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_separator_match)).setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_searchin)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            filterDialog.updateSelection();
            filterDialog.titleContent.setOnClickListener(new SearchFilterClickListener(filterDialog, 0));
            filterDialog.titleOnly.setOnClickListener(new SearchFilterClickListener(filterDialog, 1));
            filterDialog.contentOnly.setOnClickListener(new SearchFilterClickListener(filterDialog, 2));
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_separator_searchin)).setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_sortby)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            filterDialog.updateSelection();
            filterDialog.newestFirst.setOnClickListener(new SearchFilterClickListener(filterDialog, 3));
            filterDialog.oldestFirst.setOnClickListener(new SearchFilterClickListener(filterDialog, 4));
            filterDialog.bestFirst.setOnClickListener(new SearchFilterClickListener(filterDialog, 5));
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_separator_sortby)).setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            ((TextView) filterDialog.dialog.findViewById(R.id.tv_age)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
            filterDialog.updateSelection();
            filterDialog.past24Hours.setOnClickListener(new SearchFilterClickListener(filterDialog, 6));
            filterDialog.pastWeek.setOnClickListener(new SearchFilterClickListener(filterDialog, 7));
            filterDialog.pastMonth.setOnClickListener(new SearchFilterClickListener(filterDialog, 8));
            filterDialog.pastYear.setOnClickListener(new SearchFilterClickListener(filterDialog, 9));
            filterDialog.allTime.setOnClickListener(new SearchFilterClickListener(filterDialog, 10));
            filterDialog.customInterval.setOnClickListener(new SearchFilterClickListener(filterDialog, 11));
            // setOnClickListener has already made customInterval clickable, so for free accounts
            // setClickable(false) must come after it to block taps. The 0.6 alpha shows the option
            // as unavailable.
            boolean pro = InoReaderApp.appState.isProAccount();
            View customInterval = filterDialog.customInterval;
            if (pro) {
                customInterval.setClickable(true);
                filterDialog.customInterval.setAlpha(1.0F);
            } else {
                customInterval.setClickable(false);
                filterDialog.customInterval.setAlpha(0.6F);
            }
            ((LinearLayout) filterDialog.dialog.findViewById(R.id.ll_separator_age)).setBackgroundColor(separatorColors[ThemeColors.currentTheme]);
            return;
        }

        // The tag must hold an Integer. It becomes the selected mode before the fragment refreshes
        // and notifies.
        case 9:
            fragment.selectedMode = (Integer) view.getTag();
            fragment.refreshMode();
            fragment.notifyChanged();
            return;

        // Codes 10 and 11 both pass the clicked view to the fragment's tab handler.
        case 10:
            fragment.handleTabClick(view);
            return;

        case 11:
            fragment.handleTabClick(view);
            return;

        // Steps the page window by 10. While pageStart is below the item count it moves forward,
        // capped at the count; once it reaches the count it moves back 10, but never below 10.
        // With 25 items: 10 goes to 20, 20 to 25, 25 back to 15, and 15 forward to 25 again.
        case 12:
        {
            int pageStart = fragment.pageStart;
            ArrayList items = fragment.items;
            int size = items.size();
            int current = fragment.pageStart;
            if (pageStart < size) {
                fragment.pageStart = Math.min(current + 10, items.size());
            } else {
                fragment.pageStart = Math.max(10, current - 10);
            }
            fragment.updatePaging();
            fragment.adapter.notifyDataSetChanged();
            return;
        }

        case 13:
        {
            ErrorLogger.log(new StringBuilder("viewNewArticles click: "), InoReaderApp.appState.streamId, "INOREADER");
            // The task is posted to the banner view's queue, so it runs on the UI thread after the
            // current click handling finishes.
            fragment.newArticlesBanner.post(new FragmentRunnable(10, this));
            return;
        }

        // Marks as read the unread articles above the last visible row, then syncs them and lowers
        // unread counts.
        case 14:
            try
            {
                int lastVisiblePosition = fragment.dataView.getLastVisiblePosition();
                ArrayList params = new ArrayList<>();
                // The first pair names the read state to apply, and one "i" pair per marked
                // article id follows, so params holds markedCount + 1 entries when sent.
                params.add(new NameValuePair("a", "user/-/state/com.google/read"));
                int markedCount = 0;
                // The bound is exclusive, so the row at lastVisiblePosition itself is left as it
                // is. Only articles with visual of at least 0 and category_readed of 0 are changed
                // and counted.
                for (int i = 0; i < lastVisiblePosition; i++) {
                    if (((InoFeedArticle) InoReaderApp.appState.articleList.get(i)).visual >= 0
                            && ((InoFeedArticle) InoReaderApp.appState.articleList.get(i)).category_readed == 0) {
                        String articleId = Long.toString(((InoFeedArticle) InoReaderApp.appState.articleList.get(i)).id.longValue());
                        params.add(new NameValuePair("i", articleId));
                        ((InoFeedArticle) InoReaderApp.appState.articleList.get(i)).category_readed = 1;
                        markedCount++;
                        // The local flag and the session read state are both updated before the
                        // server sync. The list therefore shows the change right away, even if the
                        // sync runs later.
                        InoReaderApp.appState.markRead(i);
                    }
                }
                // When nothing was marked, neither the adapter refresh nor the server sync runs.
                if (markedCount > 0) {
                    fragment.adapter.notifyDataSetChanged();
                    AppUtils2.syncReadStates(-1, "", params);
                }
                // Unread counts change only when the stream id contains "/label/" and the
                // subscription at position.index is neither the tags entry nor the searches entry.
                // Both that entry and allSubscriptions entry 0 are then adjusted.
                if (InoReaderApp.appState.streamId.contains("/label/")) {
                    ReaderSession data = InoReaderApp.appState;
                    if (!((Subscription) data.allSubscriptions.get(data.position.index)).id.equals("state/com.google/tags")) {
                        ReaderSession data1 = InoReaderApp.appState;
                        if (!((Subscription) data1.allSubscriptions.get(data1.position.index)).id.equals("state/com.google/searches")) {
                            ReaderSession data2 = InoReaderApp.appState;
                            // Counts at or above InoReaderApp.unreadCountLimit are left unchanged. Only
                            // counts below the limit go down by markedCount, and the next check
                            // clamps them at zero. For example, an unreadCount of 5 with 8
                            // articles marked becomes -3, then 0.
                            if (((Subscription) data2.allSubscriptions.get(data2.position.index)).unreadCount < InoReaderApp.unreadCountLimit) {
                                ReaderSession data3 = InoReaderApp.appState;
                                ((Subscription) data3.allSubscriptions.get(data3.position.index)).unreadCount -= markedCount;
                            }
                            ReaderSession data3 = InoReaderApp.appState;
                            if (((Subscription) data3.allSubscriptions.get(data3.position.index)).unreadCount < 0) {
                                ReaderSession data4 = InoReaderApp.appState;
                                ((Subscription) data4.allSubscriptions.get(data4.position.index)).unreadCount = 0;
                            }
                            // Entry 0 gets the same limit check and clamp as the selected entry.
                            // For example, an entry-0 count of 3 with 4 articles marked ends at 0.
                            if (((Subscription) InoReaderApp.appState.allSubscriptions.get(0)).unreadCount < InoReaderApp.unreadCountLimit) {
                                ((Subscription) InoReaderApp.appState.allSubscriptions.get(0)).unreadCount -= markedCount;
                            }
                            if (((Subscription) InoReaderApp.appState.allSubscriptions.get(0)).unreadCount < 0) {
                                ((Subscription) InoReaderApp.appState.allSubscriptions.get(0)).unreadCount = 0;
                            }
                        }
                    }
                }
            }
            catch (Exception exception)
            {
            }
            // Any exception in the block above ends the branch with no message. Articles already
            // flagged and read states already recorded stay as they are.
            return;

        // The task is chosen by comparing the button's current label with two string resources; a
        // label matching neither does nothing. THREAD_POOL_EXECUTOR lets the task run alongside
        // other AsyncTasks instead of waiting in the default serial queue.
        case 15:
            ViewDragCallback.logInfo("INOREADER", "BUTTON BOTTOM ACTION");
            if (fragment.actionButton.getText().equals(fragment.context.getString(R.string.create_active_search))) {
                new SubscribeTask(fragment, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    ""
                });
            } else if (fragment.actionButton.getText().equals(fragment.context.getString(R.string.text_subscribe_channel))) {
                new SubscribeTask(fragment, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    ""
                });
            }
            return;

        case 16:
            // 4 is View.INVISIBLE, so the clear button is hidden but keeps its layout space.
            fragment.searchInput.setText("");
            fragment.clearButton.setVisibility(4);
            return;

        case 17:
            // 0 is VISIBLE and 8 is GONE, so the search bar shows and the tabs drop out of the
            // layout. invalidateOptionsMenu makes the activity rebuild its options menu for the
            // new state.
            fragment.setSearchVisible(false);
            fragment.searchBar.setVisibility(0);
            fragment.tabsView.setVisibility(8);
            fragment.getActivity().invalidateOptionsMenu();
            return;

        // Acts only when the tag's class is exactly Long. Any other tag, including null, is
        // ignored.
        case 18:
            if (view.getTag() != null && view.getTag().getClass() == Long.class) {
                ViewDragCallback.logInfo("INOREADER", "ArticlesFragment user click: " + view.getTag());
                // Same back-stack push and channel switch as case 4. Here, though, streamUserId is
                // cleared instead of holding the tag, and the search, paging and article state are
                // reset too.
                ViewState viewState = new ViewState();
                ReaderSession data = InoReaderApp.appState;
                viewState.rootStreamId = data.rootStreamId;
                viewState.streamId = data.streamId;
                viewState.streamFilter = data.streamFilter;
                viewState.streamExtra = data.streamExtra;
                viewState.streamUserId = data.streamUserId;
                data.backStack.insertElementAt(viewState, 0);
                InoReaderApp.appState.rootStreamId = "user/-/channel/" + view.getTag();
                InoReaderApp.appState.streamId = "user/-/channel/" + view.getTag();
                ReaderSession data1 = InoReaderApp.appState;
                data1.streamFilter = "";
                data1.streamExtra = "";
                data1.streamUserId = "";
                data1.searchIndex = -1;
                data1.searchText = "";
                data1.searchSource = "";
                // Paging restarts at 0 and the article list is emptied. Search state is switched
                // off, searchFilter is dropped and hasMore is false, so the channel begins from a
                // blank list.
                data1.pageOffset = 0;
                data1.articles.clear();
                ReaderSession data2 = InoReaderApp.appState;
                data2.searchTag = "";
                data2.isSearching = false;
                data2.searchLabel = "";
                data2.searchPending = false;
                data2.searchFilter = null;
                data2.hasMore = false;
                // Unlike case 4, the UsersActivity intent carries no USER_ID extra, and a
                // different fragment task is posted.
                if (fragment.getActivity() instanceof MainActivity) {
                    fragment.handler.postDelayed(new FragmentRunnable(11, this), 500L);
                    AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                    fragment.launch(new Intent(activity, UsersActivity.class));
                } else if (fragment.getActivity() instanceof UsersActivity) {
                    UsersListFragment usersFragment = new UsersListFragment();
                    ScreenFragmentManager fragmentManager = fragment.getActivity().getScreenFragmentManager();
                    TransactionRecord transaction = new TransactionRecord(fragmentManager);
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.users_frame, usersFragment);
                    transaction.addToBackStack(true);
                }
            }
            return;

        // The tag must be a decimal String. A click on the mode already shown does nothing.
        case 19:
            if (fragment.currentMode != Integer.parseInt((String) view.getTag())) {
                // The scroll position is saved, and the old mode is kept in previousMode, before
                // currentMode changes.
                fragment.saveScrollState();
                fragment.previousMode = fragment.currentMode;
                fragment.currentMode = Integer.parseInt((String) view.getTag());
                fragment.applyViewMode(true);
                // Leaving mode 1 ends any active search and reloads. The empty state is hidden
                // only when articles exist, and the search bar is shown.
                if (fragment.currentMode != 1) {
                    ReaderSession data = InoReaderApp.appState;
                    if (data.isSearching) {
                        data.isSearching = false;
                        data.searchText = "";
                        data.searchPage = 0;
                        fragment.reloadArticles(true);
                    }
                    if (InoReaderApp.appState.articleList.size() > 0) {
                        fragment.emptyState.setVisibility(8);
                    }
                    fragment.searchBar.setVisibility(0);
                } else {
                    // Mode 1 needs a current feed and a pro account. With both, it starts a search
                    // if none is running and shows the search bar; otherwise it shows the empty
                    // state.
                    ReaderSession data = InoReaderApp.appState;
                    if (data.currentFeed != null && data.isPro()) {
                        ReaderSession data1 = InoReaderApp.appState;
                        if (!data1.isSearching) {
                            data1.isSearching = true;
                            data1.searchText = "";
                            data1.searchPage = 0;
                            fragment.reloadArticles(true);
                        }
                        fragment.searchBar.setVisibility(0);
                    } else {
                        fragment.emptyState.setVisibility(0);
                    }
                }
                // Runs for every mode change. The adapter can be null, hence the check, and the
                // new mode is stored in the session as lastViewMode.
                fragment.updateHeader();
                fragment.refreshView();
                ArticleListAdapter adapter = fragment.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                InoReaderApp.appState.lastViewMode = fragment.currentMode;
            }
            return;

        case 20:
            onMarkAllReadClick(view);
            return;

        case 21:
            onOfflineClick(view);
            return;

        case 22:
            // Code 22 delegates entirely to the fragment's refreshAll.
            fragment.refreshAll();
            return;

        // Any action outside 0 to 22 lands here, and only a MainActivity host acts. It opens
        // InfoActivity for the fragment's current subscription, passing its id as subscription_id,
        // starts it from the static MainActivity.mainFragment, and replaces the default transition
        // with the browser show and hide animations.
        default:
            ViewDragCallback.logInfo("INOREADER", "Link click: lastStatus = 0");
            if (fragment.getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) ((AppCompatActivity) fragment.getActivity());
                Fragment infoFragment = MainActivity.mainFragment;
                Subscription subscription = fragment.currentSubscription;
                ViewDragCallback.logInfo("INOREADER", "showInfo");
                Activity infoActivity = infoFragment.getActivity();
                Intent intent = new Intent(infoActivity, InfoActivity.class);
                intent.putExtra("subscription_id", subscription.id);
                infoFragment.startActivity(intent);
                infoFragment.getActivity()
                        .overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            }
            return;
        }
    }
}
