/*
 * Runs one deferred UI step picked by an integer code, mostly applying the result of a finished
 * server request to the screen that started it: discover search and newsletters, highlighters,
 * filter rules, and feed or folder settings. The payload's required type depends on the code, and
 * run() casts it inside the chosen branch. Handlers update shared state in
 * InoReaderApp.dataManager and InoReaderApp.appState, then send local broadcasts such as
 * RELOAD_ITEMS, RELOAD_RULES and RELOAD_ARTICLES so other screens refresh. Because they touch
 * views, dialogs and activities, run() belongs on the Android main thread. Any code without its
 * own case treats the payload as an Activity and recreates it.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.DragItemRecyclerView;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(). Codes without their own case, such as 7, 14 or 19, reach the
     * default branch, which needs an Activity payload.
     */
    public final int action;
    /**
     * Its type must match the action code, for example BackgroundTask for 0, DiscoverResultState
     * for 4 and WebView for 28. A mismatch is only found when run() casts it, and then throws
     * ClassCastException, except in case 28, whose cast sits inside a catch-all.
     */
    public final Object payload;

    /**
     * Stores both values without checks, so the code and payload are only checked against each
     * other when run() executes.
     */
    public ActionRunnable(int action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Default error text used by cases 4 and 23. Those cases set it to null once a reply
        // arrives, so the closing toast shows only on failure.
        String err = "Server error";
        // Shared scratch text for cases 17 and 24 to 27. In case 26 an operation type other than
        // 1, 2 or 3 leaves it at this empty string when the toast is shown.
        String s = "";
        switch (action) {

            case 0: { // fill in the slug returned by the server
                // The slug is applied only for HTTP 200 and only when this task's slugSeq still
                // equals the static BackgroundTask.slugRequestSeq. For example, a reply tagged 3
                // that arrives after the counter reached 4 is dropped and the field is left alone.
                BackgroundTask bgTask = (BackgroundTask) payload;
                JSONObject[] result = (JSONObject[]) bgTask.output;
                int httpError = ((int[]) bgTask.options)[0];
                if (httpError == 200 && bgTask.slugSeq == BackgroundTask.slugRequestSeq) {
                    if (result[0] != null) {
                        AppLog.logInfo("IR_DISCOVER", "data: " + result[0].toString());
                        try {
                            // isNull is true both for a missing key and for JSON null, so neither
                            // case touches the EditText. A JSONException is swallowed and also
                            // leaves the text unchanged.
                            if (!result[0].isNull("slug"))
                                ((EditText) bgTask.target).setText(result[0].getString("slug"));
                        } catch (JSONException e) {
                        }
                    }
                }
                break;
            }

            case 1: { // newsletter creation result
                // The outcome depends on the status code. 200 with a reply starting "OK" confirms,
                // closes the progress dialog and reloads items. 400 shows the server's message.
                // 429 offers an upgrade. Any other status does nothing.
                NewsletterRequestState reqState = (NewsletterRequestState) payload;
                DiscoverFragment dfN = (DiscoverFragment) reqState.fragment;
                String newsletterAddress = reqState.email;
                String result[] = (String[]) reqState.results;
                int httpError = ((int[]) reqState.statusCodes)[0];
                if (httpError == 200) {
                    if (result[0] != null) {
                        ErrorLogger.log(new StringBuilder("data: "), result[0], "IR_DISCOVER");
                        if (result[0].startsWith("OK")) {
                            ToastUtil.show(null, String.format(dfN.hostActivity.getString(R.string.text_newsletter_created), newsletterAddress), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                            if (dfN.progressDialog != null)
                                dfN.progressDialog.dismiss();
                            Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                            LocalBroadcastManager.getInstance(dfN.hostActivity).sendBroadcast(intent);
                        }
                    }
                } else if (httpError == 400) {
                    // substring(6) drops the six characters of "Error=", so "Error=Name taken" is
                    // shown as "Name taken". A 400 reply without that prefix shows nothing.
                    if (result[0] != null && result[0].startsWith("Error="))
                        ToastUtil.show(null, result[0].substring(6), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (((int[]) reqState.statusCodes)[0] == 429) {
                    // getActivity() can return null for a detached fragment, so the upgrade dialog
                    // appears only on an activity that is not finishing or destroyed.
                    Activity activity = dfN.getActivity();
                    if (activity != null && (!activity.isFinishing() && !activity.isDestroyed()))
                        new UpgradeDialog().showUpgradeDialog(activity, "NewsletterOverUpgrade");
                }
                break;
            }

            case 2: {
                // Re-lays out the explore section to the list's width. A width of 0 means the list
                // has not been measured yet, and then nothing is done.
                FragmentHolder2 holder = (FragmentHolder2) payload;
                DiscoverFragment dfN = (DiscoverFragment) holder.fragment;
                if ((dfN.listView != null) && (dfN.exploreSection != null)) {
                    if (dfN.listView.getWidth() != 0)
                        dfN.exploreSection.updateLayout(dfN.listView.getWidth());
                }
                break;
            }

            case 3: {
                // Restores a saved scroll position. A savedTopViewId of 0 means nothing was saved,
                // and then nothing runs and nothing is queued.
                FragmentTask task = (FragmentTask) payload;
                DiscoverFragment dfN = task.fragment;
                if (dfN.listView != null && dfN.headerView != null && dfN.headerView != null && DiscoverFragment.savedTopViewId != 0) {
                    // calculate offset of top view beginning from list
                    View topView = dfN.headerView.findViewById(DiscoverFragment.savedTopViewId);
                    // The offset is the visible top view's distance from the list plus
                    // savedTopOffset. For example, 120 + 30 = 150, and item 0 is then placed 150
                    // pixels above the list's top edge. A hidden or missing view contributes 0.
                    int offset = 0;
                    if (topView != null && topView.isShown()) offset = dfN.getOffsetFromList(topView);
                    offset += DiscoverFragment.savedTopOffset;
                    dfN.listView.setSelectionFromTop(0, -offset);
                    // Queues another FragmentTask with code 3 on the list view, for the same
                    // fragment.
                    dfN.listView.post(new FragmentTask(task.fragment, 3));
                }
                break;
            }

            case 4: { // discover search results
                // The reply is applied only if the activity is alive, its token equals the
                // activity's requestCounter, and its requestType equals the current mode. A reply
                // with token 5 arriving after the counter moved to 6, or one for another mode, is
                // ignored.
                DiscoverResultState searchResult = (DiscoverResultState) payload;
                Vector list[] = searchResult.resultLists;
                JSONObject result[] = searchResult.jsonResults;
                int action = searchResult.requestType;
                // Search replies take one of two paths. Type 6 fills the card grid from a single
                // complete list. Every other type pages into the results list.
                DiscoverSearchActivity dsaN = searchResult.activity;
                Vector subList = dsaN.results;
                int i;
                if (!dsaN.isFinishing() && !dsaN.isDestroyed() && (searchResult.token == dsaN.requestCounter) && (action == dsaN.mode)) {
                    AppUtils2.hideProgress(dsaN);
                    // Only the last element is checked, so one placeholder at the end is removed.
                    // An empty list gives i = -1 and skips the check.
                    i = subList.size() - 1;
                    // drop the trailing loading placeholder
                    if (i >= 0 && ((CategoriesChild) subList.get(i)).visual == -101) {
                        subList.remove(i);
                        dsaN.resultsAdapter.notifyDataSetChanged();
                    }
                    dsaN.noResults = true;
                    dsaN.searchRequested = false;
                    // Request type 6 fills the cards from one complete list, so resultCount is
                    // that list's size and hasMore is cleared at once. A null reply gives an empty
                    // list and a count of 0.
                    if (action == 6) {
                        // Copies of the list go to the adapter and to loadPictures.
                        // refreshSubscribedFlags runs first, so both receive the updated flags.
                        Vector temp = new Vector();
                        if (result[0] != null)
                            temp = list[0];
                        dsaN.resultCount = temp.size();
                        dsaN.hasMore = false;
                        FeedActions.refreshSubscribedFlags(temp);
                        dsaN.cardsAdapter.setItems(null, new ArrayList<CategoriesChild>(temp));
                        dsaN.cardsRecycler.scrollToPosition(0);
                        dsaN.updateVisibility();
                        dsaN.refreshResults();
                        dsaN.loadPictures(new ArrayList<CategoriesChild>(temp));
                    } else {
                        dsaN.loading = false;
                        if (result[0] != null) {
                            // An offset of 0 marks the first page, which replaces the list; later
                            // pages append. For example, a first page of 20 with totalCount 45
                            // leaves hasMore true. After three pages the list holds 45 and hasMore
                            // becomes false.
                            if (searchResult.offset == 0)
                                subList.clear();
                            subList.addAll(list[0]);
                            dsaN.resultCount = searchResult.totalCount;
                            dsaN.resultsAdapter.notifyDataSetChanged();
                            err = null;
                        }
                        // Paging stops once the list holds at least resultCount items. This check
                        // also runs after a failed page.
                        dsaN.hasMore = subList.size() < dsaN.resultCount;
                        dsaN.refreshResults();
                        // err is still "Server error" here only when result[0] was null, so a
                        // failed page keeps the old items and shows that toast.
                        if (err != null)
                            ToastUtil.show(null, err, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                }
                break;
            }

            case 5: { // discover categories loaded
                // Replaces the shared discoverCategories map only when the reply is non-empty. An
                // empty map keeps the old categories and skips the refresh, but the progress
                // indicator is hidden either way.
                ActivityResultHolder actHolder = (ActivityResultHolder) payload;
                DiscoverSearchActivity dsaN = (DiscoverSearchActivity) actHolder.activity;
                AppUtils2.hideProgress(dsaN);
                LinkedHashMap resultList = (LinkedHashMap) actHolder.data;
                if (resultList.size() > 0) {
                    InoReaderApp.dataManager.discoverCategories.clear();
                    InoReaderApp.dataManager.discoverCategories.putAll(resultList);
                    dsaN.refreshResults();
                }
                break;
            }

            case 6: {
                // Clears the recycler's animating flag. No other state is touched.
                DragItemRecyclerView r = (DragItemRecyclerView) payload;
                r.animating = false;
                break;
            }

            case 10: {
                // Cases 10 and 11 only re-evaluate the editor's save button. They differ only in
                // the holder type the editor is read from.
                HighlighterHolder holder = (HighlighterHolder) payload;
                EditHighlighterActivity eha = (EditHighlighterActivity) holder.activity;
                eha.updateSaveButtonState();
                break;
            }

            case 11: {
                EditHighlighterHolder holder = (EditHighlighterHolder) payload;
                EditHighlighterActivity eha = (EditHighlighterActivity) holder.activity;
                eha.updateSaveButtonState();
                break;
            }

            case 12: {
                // After the new empty term is added, the last entry of termViews is taken as its
                // row, and that row's etTerm field is given the keyboard.
                HighlighterClickListener listener = (HighlighterClickListener) payload;
                EditHighlighterActivity eha = listener.activity;
                eha.updateSaveButtonState();
                // create new child
                eha.addTerm("", false);
                View layout = eha.termViews.lastElement();
                View etTerm = layout.findViewById(R.id.etTerm);
                eha.showKeyboard(etTerm);
                break;
            }

            case 13: { // highlighter saved
                // Success needs status 200, an output whose class is exactly JSONObject (getClass
                // rules out subclasses), and a non-null "highlighters" array. Only then are the
                // account's highlighters replaced, open articles told to refresh, and the editor
                // closed. A 200 reply without that array shows nothing and leaves the editor open.
                HighlighterResponse resp = (HighlighterResponse) payload;
                JSONObject[] output = resp.results;
                EditHighlighterActivity eha = (EditHighlighterActivity) resp.activity;
                // Every exception in this block is swallowed, so a failure after hideProgress ends
                // without any message.
                try {
                    AppUtils2.hideProgress(eha.activity);
                    if (resp.statusCodes[0] == 200) {
                        if ((output[0] == null) || (output[0].getClass() != JSONObject.class)) {
                            ToastUtil.show(eha.activity, "Request not performed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        } else {
                            if (!output[0].isNull("highlighters")) {
                                InoReaderApp.appState.account.highlighters = output[0].getJSONArray("highlighters");
                                Intent bIntent = new Intent("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS");
                                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(bIntent);
                                eha.finish();
                            }
                        }
                    } else {
                        ToastUtil.show(eha.activity, "Request not performed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                } catch (Exception e) {
                }
                break;
            }

            case 15: { // filter rule saved
                // errText records how far parsing got. A null reply keeps "Server error". Any
                // reply starts as "Parse error". A reply without rule_id shows its "error" field
                // or "Unknown error". Only a rule_id sets it to null, which is the success path.
                BackgroundTask4 bt3 = (BackgroundTask4) payload;
                JSONObject[] res = (JSONObject[]) bt3.input;
                FilterEditActivity feaN = (FilterEditActivity) bt3.target;
                AppUtils2.hideProgress(feaN.activity);
                String errText = "Server error";
                String ruleID = null;
                if (res[0] != null) {
                    errText = "Parse error";
                    try {
                        if (!res[0].isNull("rule_id")) {
                            ruleID = res[0].getString("rule_id");
                            errText = null;
                        } else {
                            errText = !res[0].isNull("error") ? res[0].getString("error") : "Unknown error";
                        }
                    } catch (JSONException e) {
                        ruleID = null;
                    }
                }
                if (errText != null) {
                    ToastUtil.show(null, errText, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else {
                    ToastUtil.show(null, feaN.getString(R.string.text_feed_filtered), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    // The stored rule is replaced only when selectedRuleIndex is inside the list.
                    // A value such as -1 leaves the rules list as it is, while editingRule is
                    // still cleared.
                    int ruleIndex = InoReaderApp.dataManager.selectedRuleIndex;
                    if (ruleIndex >= 0 && ruleIndex < InoReaderApp.dataManager.rules.size())
                        InoReaderApp.dataManager.rules.set(InoReaderApp.dataManager.selectedRuleIndex, new FilterRule(feaN.editedFilter));
                    InoReaderApp.dataManager.editingRule = null;
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_RULES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    Subscription sbs = null;
                    // Finds the first subscription whose streamId matches the edited feed and
                    // gives it the new rule id and filter mode. The loop stops at that match, so
                    // later entries with the same id are not changed.
                    Iterator subIterator = InoReaderApp.dataManager.subscriptions.iterator();
                    while (subIterator.hasNext()) {
                        Subscription subs = (Subscription) subIterator.next();
                        if (subs.streamId.equals(feaN.subscriptionId)) {
                            subs.filterId = ruleID;
                            subs.filterValue = feaN.editedFilter.filterMode;
                            sbs = subs;
                            break;
                        }
                    }
                    // Articles are reloaded when the open stream is this feed, the root stream
                    // "state/com.google/root", or a label the matched subscription belongs to.
                    // Only the first case also updates the current filter id and value.
                    if (InoReaderApp.appState.currentArticleId.equals(feaN.subscriptionId)) {
                        if (ruleID != null) {
                            InoReaderApp.dataManager.currentFilterId = ruleID;
                            InoReaderApp.dataManager.currentFilterValue = feaN.editedFilter.filterMode;
                        }
                        ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    } else {
                        if (InoReaderApp.appState.currentArticleId.equals("state/com.google/root")) {
                            ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                        } else {
                            if (sbs != null) {
                                if (InoReaderApp.appState.currentArticleId.contains("/label/")) {
                                    // Labels are recognised by the "/label/" substring. The first
                                    // category equal to the open stream triggers one reload, and
                                    // the loop then stops, so duplicates never send a second
                                    // broadcast.
                                    Iterator catIterator = sbs.categories.iterator();
                                    while (catIterator.hasNext()) {
                                        InoCategory cat = (InoCategory) catIterator.next();
                                        if (cat.id.contains("/label/")) {
                                            if (cat.id.equals(InoReaderApp.appState.currentArticleId)) {
                                                ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Closes the editor only on success. The transition animations are set right
                    // after finish(), as the platform expects. On failure the editor stays open
                    // with a toast.
                    feaN.finish();
                    feaN.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                }

                break;
            }

            case 16: {
                // Scrolls to the second-to-last condition row. For example, with 5 rows the target
                // position is 3.
                ConditionFilterClickHandler holder = (ConditionFilterClickHandler) payload;
                FilterEditActivity feaN = holder.activity;
                feaN.conditionsList.smoothScrollToPosition(feaN.conditionsAdapter.getCount() - 2);

                break;
            }

            case 17: { // filter rule removed
                BackgroundTask4 bt3 = (BackgroundTask4) payload;
                // input holds the raw reply text and extra holds the status. s starts as
                // "Processing exception" and becomes null only for status 200.
                String txt[] = (String[]) bt3.input;
                FilterInfoActivity fiaN = (FilterInfoActivity) bt3.target;
                AppUtils2.hideProgress(fiaN.self);
                s = "Processing exception";
                try {
                    int status[] = (int[]) bt3.extra;
                    if (status[0] != 200) {
                        // The JSON is cut from the first "{" to the last "}", inclusive, so text
                        // such as `xx{"error":"Nope"}yy` parses to an object and s becomes "Nope".
                        // Without braces indexOf gives -1, substring throws, the catch leaves s as
                        // "Processing exception", and that is shown.
                        JSONObject json = new JSONObject(txt[0].substring(txt[0].indexOf("{"), txt[0].lastIndexOf("}") + 1));
                        if (!json.isNull("error")) {
                            s = json.getString("error");
                        } else
                            s = "Unknown error";
                    } else {
                        s = null;
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                }
                if (s == null) {
                    // Removes the deleted rule object from the shared rules list, then reloads
                    // items and rules before the stream checks below.
                    InoReaderApp.dataManager.rules.remove(fiaN.rule);
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_RULES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    // The matched subscription is reset to filter id "0" and value 0. The same
                    // pair is written to the current filter when the open stream is this feed, and
                    // the reload conditions follow case 15.
                    Subscription sbs = null;
                    Iterator subIterator = InoReaderApp.dataManager.subscriptions.iterator();
                    while (subIterator.hasNext()) {
                        Subscription subs = (Subscription) subIterator.next();
                        if (subs.streamId.equals(fiaN.subscriptionId)) {
                            subs.filterId = "0";
                            subs.filterValue = 0;
                            sbs = subs;
                            break;
                        }
                    }
                    if (InoReaderApp.appState.currentArticleId.equals(fiaN.subscriptionId)) {
                        InoReaderApp.dataManager.currentFilterId = "0";
                        InoReaderApp.dataManager.currentFilterValue = 0;
                        ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    } else {
                        if (InoReaderApp.appState.currentArticleId.equals("state/com.google/root")) {
                            ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                        } else {
                            if (sbs != null) {
                                if (InoReaderApp.appState.currentArticleId.contains("/label/")) {
                                    Iterator catIterator = sbs.categories.iterator();
                                    while (catIterator.hasNext()) {
                                        InoCategory cat = (InoCategory) catIterator.next();
                                        if (cat.id.contains("/label/")) {
                                            if (cat.id.equals(InoReaderApp.appState.currentArticleId)) {
                                                ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The info screen closes only after a successful removal. Otherwise it stays
                    // open and the reason is shown.
                    fiaN.finish();
                    fiaN.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                } else {
                    ToastUtil.show(null, s, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }

                break;
            }

            case 18: {
                // Dismisses the dialog fragment only while it still has a Dialog, so nothing is
                // done once the dialog is gone.
                androidx.fragment.app.DialogFragment dialogHost = (androidx.fragment.app.DialogFragment) payload;
                if (dialogHost.getDialog() != null)
                    dialogHost.dismiss();
                break;
            }

            case 20: { // highlighters list updated
                // As in case 13, any exception is swallowed after the progress indicator is
                // hidden, so a parsing failure shows no message.
                HighlighterResponse resp = (HighlighterResponse) payload;
                JSONObject[] output = resp.results;
                HighlightersActivity hAct = (HighlightersActivity) resp.activity;
                try {
                    AppUtils2.hideProgress(hAct.activity);
                    if (resp.statusCodes[0] == 200) {
                        // Checks run as in the editor, but this screen stays open and
                        // updateEmptyState runs before the broadcast.
                        if ((output[0] == null) || (output[0].getClass() != JSONObject.class)) {
                            ToastUtil.show(hAct.activity, "Request not performed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        } else {
                            if (!output[0].isNull("highlighters")) {
                                InoReaderApp.appState.account.highlighters = output[0].getJSONArray("highlighters");
                                hAct.updateEmptyState();
                                LocalBroadcastManager ef = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                                Intent bIntent = new Intent("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS");
                                ef.sendBroadcast(bIntent);
                            }
                        }
                    } else {
                        ToastUtil.show(hAct.activity, "Request not performed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                } catch (Exception e) {
                }
                break;
            }

            case 21: { // feed renamed
                // On success the items list is reloaded, the new name is stored in feedEntry.link,
                // and the feed's details are fetched again. Only successFlags[0] is read.
                RenameState rState = (RenameState) payload;
                InfoActivity iaN = (InfoActivity) rState.activity;
                AppUtils2.hideProgress(iaN.hostActivity);
                boolean result[] = rState.successFlags;
                if (result[0]) {
                    LocalBroadcastManager efN = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                    ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ITEMS", efN);
                    iaN.feedEntry.link = rState.newName;
                    iaN.fetchSubscriptionDetails();
                } else
                    ToastUtil.show(null, "Rename failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                break;
            }

            case 22: { // label renamed
                // link is set before label because the label id is built from it. For example,
                // userId 1001 and the name "News" give "user/1001/label/News".
                RenameState rState = (RenameState) payload;
                InfoActivity iaN = (InfoActivity) rState.activity;
                AppUtils2.hideProgress(iaN.hostActivity);
                boolean result[] = rState.successFlags;
                if (result[0]) {
                    iaN.feedEntry.link = rState.newName;
                    iaN.feedEntry.label = "user/" + InoReaderApp.appState.account.userId + "/label/"
                            + iaN.feedEntry.link;
                    LocalBroadcastManager efN = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                    Intent bIntent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                    efN.sendBroadcast(bIntent);
                    iaN.fetchSubscriptionDetails();
                } else
                    ToastUtil.show(null, "Rename failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                break;
            }

            case 23: { // feed or folder settings loaded
                // The progress indicator is hidden first so it is removed even when res[0] is null
                // and only the error toast follows.
                ActivityResultHolder actHolder = (ActivityResultHolder) payload;
                InfoActivity iaN = (InfoActivity) actHolder.activity;
                AppUtils2.hideProgress(iaN.hostActivity);
                err = "Server error";
                JSONObject[] res = (JSONObject[]) actHolder.data;
                if (res[0] != null) {
                    try {
                        AppLog.logInfo("IR_INFO", "data: " + res[0].toString());
                        // Feeds read their settings from "feed" and everything else from "tag".
                        // Only tags set keepDays, which defaults to 30 when the field is
                        // absent.
                        if (iaN.feedEntry.label.startsWith("feed/"))
                            iaN.details = res[0].getJSONObject("feed");
                        else {
                            // If getJSONObject throws here, details keeps its previous value and
                            // keepDays is unchanged, yet populateInfoView still runs below.
                            iaN.details = res[0].getJSONObject("tag");
                            if (!iaN.details.isNull("keep_unread_days"))
                                iaN.keepDays = iaN.details.getInt("keep_unread_days");
                            else
                                iaN.keepDays = 30;
                        }
                        // A missing or null deduplicator_type is stored as an empty string, so
                        // later getString calls on details find a value.
                        if (iaN.details.isNull("deduplicator_type"))
                            iaN.details.put("deduplicator_type", "");
                    } catch (JSONException e) {
                    }
                    // populateInfoView runs and err is cleared whenever a reply arrived, even if
                    // parsing threw part way.
                    iaN.populateInfoView();
                    err = null;
                }
                if (err != null)
                    ToastUtil.show(null, err, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                break;
            }

            case 24: { // boosted update interval set
                // TextUtils.isEmpty treats both null and "" as success. Any other reply is matched
                // by prefix: "boostingDisabled" opens an alert, "overLimit" opens the upgrade
                // dialog, and anything else shows the generic toast.
                BackgroundTask4 bgTask = (BackgroundTask4) payload;
                InfoActivity iaN = (InfoActivity) bgTask.target;
                AppUtils2.hideProgress(iaN.hostActivity);
                String response[] = (String[]) bgTask.extra;
                if (android.text.TextUtils.isEmpty(response[0])) {
                    iaN.fetchSubscriptionDetails();
                    // A non-zero input[0] selects the boosted message, and zero selects the
                    // removed one.
                    int i = ((int[]) bgTask.input)[0];
                    // The chosen message is formatted with feedEntry.link, the feed's current
                    // name. The details are re-fetched before the toast is shown.
                    s = String.format(iaN.getString(i != 0 ? R.string.text_boosted_update_interval : R.string.text_removed_update_interval)
                            , iaN.feedEntry.link);
                    ToastUtil.show(null, s, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else {
                    if (response[0].startsWith("boostingDisabled")) {
                        String s1 = iaN.getString(R.string.text_boosting_is_disabled);
                        String s2 = iaN.getString(R.string.text_the_most_common_reason);
                        // The two strings are joined with one space into a single dialog message.
                        // The OK button is handled by a DialogButtonListener3 built with code 15.
                        s = s1 + " " + s2;
                        AlertDialog.Builder builder = new AlertDialog.Builder(iaN.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setMessage(s);
                        DialogButtonListener3 acListener = new DialogButtonListener3(15);
                        builder.setPositiveButton(iaN.getResources().getString(R.string.button_OK),
                                acListener);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (response[0].startsWith("overLimit")) {
                        new UpgradeDialog().showUpgradeDialog(iaN.hostActivity, "BoostOverUpgrade");
                    } else {
                        ToastUtil.show(null, null, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                }
                break;
            }

            case 25: { // keep-unread duration set
                // An empty or null reply means the duration was saved. The toast joins the saved
                // text and the notice about when changes apply with ". ", and then the details are
                // fetched again.
                ActivityResultHolder actHolder = (ActivityResultHolder) payload;
                InfoActivity iaN = (InfoActivity) actHolder.activity;
                AppUtils2.hideProgress(iaN.hostActivity);
                String response[] = (String[]) actHolder.data;
                if (android.text.TextUtils.isEmpty(response[0])) {
                    s = iaN.getString(R.string.text_saved) + ". " + iaN.getString(R.string.text_changes_will_take);
                    ToastUtil.show(null, s, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    iaN.fetchSubscriptionDetails();
                } else {
                    // A reply starting with "UserNotPro" opens the upgrade dialog. Any other
                    // failure shows the generic toast, and then keepDays is restored below.
                    if (response[0].startsWith("UserNotPro")) {
                        new UpgradeDialog().showUpgradeDialog(iaN.hostActivity, "DurationProInfo");
                    } else {
                        ToastUtil.show(null, null, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                    // On failure keepDays is restored from the last loaded settings, using
                    // the same default of 30, and the settings are shown again.
                    if (iaN.details != null) {
                        try {
                            if (!iaN.details.isNull("keep_unread_days"))
                                iaN.keepDays = iaN.details.getInt("keep_unread_days");
                            else
                                iaN.keepDays = 30;
                            iaN.populateInfoView();
                        } catch (JSONException e) {
                        }
                    }
                }
                break;
            }

            case 26: { // deduplication filter changed
                // query[0] holds the HTTP status. On 429 the details are fetched again and the
                // upgrade dialog is shown, and the reply in items is not read.
                ResultsFetcher dedupState = (ResultsFetcher) payload;
                InfoActivity iaN = (InfoActivity) dedupState.host;
                AppUtils2.hideProgress(iaN.hostActivity);
                if (((int[]) dedupState.query)[0] == 429) {
                    iaN.fetchSubscriptionDetails();
                    new UpgradeDialog().showUpgradeDialog(iaN.hostActivity, "DuplicateFilterOverUpgrade");
                } else  {
                    String response[] = (String[]) dedupState.items;
                    if (android.text.TextUtils.isEmpty(response[0])) {
                        // count gives the operation: 1 created, 2 updated, 3 removed. It only
                        // picks the toast text. Any other value shows the initial empty string.
                        int opType = dedupState.count;
                        if (opType == 1)
                            s = iaN.getString(R.string.text_deduplication_filter_created);
                        else if (opType == 2)
                            s = iaN.getString(R.string.text_deduplication_filter_updated);
                        else if (opType == 3)
                            s = iaN.getString(R.string.text_deduplication_filter_removed);
                        ToastUtil.show(null, s, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        iaN.fetchSubscriptionDetails();
                        // Article reload rules match case 15, but label membership comes from
                        // feedEntry.entries, not from a subscription. At most one broadcast is
                        // sent.
                        if (InoReaderApp.appState.currentArticleId.equals(iaN.feedEntry.label)) {
                            LocalBroadcastManager ef = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                            ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", ef);
                        } else if (InoReaderApp.appState.currentArticleId.equals("state/com.google/root")) {
                            LocalBroadcastManager ef = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                            ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", ef);
                        } else if ((iaN.feedEntry != null) && InoReaderApp.appState.currentArticleId.contains("/label/")) {
                            Iterator catIterator = iaN.feedEntry.entries.iterator();
                            while (catIterator.hasNext()) {
                                InoCategory cat = (InoCategory) catIterator.next();
                                if (cat.id.contains("/label/")) {
                                    if (cat.id.equals(InoReaderApp.appState.currentArticleId)) {
                                        LocalBroadcastManager ef = LocalBroadcastManager.getInstance(InoReaderApp.appContext);
                                        ErrorLogger.broadcast("com.obroto.inoreader.RELOAD_ARTICLES", ef);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(null, null, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                }
                break;
            }

            case 27: { // filtered duplicates loaded
                ActivityResultHolder actHolder = (ActivityResultHolder) payload;
                InfoActivity iaN = (InfoActivity) actHolder.activity;
                AppUtils2.hideProgress(iaN.hostActivity);
                // The log list is replaced, not appended. The title then shows the count of the
                // new list, for example ": 7" after the localized label for 7 entries.
                iaN.logEntries.clear();
                ArrayList<CategoriesChild> temp = (ArrayList<CategoriesChild>) actHolder.data;
                iaN.logEntries.addAll(temp);
                iaN.logAdapter.notifyDataSetChanged();
                androidx.appcompat.app.ActionBar titleBar = iaN.getSupportActionBar();
                s = iaN.getString(R.string.text_filtered_duplicates);
                s = s + ": " + temp.size();
                SpannableString actTitle = new SpannableString(s);
                // The link colour of the current theme covers the whole title from 0 to its
                // length. INCLUSIVE_INCLUSIVE lets the span grow with text added at either end.
                actTitle.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue()), 0, actTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleBar.setTitle(actTitle);
                break;
            }

            case 28: {
                // Destroys the WebView held in payload. Errors are handled inside destroyWebView.
                destroyWebView();
                break;
            }

            default:
                // Recreates the activity only while it is neither finishing nor destroyed. Any
                // Throwable from recreate() is logged as a warning and not rethrown, so run()
                // returns normally.
                Activity activity = (Activity) payload;
                try {
                    if (!activity.isFinishing()
                            && !activity.isDestroyed()) {
                        activity.recreate();
                    }
                } catch (Throwable t) {
                    AppLog.logWarning("INOREADER", "handleRenderProcessGone recreate: " + t.toString());
                }
                break;
        }
    }

    /**
     * Casts the payload and destroys the WebView. Any Throwable, including a ClassCastException
     * from a non-WebView payload, is swallowed, so this step never fails the caller.
     */
    private final void destroyWebView() {
        try {
            WebView wView = (WebView) payload;
            wView.destroy();
        } catch (Throwable t) {
        }
    }

}
