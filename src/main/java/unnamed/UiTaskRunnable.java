/*
 * Runs one of many unrelated follow-up tasks, chosen by an integer case code and mostly applying a
 * background result to a fragment or activity. The constructor stores the code and an untyped
 * payload. run() switches on the code and casts the payload to the holder type that case expects,
 * so each code must be posted with its matching payload or a ClassCastException follows. Some
 * cases post a second instance to the main handler with themselves as payload, which chains a
 * refresh to a later check. Results go into the shared app state (rules, filters, limits,
 * selection) and then into adapters and view visibility, and errors appear as red three-second
 * toasts.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.services.ArticlePlayService;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UiTaskRunnable implements Runnable
{
    /**
     * Selects the branch in run(); codes with no case of their own fall through to the
     * rule-removal default.
     */
    public final int caseId;
    /**
     * Its runtime type depends on caseId. For cases 8 and 10 it is another instance of this class,
     * whose own payload is then unwrapped.
     */
    public final Object payload;

    public UiTaskRunnable(int caseId, Object payload)
    {
        this.caseId = caseId;
        this.payload = payload;
    }

    /**
     * Reached through case 27 with a RuleListResult. It stops the progress and swipe indicators,
     * then replaces the shared rule-entry maps and persists them. It relabels rules whose target
     * has disappeared, then replaces the shared rule list and limit. Last, it sets the empty, list
     * and limit views from the new count.
     */
    private final void refreshRuleList()
    {
        RuleListResult result = (RuleListResult) payload;
        ArrayList rules = result.rules;
        FilterListFragment fragment = result.fragment;
        AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
        if (BoolUtils.isTrue(fragment.swipeRefresh.refreshing)) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        // Clear followed by putAll replaces the maps rather than merging them, so entries missing
        // from the new result are dropped before persist() writes state.
        InoReaderApp.appState.ruleEntries.clear();
        InoReaderApp.appState.ruleEntries.putAll(result.entries);
        InoReaderApp.appState.ruleExtraEntries.clear();
        InoReaderApp.appState.ruleExtraEntries.putAll(result.extraEntries);
        InoReaderApp.appState.persist();

        // Mark rules whose target no longer exists
        ruleLoop:
        for (Object o : rules) {
            FilterRule fr = (FilterRule) o;
            // A rule that targets another rule is looked up among the ids of the freshly loaded
            // rules, not among subscriptions. An empty target id skips the search and goes
            // straight to the not-available label.
            if (fr.type.equals("another_rule")) {
                if (!fr.target.id.isEmpty()) {
                    for (Object other : rules) {
                        if (((FilterRule) other).id.equals(fr.target.id)) {
                            continue ruleLoop;
                        }
                    }
                }
                // Reached only when no rule id matched. The trailing continue keeps this rule out
                // of the subscription check below.
                fr.target.label = "(" + fragment.getStringResource(R.string.text_RULE_NOT_AVAILABLE) + ")";
                continue;
            }
            // The other types are matched against subscription ids, and a match leaves the label
            // unchanged. A type outside the four listed below keeps its label even when nothing
            // matched.
            if (!fr.target.id.isEmpty()) {
                for (Subscription s : (Vector<Subscription>) InoReaderApp.appState.subscriptions) {
                    if (s.id.equals(fr.target.id)) {
                        continue ruleLoop;
                    }
                }
            }
            if (fr.type.equals("subscription")) {
                fr.target.label = "(" + fragment.getStringResource(R.string.text_SUBSCRIPTION_NOT_AVAILABLE) + ")";
            } else if (fr.type.equals("active_searches")) {
                fr.target.label = "(" + fragment.getStringResource(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE) + ")";
            } else if (fr.type.equals("tags")) {
                fr.target.label = "(" + fragment.getStringResource(R.string.text_TAG_NOT_AVAILABLE) + ")";
            } else if (fr.type.equals("folder")) {
                fr.target.label = "(" + fragment.getStringResource(R.string.text_FOLDER_NOT_AVAILABLE) + ")";
            }
        }

        InoReaderApp.appState.rules.clear();
        InoReaderApp.appState.rules.addAll(rules);
        // The limit comes as a one-element array; only index 0 is read.
        InoReaderApp.appState.ruleLimit = result.limit[0];
        fragment.adapter.notifyDataSetChanged();

        if (InoReaderApp.appState.rules.size() > 0) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.listView.setVisibility(View.GONE);
        }

        // The banner needs at least one rule and a count that has reached the limit. Five rules
        // with a limit of 5 show it and four hide it, and the size check keeps it hidden when both
        // are zero. The upgrade prompt inside it is hidden for pro accounts.
        if (InoReaderApp.appState.rules.size() > 0 && InoReaderApp.appState.rules.size() >= InoReaderApp.appState.ruleLimit) {
            fragment.limitView.setVisibility(View.VISIBLE);
            fragment.upgradeView.setVisibility(InoReaderApp.appState.isProAccount() ? View.GONE : View.VISIBLE);
            return;
        }
        fragment.limitView.setVisibility(View.GONE);
    }

    /**
     * Reached through case 28. It parses the server reply to a status change and flips the rule's
     * enabled flag only when the status is "Success". Otherwise it shows the server's error
     * message or a fallback. Separately, a 429 status broadcasts an upgrade request.
     */
    private final void toggleRuleStatus()
    {
        RuleDeleteArgs args = (RuleDeleteArgs) payload;
        String[] response = args.response;
        FilterListFragment fragment = args.fragment;
        AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());

        // Stays the shown message when the JSON parse throws, because the catch leaves it
        // untouched.
        String errMsg = "Processing exception";
        try {
            // Keeps only the text from the first '{' to the last '}' inclusive, so text around the
            // object is dropped. For example, "ok {\"status\":\"Success\"}\n" parses as just the
            // object.
            JSONObject jResponse = new JSONObject(response[0].substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
            if (!jResponse.isNull("status") && jResponse.getString("status").equals("Success")) {
                FilterRule rule = args.rule;
                // Any value other than "1" becomes "1": "1" turns into "0", and "0" turns into
                // "1".
                rule.enabled = rule.enabled.equals("1") ? "0" : "1";
                fragment.refreshRules();
                // Setting this to null is what suppresses the toast below.
                errMsg = null;
            } else if (!jResponse.isNull("error_msg")) {
                errMsg = jResponse.getString("error_msg");
            } else {
                errMsg = "Unknown error";
            }
        } catch (JSONException e) { }

        // Runs on every outcome, so the row redraws even after a failure.
        fragment.adapter.notifyDataSetChanged();
        if (errMsg != null) {
            ToastUtil.show(null, errMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }
        // Checked apart from the parse result, so a 429 reply can produce both an error toast and
        // the upgrade broadcast.
        if (args.status[0] == 429) {
            Intent intent = new Intent("com.obroto.inoreader.UPGRARDE_ACCOUNT");
            intent.putExtra("Action", "FilterOverUpgrade");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
        }
    }

    @Override
    public final void run()
    {
        // Codes 1, 5 and 22 have no case, and neither does any value below 0 or above 28. All of
        // them go to the default branch, which treats the payload as rule-deletion arguments.
        switch (caseId) {
            case 0: {
                InoReaderApp.getInstance();
                // Rechecks just once: when offline, it waits 700 ms on the calling thread and
                // looks again. The flag is set and the broadcast sent only if the connection came
                // back in that window; an initially connected state does nothing.
                if(!InoReaderApp.isNetworkConnected()) {
                    try { Thread.sleep(700); } catch (InterruptedException ignored) { }
                    InoReaderApp.getInstance();
                    if (InoReaderApp.isNetworkConnected()) {
                        InoReaderApp.networkConnected = 1;
                        ErrorLogger.sendBroadcast("com.obroto.inoreader.CONNECTIVITY_CHANGE", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    }
                }
                return;
            }
            case 2: {
                // The progress indicator is hidden before the result is checked, so it closes on
                // both success and failure.
                AppUtils2.hideProgress(MainActivity.instance);
                BackgroundTask backgroundTask = (BackgroundTask)payload;
                PurchaseInfo purchaseInfo = (PurchaseInfo) backgroundTask.extra;
                MainActivity mainActivity = (MainActivity) backgroundTask.owner;
                String[] strArr = (String[]) backgroundTask.results;
                // The first result string decides whether the server accepted the purchase.
                if(!ResponseUtils.isSuccess(strArr[0])) {
                    mainActivity.getString(R.string.text_payment_error);
                } else {
                    // Marked verified and stored before acknowledging, so the stored record shows
                    // verification even if acknowledgement is skipped.
                    purchaseInfo.verifiedState = 1;
                    InoReaderApp.database.updatePurchase(purchaseInfo);
                    // Acknowledgement is sent only for a purchase in state 1 that is not yet
                    // acknowledged, and only if a billing client exists. The callback receives the
                    // same purchase record.
                    if (purchaseInfo.purchaseState == 1 && !purchaseInfo.acknowledged) {
                        BillingConnection billingClient = InoReaderApp.billingClient;
                        if (billingClient != null) {
                            ConfirmPurchaseParams params = new ConfirmPurchaseParams(3);
                            String purchaseToken = purchaseInfo.purchaseToken;
                            // A missing token reports the error and returns early. That skips the
                            // Pro upgrade, the reload broadcast and the analytics event below.
                            if(purchaseToken == null) {
                                PurchaseErrors.report("Purchase token must be set");
                                return;
                            }
                            params.delegate = purchaseToken;
                            billingClient.acknowledge(params, new PurchaseCallback(0, purchaseInfo));
                        }
                    }
                    mainActivity.getString(R.string.text_payment_received);
                    mainActivity.getString(R.string.text_your_account_is_now_upgraded);
                    mainActivity.getString(R.string.text_thank_you);
                    // The account type is changed locally, and the reload broadcast lets listeners
                    // redraw items for the upgraded account.
                    InoReaderApp.appState.userInfo.accountType = "Pro";
                    Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                }
                // Runs on both the failure path and the success path, except when the null-token
                // return was taken.
                new Analytics().track(MainActivity.instance, "UpgradeThanksGo");
                return;
            }
            case 3: {
                ArticleHolder artH = (ArticleHolder)payload;
                // Refreshes the holder's target with activity info taken from the main activity
                // instance.
                artH.target.update(InoReaderApp.getActivityInfo(MainActivity.instance));
                return;

            }
            case 4: {
                ArticleHolder artH = (ArticleHolder)payload;
                // Does the same as case 3.
                artH.target.update(InoReaderApp.getActivityInfo(MainActivity.instance));
                return;
            }
            case 6: {
                NavigationDrawerFragment ndf = ((DrawerController) ((FragmentHolder)payload).owner).drawerFragment;
                Dialog dialog = NavigationDrawerFragment.progressDialog;
                // Passing -1 for both arguments clears the drawer's current selection.
                ndf.setSelection(-1, -1);
                return;
            }
            case 7: {
                // Applies filters fetched for one subscription. It then opens that subscription's
                // filter info, starts a new filter draft, or records an over-limit event.
                FilterTaskArgs arg = (FilterTaskArgs)this.payload;
                ArrayList<FilterRule> delegate = (ArrayList<FilterRule>) arg.rules;
                ArrayList<FilterRule> result = delegate;
                Subscription sub = (Subscription)arg.subscription;

                NavigationDrawerFragment ndf = (NavigationDrawerFragment) arg.fragment;
                // The progress indicator is hidden before the attachment check, so it closes even
                // when the fragment has gone and the method returns.
                AppUtils2.hideProgress(ndf.getActivity());

                if(!ndf.isAdded() || ndf.getContext() == null) {
                    return;
                }

                // Unlike refreshRuleList, every type here, including another_rule, is checked
                // against subscription ids. A rule with an empty target id counts as available.
                for (FilterRule fr : result) {
                    boolean availability = true;
                    if(!fr.target.id.isEmpty()) {
                        availability = false;
                        for (Subscription s : (Vector<Subscription>) InoReaderApp.appState.subscriptions) {
                            if (s.id.equals(fr.target.id)) {
                                availability = true;
                                break;
                            }
                        }
                    }
                    if (availability) {
                    } else if (fr.type.equals("subscription")) {
                        fr.target.label = "(" + ndf.getString(R.string.text_SUBSCRIPTION_NOT_AVAILABLE) + ")";
                    } else if (fr.type.equals("active_searches")) {
                        fr.target.label = "(" + ndf.getString(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE) + ")";
                    } else if (fr.type.equals("tags")) {
                        fr.target.label = "(" + ndf.getString(R.string.text_TAG_NOT_AVAILABLE) + ")";
                    } else if (fr.type.equals("another_rule")) {
                        fr.target.label = "(" + ndf.getString(R.string.text_RULE_NOT_AVAILABLE) + ")";
                    } else if (fr.type.equals("folder")) {
                        fr.target.label = "(" + ndf.getString(R.string.text_FOLDER_NOT_AVAILABLE) + ")";
                    }
                }

                // Only index 0 of the limit array is used.
                int[] maxArg = (int[])arg.limit;

                // Replaces the shared filter list and its limit before the selection logic reads
                // them.
                InoReaderApp.appState.filters.clear();
                InoReaderApp.appState.filters.addAll(result);
                InoReaderApp.appState.filterLimit = maxArg[0];

                // Goes on when the subscription already has a filter id (non-null, non-empty and
                // not "0") or there is room under the limit. For example, filterId "0" with 3
                // filters and a limit of 3 fails both tests and goes to the analytics branch.
                if ((sub.filterId != null && sub.filterId.length() > 0 && sub.filterId.equals("0") == false) || (InoReaderApp.appState.filters.size() < InoReaderApp.appState.filterLimit)) {
                    InoReaderApp.appState.selectedFilter = -1;
                    if(sub.filterId != null && sub.filterId.length() > 0 && sub.filterId.equals("0") == false) {
                        int iRule=0;
                        // iRule counts the position in the shared filter list, so selectedFilter
                        // ends up as the index of the first filter whose id equals the
                        // subscription's filterId.
                        for(FilterRule fr : (Vector<FilterRule>) InoReaderApp.appState.filters) {
                            if(!fr.id.equals(sub.filterId)) {
                                ++iRule;
                                continue;
                            }
                            InoReaderApp.appState.selectedFilter = iRule;
                            Intent i2 = new Intent(ndf.getActivity(), FilterInfoActivity.class);
                            i2.putExtra("subscription_id", sub.id);
                            ndf.startActivity(i2);
                            ndf.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                            break;
                        }

                        // selectedFilter was reset to -1 above, so it is still -1 only when no
                        // filter matched. In that case the user is asked to refresh instead of
                        // being taken anywhere.
                        if (InoReaderApp.appState.selectedFilter != -1) {
                        } else {

                            AlertDialog.Builder alert = new AlertDialog.Builder(ndf.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                            alert.setTitle("Cannot find filter!");
                            alert.setMessage("Please refresh your subscriptions and try again.");
                            alert.setPositiveButton(ndf.getResources().getString(R.string.button_OK), new DialogButtonListener3(5));
                            alert.create().show();

                        }
                    } else {

                        // Builds a default draft for a subscription without a filter: mode 1, one
                        // "title_or_content" "match" condition and one "delete_article" action.
                        // Target and name come from the subscription.
                        FilterRule rule = new FilterRule();
                        rule.type = "subscription";
                        rule.target.id = sub.id;
                        rule.target.label = sub.title;
                        rule.name = sub.title;

                        rule.mode = 1;
                        FilterCondition cond = new FilterCondition();
                        cond.field = "title_or_content";
                        cond.operator = "match";
                        rule.conditions.add(cond);
                        SyncParams para = new SyncParams();
                        para.action = "delete_article";
                        rule.actions.add(para);


                        InoReaderApp.appState.selectedFilter = -1;
                        // The draft is left in shared state as the edited filter, with no selected
                        // index, before the editor activity starts.
                        InoReaderApp.appState.editedFilter = rule;
                        // The fragment may have lost its activity by now, and then the editor is
                        // not started.
                        if (ndf.getActivity() != null) {
                            Intent i2 = new Intent(ndf.getActivity(), FilterEditActivity.class);
                            i2.putExtra("subscription_id", sub.id);
                            ndf.startActivity(i2);
                            ndf.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                        }
                    }
                } else {
                    if (ndf.getActivity() != null) {
                        // Reached when the subscription has no filter and the limit is full; only
                        // an analytics event is recorded.
                        new Analytics().track(ndf.getActivity(), "FilterOverUpgrade");
                    }
                }
                return;
            }
            case 8: {
                // The payload is the case-9 instance, so its own payload holds the drawer
                // fragment.
                MainActivity activity = (MainActivity) ((NavigationDrawerFragment)((DrawerHolder)((UiTaskRunnable)payload).payload).fragment).getActivity();
                // The pending message is set to an empty string only when the activity is still
                // alive and in main mode.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.currentMode == MainActivity.mainMode) {
                    InoReaderApp.pendingMessage = "";
                }
                return;
            }
            case 9: {
                ((NavigationDrawerFragment)((DrawerHolder)this.payload).fragment).refresh();
                // Posting runs the follow-up check on a later main-loop turn, after refresh() has
                // returned.
                InoReaderApp.mainHandler.post(new UiTaskRunnable(8,(Object)this));
                return;
            }
            case 10: {
                // Same check as case 8, reached from case 11 for the subscriptions host.
                MainActivity activity =(MainActivity) ((SubscriptionsHost)((UiTaskRunnable)payload).payload).fragment.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.currentMode == MainActivity.mainMode) {
                    InoReaderApp.pendingMessage = "";
                }
                return;
            }
            case 11: {
                ((SubscriptionsHost)payload).fragment.refresh();
                // Chains to case 10 the same way case 9 chains to case 8.
                InoReaderApp.mainHandler.post(new UiTaskRunnable(10, (Object)this));
                return;
            }
            case 12: {
                KeyboardHost host = (KeyboardHost) ((KeyboardHolder)payload).host;
                View result = host.inputView;
                ViewDragCallback.logInfo("INOREADER", "showKeyboard===");
                try {
                    // The view is enabled and focused before the soft keyboard is forced, so the
                    // keyboard has a focused target.
                    result.setEnabled(true);
                    result.requestFocus();
                    InputMethodManager imm = (InputMethodManager) host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(result.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    return;
                } catch (Exception e) {
                    // Any failure, including a missing system service, is logged and not thrown.
                    ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
                    return;
                }
            }
            case 13: {
                BackgroundTask arg = (BackgroundTask)payload;
                PageActivity pa = (PageActivity) arg.owner;
                InoFeedArticle ida = (InoFeedArticle) arg.item;
                JSONObject[] responses = (JSONObject[]) arg.results;

                String errorMsg = null;
                // A null response means the request failed. Otherwise "Parse error" is preset so
                // that a JSONException leaves it set, and it is cleared once parsing finishes,
                // including when there is no annotations key.
                if (responses[0] != null) {
                    errorMsg = "Parse error";
                    try {
                        if (!responses[0].isNull("annotations")) {
                            ida.annotations = responses[0].getJSONArray("annotations");
                            // The value 0 is View.VISIBLE, so the button shows only when at least
                            // one annotation came back.
                            pa.annotationsButton.setVisibility(ida.annotations.length() > 0 ? 0: View.INVISIBLE);
                            pa.updateAnnotations();
                            // The article is written back to the database only when bit 0 of its
                            // flags is set.
                            if ((ida.flags & 1) != 0) {
                                InoReaderApp.database.replaceintoArticle(ida);
                            }
                        }
                        errorMsg = null;
                    } catch (JSONException ignored) { }
                } else {
                    errorMsg = "Server error";
                }

                if (errorMsg != null) {
                    ToastUtil.show(null, errorMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme],3000);
                }
                return;
            }
            case 14: {
                ArticlePlayArgs arg = (ArticlePlayArgs) this.payload;

                boolean usePlayUrlOnly = arg.skipSegments;
                InoFeedArticle ida = (InoFeedArticle) arg.article;
                int[] status = (int[]) arg.status;
                String[] status2 = (String[]) arg.messages;
                JSONObject[] responses = (JSONObject[]) arg.responses;
                PageActivity pa = (PageActivity) arg.activity;

                try {
                    if (status[0] == 200) {
                        // Playback needs a 200 status and a non-null response whose class is
                        // exactly JSONObject, with a play_url field.
                        if (responses[0] != null && responses[0].getClass() == JSONObject.class && !responses[0].isNull("play_url")) {
                            // For non-pro accounts it counts one use, marks the article as playing
                            // and starts a background runner. It then refreshes the current
                            // article fragment's TTS info, and any failure there is ignored.
                            if (!InoReaderApp.appState.isProAccount()) {
                                InoReaderApp.appState.userInfo.ttsUsed++;

                                ida.playStatus = 1;

                                Thread th = new Thread(new Runner(25));
                                th.start();

                                try {
                                    if ((pa.articleFragments.get(InoReaderApp.appState.currentArticle)) != null && ((ArticleFragment) pa.articleFragments.get(InoReaderApp.appState.currentArticle)).webView != null) {
                                        ((ArticleFragment) pa.articleFragments.get(InoReaderApp.appState.currentArticle)).refreshTtsInfo();
                                    }
                                } catch (Exception e) { }
                            }

                            pa.playTimeText.setText("00:00");

                            String playUrl = responses[0].getString("play_url");
                            ViewDragCallback.logInfo("INOREADER", "Play article url: " + playUrl);


                            // Segments are ignored when skipSegments is set, and an empty array
                            // becomes null. Downstream code therefore sees null as the only
                            // no-segments value.
                            JSONArray segArray = usePlayUrlOnly? null : responses[0].optJSONArray("segments");
                            if (segArray != null && segArray.length() > 0) {
                            } else {
                                segArray = null;
                            }

                            try {
                                if (pa.getMediaController() != null) {
                                    pa.getMediaController().getTransportControls().playFromUri(Uri.parse(playUrl), null);

                                }
                                pa.playButton.setImageResource(PageActivity.playingIconRes);
                                // Resetting the segment clock with the new segments starts segment
                                // timing from zero for this playback.
                                pa.playSegments = segArray;
                                pa.playSegmentsTime = 0;

                                ArticleFragment af = pa.getCurrentFragment();
                                // The fragment is reset only when its segments are a different
                                // reference. Segments are applied at once only when the fragment
                                // has already loaded; otherwise segmentsApplied stays false.
                                if(af != null && pa.playSegments != af.segments) {
                                    af.segments = pa.playSegments;
                                    af.segmentsApplied = false;
                                    af.segmentIndex = 0;
                                    if (af.segments != null && af.loaded) {
                                        af.applySegments();
                                    }
                                }
                            } catch (Exception ex) { }

                            ViewDragCallback.logInfo("INOREADER", "Play article STARTED");
                        }
                    }

                    // A 429 status hands off to the activity's limit handler and logs an event.
                    if (status[0] == 429) {
                        pa.onTtsLimitReached();

                        new AnalyticsLogger().logEvent(pa.activity, "TTSExceeded", "ContactSupport");
                    } else {
                        status2[0] = pa.getString(R.string.text_there_was_an_issue_processing) + "\n" + pa.getString(R.string.text_inoreader_will_continue);
                    }
                } catch (Exception ex) {
                }
                return;
            }
            case 15: {
                PageActivity pa = (PageActivity) ((ActivityHolder)payload).target;
                try {
                    int currentPosition = ArticlePlayService.player.getCurrentPosition();
                    // Despite the name, this holds whole seconds. A position of 125400 ms gives
                    // 125, which formats as "02:05".
                    int ms = currentPosition / 1000;
                    String ct = String.format("%02d:%02d", ms / 60, ms % 60);
                    pa.playTimeText.setText(ct);

                    // The fractional value is passed here, so 125400 ms becomes 125.4.
                    pa.updatePlayPosition((double)currentPosition / 1000f);

                    ImageView avi = pa.playIndicator;
                    // Only play state 2 animates the indicator; any other state shows the idle
                    // icon.
                    if (pa.playState != 2) {
                        avi.setImageResource(PageActivity.idleIconRes);
                    } else {
                        avi.setImageResource(PageActivity.playingFrames[pa.frameIndex]);
                        // Advances two frames per tick, wrapping by the frame count. With 6 frames
                        // the order is 0, 2, 4, 0.
                        pa.frameIndex = (pa.frameIndex + 2) % PageActivity.playingFrames.length;
                    }
                } catch (Exception ex) {
                }
                return;
            }
            case 16: {
                PlayerHolder holder = (PlayerHolder) ((ActivityHolder)payload).target;
                PageActivity activity = holder.activity;

                try {
                    // The timer is stopped and progress reset only when a media controller exists.
                    if (activity.getMediaController() != null) {
                        activity.progressTimer.cancel();
                        activity.progressTimer.purge();
                        // The field is nulled after cancel and purge, so later code sees that no
                        // timer is running.
                        activity.progressTimer = null;

                        activity.resetProgress();
                    }
                } catch (Exception ex) {

                }
                return;
            }
            case 17:
                ((ActivityPresenter)payload).activity.updatePlayer(false);
                return;
            case 18:
                ((PageActivity) ((ActivityRef) payload).target).updatePlayer(false);
                return;

            case 19:
                ((ReaderHost) payload).refreshView();
                return;
            case 20:
                // The payload must be an Exception. It is wrapped unchecked and thrown out of
                // run(), so it propagates to whatever thread or looper runs this task.
                throw new RuntimeException((Exception) payload);
            case 21: {
                ResultHolder2 bt = (ResultHolder2)payload;
                Boolean[] booleans = (Boolean[]) bt.extra;
                // Index 0 holds the save result, and only false produces the toast.
                boolean result = booleans[0];
                if (!result) {
                    String errorMsg = "Save user prefs faied";
                    ToastUtil.show(null, errorMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme],3000);
                }
                return;
            }
            case 23: {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // The email is read from a static field of the reset activity.
                params.add(new NameValuePair("Email", ResetPwdActivity.email));

                // A one-element array used as an out-parameter for the status code.
                int[] status = new int[1];
                // A blocking network post, so it must run off the main thread. status[0] receives
                // the HTTP status, and the result is handed to the UI thread as TaskRunnable case
                // 12. The page is on the host root of the server address.
                ResetPwdActivity.lastEmail = InoReaderApiClient.postFormWithStatus(null, InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/accounts/ForgotPassword", params, status);
                // Logs the status together with the stored response.
                ErrorLogger.log(new StringBuilder("RESET PASSWORD THREAD: [").append(status[0]).append("]"), ResetPwdActivity.lastEmail, "INOREADER");

                ((ResetPwdActivity) payload).runOnUiThread(new TaskRunnable(this, 12, status));
                return;
            }
            case 24: {
                BackgroundTask4 task = (BackgroundTask4)payload;
                RuleEditActivity rea = (RuleEditActivity) task.target;
                AppUtils2.hideProgress(rea.activity);
                JSONObject[] responses = (JSONObject[]) task.input;

                String errMsg = null;
                // A reply counts as success only if it carries a rule_id. Otherwise its "error"
                // field or "Unknown error" is shown. A JSONException leaves the preset "Parse
                // error", and a null reply becomes "Server error".
                if (responses[0] != null) {
                    errMsg = "Parse error";
                    try {
                        if (!responses[0].isNull("rule_id")) {
                            responses[0].getString("rule_id");
                            errMsg = null;
                        } else if (!responses[0].isNull("error")) {
                            errMsg = responses[0].getString("error");
                        } else {
                            errMsg = "Unknown error";
                        }
                    } catch (JSONException e) { }
                } else {
                    errMsg = "Server error";
                }

                if (errMsg != null) {
                    ToastUtil.show(null, errMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme],3000);
                } else {
                    String msg;
                    // A null original rule means this save created the rule, which decides between
                    // the created and updated messages.
                    if (rea.originalRule == null) {
                        msg = String.format(rea.getString(R.string.text_rule_s_created), rea.rule.name);
                    } else {
                        msg = String.format(rea.getString(R.string.text_rule_s_updated), rea.rule.name);
                    }
                    ToastUtil.show(null, msg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme],3000);

                    // The edited index is bounds-checked before use. The list then gets a copy
                    // made by the copy constructor, not the editor's own object.
                    if (InoReaderApp.appState.editedRuleIndex >= 0 && InoReaderApp.appState.editedRuleIndex < InoReaderApp.appState.rules.size()) {
                        InoReaderApp.appState.rules.set(InoReaderApp.appState.editedRuleIndex, new FilterRule(rea.rule));
                    }

                    // Broadcast so any listener can reload rules from the server.
                    Intent i = new Intent("com.obroto.inoreader.RELOAD_RULES");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(i);

                    rea.finish();
                    rea.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    // The rules list is opened only for a newly created rule and only when the
                    // editor was asked to open it.
                    if (rea.openRules && rea.originalRule == null) {
                        rea.startActivity(new Intent(rea.activity, RulesActivity.class));
                        rea.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    }
                    // Cleared only on success, so a failed save keeps the draft in shared state.
                    InoReaderApp.appState.editedRule = null;
                }
                return;
            }
            case 25: {
                BackgroundTask bt = (BackgroundTask)payload;
                String[] status2 = (String[]) bt.results;
                RuleTestFragment rstf = (RuleTestFragment) bt.owner;

                AppUtils2.hideProgress((AppCompatActivity) rstf.getActivity());
                String errMsg = "Processing exception";

                boolean runOk = false;
                int total = 0, matches = 0;
                double time = 0f;
                try {
                    JSONObject jTestResponse = new JSONObject(status2[0].substring(status2[0].indexOf("{"), status2[0].lastIndexOf("}") + 1));
                    if (!jTestResponse.isNull("status") && jTestResponse.getString("status").equals("Success")) {
                        runOk = true;

                        // Missing or null fields default to 0.
                        total = !jTestResponse.isNull("total")? jTestResponse.getInt("total") : 0;

                        matches = !jTestResponse.isNull("matches")? jTestResponse.getInt("matches") : 0;

                        time = !jTestResponse.isNull("time")? jTestResponse.getDouble("time") : 0f;
                        errMsg = null;
                    } else if (!jTestResponse.isNull("error_msg")) {
                        errMsg = jTestResponse.getString("error_msg");
                    } else {
                        errMsg = "Unknown error";
                    }
                } catch (JSONException e) { }

                if (errMsg != null) {
                    ToastUtil.show(null, errMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme],3000);
                } else if (runOk) {
                    String msg = String.format(rstf.getStringResource(R.string.text_total_articles_s), ViewUtils.formatCount("", total)) + "\n";
                    // The match percentage is computed to one decimal, so 37 matches of 200 shows
                    // 18.5. A total of 0 shows "0.0" without dividing.
                    msg += String.format(rstf.getStringResource(R.string.text_matched_articles_s_s), ViewUtils.formatCount("", matches), total > 0? String.format("%.1f", ((float)matches)/total*100) : "0.0") + "\n";
                    msg += String.format(rstf.getStringResource(R.string.text_processing_time_s_sec), String.format("%.2f", time));

                    AlertDialog.Builder alert = new AlertDialog.Builder(((AppCompatActivity) rstf.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    alert.setTitle(rstf.getStringResource(R.string.text_rule_ran_successfully));
                    alert.setMessage(msg);
                    alert.setPositiveButton(rstf.getResources().getString(R.string.button_OK), new DialogButtonListener3(18));
                    alert.create().show();
                }
                return;
            }
            case 26: {
                ResultHolder2 task = (ResultHolder2) payload;
                SubscriptionListFragment slf = (SubscriptionListFragment) task.extra;
                AppUtils2.hideProgress((AppCompatActivity) slf.getActivity());
                // The swipe indicator is stopped without checking it, unlike refreshRuleList.
                slf.swipeRefresh.setRefreshing(false);
                slf.items.clear();
                // The items are replaced as a whole, so the adapter shows exactly the new result.
                slf.items.addAll((ArrayList) task.value);
                slf.adapter.notifyDataSetChanged();
                return;
            }
            case 27:
                refreshRuleList();
                return;
            case 28:
                toggleRuleStatus();
                return;
            default:
                // Remove Filter Action
                RuleDeleteArgs ruleDelArguments = (RuleDeleteArgs) payload;
                String[] fast = (String[]) ruleDelArguments.response;

                FilterRule rule = ruleDelArguments.rule;
                FilterListFragment rlf = ruleDelArguments.fragment;
                AppUtils2.hideProgress((AppCompatActivity) rlf.getActivity());

                String errMsg = null;
                try {
                    // Only a non-200 status is parsed for an error. A 200 leaves errMsg null and
                    // counts as success without reading the body.
                    if (((int[]) ruleDelArguments.status)[0] != 200) {
                        JSONObject tempJO = new JSONObject(fast[0].substring(fast[0].indexOf("{"), fast[0].lastIndexOf("}")+1));
                        if (!tempJO.isNull("error")) {
                            errMsg = tempJO.getString("error");
                        } else {
                            errMsg = "Unknown error";
                        }
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    errMsg = "Processing exception";
                }

                if (errMsg != null) {
                    ToastUtil.show(null, errMsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme],3000);
                } else {
                    // Removal goes by equals() on the rule held in the arguments.
                    InoReaderApp.appState.rules.remove(rule);
                    rlf.adapter.notifyDataSetChanged();

                    // When the last rule is gone, the empty view appears and the list fades to
                    // alpha 0 over 250 ms. The fade listener receives this instance with case 10.
                    if (InoReaderApp.appState.rules.size() == 0) {
                        rlf.emptyView.setVisibility(View.VISIBLE);
                        rlf.listView.animate().alpha(0.0f).setDuration(250).setListener(new FadeOutListener(10, (Object)this));
                    }
                }
                return;
        }
    }
}
