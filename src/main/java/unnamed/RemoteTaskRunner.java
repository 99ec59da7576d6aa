/*
 * Runs the completion callback for one of many background operations. Each runner holds an integer
 * taskId and an untyped payload, and run() casts the payload to the type that id expects before it
 * updates views or the application's static state (appState, database, billing client, handlers).
 * Some cases chain to others: 7 and 9 post a new runner with id 6 or 8 that wraps this one, and 21
 * passes its HTTP status on to a TaskRunnable. A payload whose type does not match its id fails
 * with ClassCastException. Ids with no case of their own go to the default branch, which treats
 * the payload as a SafeViewPager.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.customViews.SafeViewPager;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.services.ArticlePlayService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several callbacks, selected by taskId, on the given payload.
public final class RemoteTaskRunner implements Runnable
{
    /**
     * Selects the switch branch in run(). Ids 3, 20, 29 and any value without a case of its own
     * reach the default branch.
     */
    public final int taskId;
    /**
     * Its runtime type must match the cast in the chosen case. For ids 6 and 8 it is another
     * RemoteTaskRunner, and its own payload is unwrapped one level deeper.
     */
    public final Object payload;

    /**
     * Only stores both values without checking them, so a payload that does not match its id fails
     * only when run() casts it.
     */
    public RemoteTaskRunner(int taskId, Object payload)
    {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Each call runs exactly one case. The fields are final, so all lasting effects go to the
     * static application state or to the views reached through the payload.
     */
    @Override
    public final void run()
    {
        switch (taskId) {
            // Purchase verification result. The progress indicator is hidden first, and the
            // upgrade dialog opens at the end whether or not the check succeeded.
            case 0: {
                AppUtils2.hideProgress(MainActivity.instance);
                BackgroundTask opzTask = (BackgroundTask)payload;
                final Purchase2 purchase = (Purchase2)opzTask.options;
                final MainActivity owner = (MainActivity)opzTask.target;
                String[] resp = (String[])opzTask.output;
                String response = resp[0];
                // An empty or blank server reply means success. For example, resp[0] = "" takes
                // this branch, while any error text goes to the else branch.
                if (ArticleTextUtils.isBlank(response)) {
                    purchase.status = 1;
                    // The local record gets status 1 and is persisted before acknowledgement is
                    // requested, so the stored status does not depend on how the acknowledgement
                    // turns out.
                    InoReaderApp.database.replacePurchase(purchase);

                    // Acknowledgement is requested only for a purchase in state 1 that is not yet
                    // acknowledged. Any other state, or an already acknowledged purchase, skips
                    // straight to the plan update.
                    if (purchase.purchaseState == 1 && !purchase.acknowledged) {
                        final BillingClient billingClient = InoReaderApp.billingClient;
                        // With no billing client the acknowledgement is skipped without a message,
                        // but the plan change and the broadcast below still happen.
                        if (billingClient != null) {
                            String purchaseToken = purchase.token;
                            // A missing token throws out of run() at once, so the plan update, the
                            // reload broadcast and the upgrade dialog below are all skipped.
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }

                            AcknowledgePurchaseParams consumeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                            // The acknowledgement runs asynchronously. MultiTaskHandler(2,
                            // purchase) receives its result later, and run() continues without
                            // waiting for it.
                            billingClient.acknowledgePurchase(consumeParams, new MultiTaskHandler(2, purchase));
                        }
                    }

                    owner.getString(R.string.text_payment_received);
                    owner.getString(R.string.text_your_account_is_now_upgraded);
                    owner.getString(R.string.text_thank_you);

                    // The in-memory plan becomes "Pro" at once, before any acknowledgement result
                    // arrives. The broadcast that follows asks listeners to reload their items.
                    InoReaderApp.appState.account.plan = "Pro";
                    Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                } else {
                    owner.getString(R.string.text_payment_error);
                }

                // This line runs after both branches and uses the same action key, so a failed
                // payment check also ends with this dialog.
                UpgradeDialog upgradeDialog = new UpgradeDialog();
                upgradeDialog.showUpgradeDialog(MainActivity.instance, "UpgradeThanksGo");
                break;
            }
            // Applies the orientation computed from MainActivity.instance to the activity carried
            // by the layout task.
            case 1: {
                final GlobalLayoutTask layoutTask = (GlobalLayoutTask)payload;
                layoutTask.activity.setRequestedOrientation(InoReaderApp.getScreenOrientation(MainActivity.instance));
                break;
            }
            case 2: {
                final GlobalLayoutTask layoutTask = (GlobalLayoutTask)payload;
                layoutTask.activity.setRequestedOrientation(InoReaderApp.getScreenOrientation(MainActivity.instance));
                break;
            }
            // Unwraps two payload levels to reach the navigation drawer. Passing -1 for both
            // arguments clears its selection.
            case 4: {
                ViewUpdateTask updateTask = (ViewUpdateTask)payload;
                SectionBuilderTask builderTask = (SectionBuilderTask)updateTask.target;
                NavigationDrawerFragment fragment = builderTask.drawer;
                Dialog transparentDialog = NavigationDrawerFragment.progressDialog;
                fragment.setSelectedItem(-1, -1);
                break;
            }
            // Result of loading the filter list for the drawer. The list is annotated and stored,
            // and then the code either opens an existing filter, starts a new one for the current
            // subscription, or offers an upgrade.
            case 5: {
                NetworkTask networkTask = (NetworkTask)payload;
                ArrayList results = (ArrayList)networkTask.payload;
                ArticleState subscription = (ArticleState)networkTask.headers;
                NavigationDrawerFragment fragment = (NavigationDrawerFragment)networkTask.target;

                // The progress indicator is hidden even when the fragment has since detached.
                // Everything after this needs the fragment attached, because getString needs a
                // context.
                AppUtils2.hideProgress(fragment.getActivity());
                if (fragment.isAdded() && fragment.getContext() != null) {
                    for (FilterRule filterSite : (ArrayList<FilterRule>)results) {
                        boolean sourceFound = false;
                        // An empty filter id skips the search, so the filter counts as not found
                        // and receives a placeholder title.
                        if (!((String) filterSite.filter.id).isEmpty()) {
                            for (ArticleState sections : InoReaderApp.appState.subscriptionList) {
                                // A filter's source exists when some subscription label equals the
                                // filter id. Every filter type, including another_rule, is checked
                                // against subscription labels here.
                                if (sections.label.equals((String) filterSite.filter.id)) {
                                    sourceFound = true;
                                    break;
                                }
                            }
                        }
                        // The title becomes "(" + placeholder + ")", with the placeholder chosen
                        // by type. A type not listed here keeps its title even when its source is
                        // missing.
                        if (!sourceFound) {
                            if (filterSite.filterType.equals("subscription")) {
                                filterSite.filter.title = ErrorLogger.concat("(", fragment.getString(R.string.text_SUBSCRIPTION_NOT_AVAILABLE), ")");
                            } else if (filterSite.filterType.equals("active_searches")) {
                                filterSite.filter.title = ErrorLogger.concat("(", fragment.getString(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE), ")");
                            } else if (filterSite.filterType.equals("tags")) {
                                filterSite.filter.title = ErrorLogger.concat("(", fragment.getString(R.string.text_TAG_NOT_AVAILABLE), ")");
                            } else if (filterSite.filterType.equals("another_rule")) {
                                filterSite.filter.title = ErrorLogger.concat("(", fragment.getString(R.string.text_RULE_NOT_AVAILABLE), ")");
                            } else if (filterSite.filterType.equals("folder")) {
                                filterSite.filter.title = ErrorLogger.concat("(", fragment.getString(R.string.text_FOLDER_NOT_AVAILABLE), ")");
                            }
                        }
                    }
                    // The list is cleared and refilled in place rather than replaced, so any code
                    // holding the same list sees the new, annotated filters.
                    InoReaderApp.appState.feedTags.clear();
                    InoReaderApp.appState.feedTags.addAll(results);
                    // counts[0] is stored in pageIndex and then serves as the filter limit in the
                    // test below.
                    InoReaderApp.appState.pageIndex = ((int[]) networkTask.counts)[0];
                    // The cursor is tested first. For example, cursor "abc" opens that filter
                    // whatever the count. With a null, "" or "0" cursor, 3 filters against a limit
                    // of 5 start a new filter, while 5 against 5 shows the upgrade dialog.
                    if ((subscription.cursor != null && subscription.cursor.length() > 0 && !subscription.cursor.equals("0"))
                            || (InoReaderApp.appState.feedTags.size() < InoReaderApp.appState.pageIndex)) {
                        // -1 stays only when the loop finds no filter whose id equals the cursor,
                        // and the check after the loop relies on that.
                        InoReaderApp.appState.maxArticleCount = -1;
                        if (subscription.cursor != null && subscription.cursor.length() > 0 && !subscription.cursor.equals("0")) {
                            // count is the zero-based position of the matching filter. A match on
                            // the third filter stores 2 in maxArticleCount.
                            int count = 0;
                            for (FilterRule st : InoReaderApp.appState.feedTags) {
                                // Stops at the first filter whose id equals the cursor, so at most
                                // one info screen is started.
                                if (st.id.equals(subscription.cursor)) {
                                    InoReaderApp.appState.maxArticleCount = count;
                                    Intent intent = new Intent(fragment.getActivity(), FilterInfoActivity.class);
                                    intent.putExtra("subscription_id", subscription.label);
                                    fragment.startActivity(intent);
                                    fragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                                    break;
                                } else {
                                    ++count;
                                }
                            }
                            // Still -1 means no filter in the refreshed list has the cursor's id,
                            // so the dialog asks the user to refresh instead of navigating.
                            if (InoReaderApp.appState.maxArticleCount == -1) {
                                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                                alertDialog.setTitle("Cannot find filter!");
                                alertDialog.setMessage("Please refresh your subscriptions and try again.");
                                alertDialog.setPositiveButton(fragment.getResources().getString(R.string.button_OK), new DialogButtonListener3(5));
                                alertDialog.create().show();
                            }
                        } else {
                            // Builds the default new filter for the subscription: scoped to its
                            // label, named after its link, priority 1, one title_or_content match
                            // condition and one delete_article action.
                            FilterRule filter = new FilterRule();
                            filter.filterType = "subscription";
                            filter.filter.id = subscription.label;
                            filter.filter.title = filter.name = subscription.link;
                            filter.priority = 1;

                            FilterCondition cnd = new FilterCondition();
                            cnd.matchField = "title_or_content";
                            cnd.matchType = "match";
                            filter.conditions.add(cnd);

                            PendingAction fa = new PendingAction();
                            fa.action = "delete_article";
                            filter.actions.add(fa);
                            InoReaderApp.appState.maxArticleCount = -1;
                            // The draft goes to the editor through appState.editedFilter. The
                            // intent carries only the subscription id.
                            InoReaderApp.appState.editedFilter = filter;

                            if (fragment.getActivity() != null) {
                                Intent intent = new Intent(fragment.getActivity(), FilterEditActivity.class);
                                intent.putExtra("subscription_id", subscription.label);
                                fragment.startActivity(intent);
                                fragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                            }
                        }
                    } else {
                        // Reached when there is no usable cursor and the filter count has reached
                        // the limit.
                        if (fragment.getActivity() != null) {
                            UpgradeDialog upgradeDialog = new UpgradeDialog();
                            upgradeDialog.showUpgradeDialog(fragment.getActivity(), "FilterOverUpgrade");
                        }
                    }
                }
                break;
            }
            // Second step of case 7. The payload is the case-7 runner, so the articles load task
            // sits one payload level down.
            case 6: {
                RemoteTaskRunner taskRunner0 = (RemoteTaskRunner)payload;
                ArticlesLoadTask loadTask = (ArticlesLoadTask)taskRunner0.payload;
                NavigationDrawerFragment fragment = (NavigationDrawerFragment)loadTask.owner;
                MainActivity activity = (MainActivity)fragment.getActivity();
                // showItemWithId is cleared only for an activity that is alive and whose
                // instanceNumber equals the current instanceCounter. An activity that is
                // finishing, destroyed or superseded leaves it as it is.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity.instanceNumber == MainActivity.instanceCounter) {
                        InoReaderApp.showItemWithId = "";
                    }
                }
                break;
            }
            // Refreshes the drawer counts, then posts case 6 with this runner as payload. Case 6
            // therefore runs on a later pass of mainHandler, not inside this call.
            case 7: {
                ArticlesLoadTask loadTask = (ArticlesLoadTask)payload;
                NavigationDrawerFragment fragment = (NavigationDrawerFragment)loadTask.owner;
                fragment.refreshCounts();
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(6, this));
                break;
            }
            // Same check as case 6, but it reaches the fragment through an UnreadCountsTask posted
            // by case 9.
            case 8: {
                RemoteTaskRunner taskRunner2 = (RemoteTaskRunner)payload;
                UnreadCountsTask countsTask = (UnreadCountsTask)taskRunner2.payload;
                NavigationDrawerFragment fragment = countsTask.fragment;
                MainActivity activity = (MainActivity)fragment.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity.instanceNumber == MainActivity.instanceCounter) {
                        InoReaderApp.showItemWithId = "";
                    }
                }
                break;
            }
            // Counterpart of case 7 for unread counts: refresh now, then post case 8 wrapping this
            // runner.
            case 9: {
                UnreadCountsTask countsTask = (UnreadCountsTask)payload;
                NavigationDrawerFragment fragment = countsTask.fragment;
                fragment.refreshCounts();
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(8, this));
                break;
            }
            // Shows the soft keyboard for the note input field of the dialog's target.
            case 10: {
                DialogShowListener listener = (DialogShowListener)payload;
                FocusableHolderC target = (FocusableHolderC)listener.target;
                View focusStealer = target.noteInput;
                Logger2.debug("INOREADER", "showKeyboard===");
                try {
                    // The view is enabled and focused before showSoftInput is called, because the
                    // input method attaches to the focused view. Calling it on an unfocused view
                    // would not show the keyboard.
                    focusStealer.setEnabled(true);
                    focusStealer.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)target.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(focusStealer, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    // Any failure here is logged, not rethrown, so a missing service or view does
                    // not end run().
                    ErrorLogger.logError(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
                }
                break;
            }
            // Result of fetching an article's annotations for the reader screen.
            case 11: {
                final BackgroundTask tsk3 = (BackgroundTask) payload;
                final PageActivity readerScreen = (PageActivity) tsk3.target;
                final InoFeedArticle article = (InoFeedArticle) tsk3.argument;
                final JSONObject[] data = (JSONObject[]) tsk3.output;
                // The message moves forward as checks pass. A null response keeps "Server error",
                // a JSON failure leaves "Parse error", and a parse that completes clears it to
                // null.
                String displayError = "Server error";
                if (data[0] != null) {
                    displayError = "Parse error";

                    try {
                        // A missing or null annotations key still counts as success but leaves the
                        // article and the indicator unchanged.
                        if (!data[0].isNull("annotations")) {
                            article.annotations = data[0].getJSONArray("annotations");
                            // INVISIBLE rather than GONE keeps the indicator's space in the layout
                            // when there are no annotations.
                            readerScreen.annotatedDot.setVisibility(article.annotations.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                            readerScreen.removeInlineAnnotations();
                            // Only articles with bit 1 of flags set are written back to the
                            // database. The others are updated in memory only.
                            if ((article.flags & 1) != 0) {
                                InoReaderApp.database.replaceintoArticle(article);
                            }
                        }
                        // Reached only when no JSONException was thrown above.
                        displayError = null;
                    } catch (JSONException e) {
                    }
                }

                if (displayError != null) {
                    ToastUtil.show(null, displayError,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                break;
            }
            // Result of the text-to-speech request. codes[0] holds the HTTP status and result[0]
            // the parsed reply. Every exception in this case is swallowed by the outer catch.
            case 12: {
                final CreateFolderTask tsk2 = (CreateFolderTask) payload;
                final int[] codes = tsk2.extra;
                final JSONObject[] result = tsk2.payload;
                final PageActivity latao = tsk2.owner;
                try {
                    if (codes[0] == 200) {
                        // Compares the exact class, so a subclass of JSONObject would not pass
                        // this check.
                        if (result[0] != null && result[0].getClass() == JSONObject.class) {
                            if (!result[0].isNull("play_url")) {
                                // Only accounts that are not pro count toward daily usage. They
                                // also get playStatus 1, start BackgroundRunnable(25) on a new
                                // thread and reload the current page's HTML.
                                if (!InoReaderApp.appState.isProAccount()) {
                                    ++InoReaderApp.appState.account.ttsDailyUsage;
                                    tsk2.target.playStatus = 1;
                                    new Thread(new BackgroundRunnable(25)).start();
                                    try {
                                        // The page at selectedIndex is looked up twice, and any
                                        // exception while reloading it is ignored, so playback
                                        // starts anyway.
                                        if (latao.pageViews.get(InoReaderApp.appState.selectedIndex) != null &&
                                                latao.pageViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
                                            latao.pageViews.get(InoReaderApp.appState.selectedIndex).loadHtmlContent();
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                latao.playTimeText.setText("00:00");
                                final String articleUrl = result[0].getString("play_url");
                                Logger2.debug("INOREADER", "Play article url: " + articleUrl);
                                JSONArray timingData = null;
                                // When flag is set, no segment timings are used and ttsTimings
                                // ends up null.
                                if (tsk2.flag) {
                                    timingData = null;
                                } else {
                                    timingData = result[0].optJSONArray("segments");
                                    // An empty segments array becomes null, so later code only has
                                    // to check for null.
                                    if (timingData == null || timingData.length() <= 0) {
                                        timingData = null;
                                    }
                                }

                                try {
                                    // Playback starts only when a media controller is connected,
                                    // but the pause icon and the timing reset below are applied
                                    // either way.
                                    if (latao.getMediaController() != null) {
                                        latao.getMediaController().getTransportControls().playFromUri(Uri.parse(articleUrl), null);
                                    }
                                    latao.playPauseImage.setImageResource(PageActivity.pauseIconRes);
                                    latao.ttsTimings = timingData;
                                    // The tick is reset to 0 so the timing data starts from the
                                    // beginning for the new audio.
                                    latao.lastTtsTick = 0;

                                    final ContentFragment fg = latao.getCurrentPageView();
                                    // Compares references, so the fragment is reset only when it
                                    // holds a different timing array. Clearing isTTSPlaying and
                                    // ttsSetupCount makes the next setup start from scratch.
                                    if (fg != null && fg.ttsData != latao.ttsTimings) {
                                        fg.ttsData = latao.ttsTimings;
                                        fg.isTTSPlaying = false;
                                        fg.ttsSetupCount = 0;
                                        // Setup runs now only when there are timings and the
                                        // fragment is already playing. Otherwise the fresh data
                                        // waits in the fragment.
                                        if (fg.ttsData != null && fg.isPlaying) {
                                            fg.setupTtsArticle();
                                        }
                                    }
                                } catch (Exception e) {}
                                Logger2.debug("INOREADER", "Play article STARTED");
                            }
                        }
                    }
                    // Checked after the 200 block. For example, 429 closes the media bar and shows
                    // the limit dialog, while 200 without play_url or a status such as 500 writes
                    // the error text instead.
                    if (codes[0] == 429) {
                        latao.closeMediaBar();
                        com.obroto.inoreader.dialogs.LimitExceededDialog as = new com.obroto.inoreader.dialogs.LimitExceededDialog();
                        as.show(latao.currentActivity, "TTSExceeded", "ContactSupport");
                    } else if (codes[0] != 200 || result[0] == null || result[0].isNull("play_url")) {
                        // The two messages are joined with a newline and left in callback[0] for
                        // whoever holds that array. Nothing is shown here.
                        tsk2.callback[0] = latao.getString(R.string.text_there_was_an_issue_processing) + "\n" +
                                latao.getString(R.string.text_inoreader_will_continue);
                    }
                } catch (Exception e) {}
                break;
            }
            // Playback timer tick. It updates the elapsed-time label, the spoken-text highlight
            // and the animated bars.
            case 13: {
                final SwitchedTimerTask tsk4 = (SwitchedTimerTask) payload;
                final PageActivity latao = (PageActivity) tsk4.data;
                try {
                    // The position is in milliseconds. For example, 125400 gives playtime 125,
                    // minutes 2 and seconds 5, shown as "02:05".
                    int playPos = ArticlePlayService.mediaPlayer.getCurrentPosition();
                    int playtime = playPos / 1000;
                    int minutes = playtime / 60;
                    int seconds = playtime % 60;
                    String timeStr = String.format("%02d:%02d", minutes, seconds);
                    latao.playTimeText.setText(timeStr);
                    // The highlight gets fractional seconds, so the same 125400 ms becomes 125.4.
                    latao.updateTtsHighlight(1.0 * playPos / 1000);
                    try {
                        // Bars animate only in playbackState 2. Any other state shows the idle
                        // image.
                        if (latao.playbackState == 2) {
                            latao.playBarsImage.setImageResource(PageActivity.playBarsFrameIds[latao.playBarsFrame]);
                            // The frame advances by 2 and wraps. With 6 frames the sequence is 0,
                            // 2, 4, 0. With 5 frames it is 0, 2, 4, 1, 3, 0.
                            latao.playBarsFrame = (latao.playBarsFrame + 2) % PageActivity.playBarsFrameIds.length;
                        } else {
                            latao.playBarsImage.setImageResource(PageActivity.playBarsIdleRes);
                        }
                    } catch (Exception r) {}
                } catch (Exception e) {}
                break;
            }
            case 14: {
                SwitchedTimerTask tsk5 = (SwitchedTimerTask) payload;
                PageActionListener listener = (PageActionListener) tsk5.data;
                // While no media controller is connected, each tick does nothing and the timer
                // keeps firing.
                try {
                    if (listener.pageActivity.getMediaController() != null) {
                        // Once the media controller is connected the polling timer is cancelled and
                        // purged, and the article is sent for reading aloud.
                        listener.pageActivity.mediaConnectTimer.cancel();
                        listener.pageActivity.mediaConnectTimer.purge();
                        listener.pageActivity.mediaConnectTimer = null;
                        listener.pageActivity.startTextToSpeech(false);
                    }
                } catch (Exception r) {}
                break;
            }
            // Starts reading aloud once the article fetch completes, passing false.
            case 15: {
                final ArticleFetchTask tsk = (ArticleFetchTask)payload;
                tsk.pageActivity.startTextToSpeech(false);
                break;
            }
            // Same start as case 15, reached through an API task whose owner is the page activity.
            case 16: {
                final ApiTask task = (ApiTask)payload;
                PageActivity pageActivity = (PageActivity) task.owner;
                pageActivity.startTextToSpeech(false);
                break;
            }
            case 17: {
                // Shows the page fragment's button bar on the thread running this runner.
                PageFragment fg = (PageFragment)payload;
                fg.showButtonBar();
                break;
            }
            case 18: {
                // Wraps the payload in a RuntimeException and throws it out of run(), so it
                // becomes an uncaught exception wherever this runner runs. A payload that is not
                // an Exception fails the cast instead.
                throw new RuntimeException((Exception)payload);
            }
            case 19: {
                // The result is a single Boolean in target. A false value shows the error toast. A
                // null element would throw when unboxed.
                TaskRunnable tsk = (TaskRunnable)payload;
                Boolean[] responseArr = (Boolean[])tsk.target;
                Boolean success = responseArr[0];
                if (!success) {
                    ToastUtil.show(null, "Save user prefs faied",
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                break;
            }
            case 21: {
                // Password-reset request. The email comes from the static ResetPwdActivity.email,
                // and the response text is kept in the static lastEmail.
                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new NameValuePair("Email", ResetPwdActivity.email));
                int[] sc = new int[1];
                // This posts over the network on the calling thread, which Android forbids on the
                // main thread. The result goes back through runOnUiThread, and sc[0] carries the
                // HTTP status into task 12. The page is on the host root of the server address.
                ResetPwdActivity.lastEmail = InoReaderApiClient.postFormWithStatus(null, InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/accounts/ForgotPassword", pairs, sc);
                ErrorLogger.logDebug(new StringBuilder("RESET PASSWORD THREAD: [").append(sc[0]).append("]"), ResetPwdActivity.lastEmail, "INOREADER");
                // The payload is only the activity used to return to its UI thread. It is not read
                // before the request.
                ResetPwdActivity pwdActivity = (ResetPwdActivity) payload;
                pwdActivity.runOnUiThread(new TaskRunnable(this, 12, sc));
                break;
            }
            // Result of saving a rule from the rule editor.
            case 22: {
                final BackgroundTask4 tsk = (BackgroundTask4) payload;
                final RuleEditActivity activity = (RuleEditActivity) tsk.target;
                AppUtils2.hideProgress(activity.activity);
                final JSONObject[] data = (JSONObject[]) tsk.input;
                String displayError = "Server error";
                // A non-null rule_id means success. Otherwise the server's error text is shown if
                // present, then "Unknown error". A JSON failure leaves "Parse error".
                if (data[0] != null) {
                    displayError = "Parse error";
                    try {
                        if (!data[0].isNull("rule_id")) {
                            data[0].getString("rule_id");
                            displayError = null;
                        } else {
                            if (!data[0].isNull("error")) {
                                displayError = data[0].getString("error");
                            } else {
                                displayError = "Unknown error";
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                if (displayError != null) {
                    ToastUtil.show(null, displayError,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else {
                    String message = "";
                    // A null originalRule means a new rule was saved, so the toast uses the
                    // created text. Otherwise it uses the updated text.
                    if (activity.originalRule == null) {
                        message = String.format(activity.getString(R.string.text_rule_s_created), activity.rule.name);
                    } else {
                        message = String.format(activity.getString(R.string.text_rule_s_updated), activity.rule.name);
                    }
                    ToastUtil.show(null, message, ThemeColors.whiteColors[ThemeColors.currentTheme],
                            ThemeColors.greenColors[ThemeColors.currentTheme], 3000);

                    // The saved rule replaces the list entry only when selectedFeedIndex is in
                    // range. An index of -1, or one at or past the end, leaves the list unchanged.
                    if (InoReaderApp.appState.selectedFeedIndex >= 0 && InoReaderApp.appState.selectedFeedIndex < InoReaderApp.appState.pendingFolders.size()) {
                        // Stores a new FilterRule built from the edited rule rather than the
                        // editor's own instance.
                        InoReaderApp.appState.pendingFolders.set(InoReaderApp.appState.selectedFeedIndex, new FilterRule(activity.rule));
                    }
                    // Listeners reload rules before the editor closes.
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_RULES"));
                    activity.finish();
                    activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    // A new rule created from the navigation tree opens the rules list after the
                    // editor closes. Edits of existing rules return to wherever they came from.
                    if (activity.fromNavigationTree && activity.originalRule == null) {
                        Intent intent = new Intent(activity.activity, RulesActivity.class);
                        activity.startActivity(intent);
                        activity.activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    }
                    // The shared draft is cleared only after a successful save. On error it stays
                    // for another attempt.
                    InoReaderApp.appState.editedRule = null;
                }
                break;
            }
            // Result of running a rule once from the rule info screen. The reply is parsed and
            // summarised in a dialog.
            case 23: {
                final BackgroundTask tsk3 = (BackgroundTask) payload;
                String[] response = (String[]) tsk3.output;
                final RuleInfoFragment fragment = (RuleInfoFragment) tsk3.target;
                String err;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                boolean jsonOk = false;
                int total = 0;
                int matches = 0;
                double ptime = 0.0;
                try {
                    // Keeps only the text from the first "{" to the last "}", so any text around
                    // the JSON is dropped. A reply with no braces makes substring throw, which is
                    // caught below as "Processing exception".
                    JSONObject obj = new JSONObject(response[0].substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
                    if (!obj.isNull("status") && obj.getString("status").equals("Success")) {
                        jsonOk = true;
                        err = null;
                        try {
                            // Missing or null keys leave their defaults of 0 or 0.0. A bad value
                            // type changes err to "Processing exception" after jsonOk is already
                            // set.
                            if (!obj.isNull("total")) {
                                total = obj.getInt("total");
                            }
                            if (!obj.isNull("matches")) {
                                matches = obj.getInt("matches");
                            }
                            if (!obj.isNull("time")) {
                                ptime = obj.getDouble("time");
                            }
                        } catch (JSONException z) {
                            err = "Processing exception";
                        }
                    } else {
                        if (!obj.isNull("error_msg")) {
                            err = obj.getString("error_msg");
                        } else {
                            err = "Unknown error";
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    err = "Processing exception";
                }
                if (err != null) {
                    ToastUtil.show(null, err,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (jsonOk) {
                    String sMessage = String.format(fragment.getString(R.string.text_total_articles_s), ViewUtils2.appendInt("", total)) + "\n";
                    // The percentage is matches over total times 100, to one decimal. For example,
                    // 3 of 12 gives "25.0". A total of 0 gives "0.0" without dividing.
                    sMessage += String.format(fragment.getString(R.string.text_matched_articles_s_s), ViewUtils2.appendInt("", matches),
                            total > 0 ? String.format("%.1f", ((float)matches / (float)total) * 100.0f) : "0.0") + "\n";
                    // The time is shown to two decimals, so 1.234 becomes "1.23".
                    sMessage += String.format(fragment.getString(R.string.text_processing_time_s_sec), String.format("%.2f", ptime));

                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(((AppCompatActivity) fragment.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    alertDialog.setTitle(fragment.getString(R.string.text_rule_ran_successfully));
                    alertDialog.setMessage(sMessage);
                    alertDialog.setPositiveButton(fragment.getContext().getString(R.string.button_OK), new DialogButtonListener3(18));
                    alertDialog.create().show();
                }
                break;
            }
            // Replaces the log list with the fetched entries and ends the pull-to-refresh spinner.
            case 24: {
                final TaskRunnable tsk = (TaskRunnable) payload;
                final LogFragment fragment = (LogFragment) tsk.target;
                final ArrayList result = (ArrayList) tsk.payload;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                fragment.swipeLayout.setRefreshing(false);
                // The list is cleared and refilled in place, so the adapter bound to it sees the
                // new rows after the notify.
                fragment.items.clear();
                fragment.items.addAll(result);
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            // Result of downloading the rule list, along with language names and a rule limit.
            case 25: {
                final RulesDownloadTask tsk3 = (RulesDownloadTask) payload;
                final RulesFragment fragment = tsk3.rulesLoader;
                final ArrayList<FilterRule> rules = tsk3.rules;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                // Refreshing is stopped only while the layout is refreshing.
                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
                // After a complete response both language maps are replaced wholesale and persisted
                // before the rules are processed; a failed or malformed one keeps them.
                if (tsk3.loaded) {
                    InoReaderApp.appState.languageNames.clear();
                    InoReaderApp.appState.languageNames.putAll(tsk3.languageNames);
                    InoReaderApp.appState.translateLanguages.clear();
                    InoReaderApp.appState.translateLanguages.putAll(tsk3.translateLanguageNames);
                    InoReaderApp.appState.saveSupportedLanguages();
                }
                for (FilterRule r : rules) {
                    // Rules of type another_rule are checked against the ids in this same list.
                    // All other types are checked against subscription labels. The placeholder
                    // labels come from the list's resources, which still answer once a rule has
                    // replaced the fragment.
                    if (r.filterType.equals("another_rule")) {
                        boolean ruleFound = false;
                        // An empty target id skips the search, so the rule receives the
                        // rule-not-available placeholder.
                        if (!((String) r.filter.id).isEmpty()) {
                            for (FilterRule rule : rules) {
                                if (rule.id.equals((String) r.filter.id)) {
                                    ruleFound = true;
                                    break;
                                }
                            }
                        }
                        if (!ruleFound) {
                            r.filter.title = ErrorLogger.concat("(", fragment.rulesList.getResources().getString(R.string.text_RULE_NOT_AVAILABLE), ")");
                        }
                    } else {
                        boolean validSource = false;
                        if (!((String) r.filter.id).isEmpty()) {
                            for (ArticleState sections : InoReaderApp.appState.subscriptionList) {
                                if (sections.label.equals((String) r.filter.id)) {
                                    validSource = true;
                                    break;
                                }
                            }
                        }
                        // A rule type with no placeholder listed here keeps its title even when
                        // its source is missing.
                        if (!validSource) {
                            if (r.filterType.equals("subscription")) {
                                r.filter.title = ErrorLogger.concat("(", fragment.rulesList.getResources().getString(R.string.text_SUBSCRIPTION_NOT_AVAILABLE), ")");
                            } else if (r.filterType.equals("active_searches")) {
                                r.filter.title = ErrorLogger.concat("(", fragment.rulesList.getResources().getString(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE), ")");
                            } else if (r.filterType.equals("tags")) {
                                r.filter.title = ErrorLogger.concat("(", fragment.rulesList.getResources().getString(R.string.text_TAG_NOT_AVAILABLE), ")");
                            } else if (r.filterType.equals("folder")) {
                                r.filter.title = ErrorLogger.concat("(", fragment.rulesList.getResources().getString(R.string.text_FOLDER_NOT_AVAILABLE), ")");
                            }
                        }
                    }
                }
                // After a complete response the shared rule list is replaced with the annotated
                // rules; a failed or malformed one keeps the list shown.
                if (tsk3.loaded) {
                    InoReaderApp.appState.pendingFolders.clear();
                    InoReaderApp.appState.pendingFolders.addAll(rules);
                }
                // maxRules[0] becomes the rule limit compared with the list size below. It is
                // stored even when the response was incomplete.
                InoReaderApp.appState.lastIndex = tsk3.maxRules[0];
                InoReaderApp.appState.getClass();
                // Notified after any list replacement, so the adapter shows either the new rules
                // or the unchanged list.
                fragment.rulesAdapter.notifyDataSetChanged();
                // An empty list swaps the list frame for the empty-state view. Any rules reverse
                // that.
                if (InoReaderApp.appState.pendingFolders.size() > 0) {
                    fragment.emptyRulesView.setVisibility(View.GONE);
                    fragment.listFrame.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyRulesView.setVisibility(View.VISIBLE);
                    fragment.listFrame.setVisibility(View.GONE);
                }
                // The upgrade notice appears when there are rules and the count has reached the
                // limit. For example, 10 rules against a limit of 10 show it. An empty list never
                // shows it. The upgrade button inside is hidden for pro accounts.
                if (InoReaderApp.appState.pendingFolders.size() > 0 && InoReaderApp.appState.pendingFolders.size() >= InoReaderApp.appState.lastIndex) {
                    fragment.upgradeInfoLayout.setVisibility(View.VISIBLE);
                    fragment.upgradeInfoButton.setVisibility(InoReaderApp.appState.isProAccount() ? View.GONE : View.VISIBLE);
                } else {
                    fragment.upgradeInfoLayout.setVisibility(View.GONE);
                }
                break;
            }
            // Result of switching a rule on or off.
            case 26: {
                final FetchThread fetchTask = (FetchThread)payload;
                final String[] response = fetchTask.responses;
                final RulesFragment fragment = fetchTask.fragment;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                // Stays "Processing exception" when the reply cannot be cut to its braces or
                // parsed.
                String errorMessage = "Processing exception";
                try {
                    JSONObject obj = new JSONObject(response[0].substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
                    if (!obj.isNull("status") && obj.getString("status").equals("Success")) {
                        FilterRule rule = fetchTask.rule;
                        // On success the state flips locally, "1" to "0" and any other value to
                        // "1", before the rules are reloaded.
                        rule.ruleState = rule.ruleState.equals("1") ? "0" : "1";
                        fragment.loadRules();
                        errorMessage = null;
                    } else {
                        if (!obj.isNull("error_msg")) {
                            errorMessage = obj.getString("error_msg");
                        } else {
                            errorMessage = "Unknown error";
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                }
                fragment.rulesAdapter.notifyDataSetChanged();
                if (errorMessage != null) {
                    ToastUtil.show(null, errorMessage,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                // Checked independently of the message, so a 429 reply can both show a toast and
                // send the upgrade broadcast with action FilterOverUpgrade.
                if (fetchTask.codes[0] == 429) {
                    Intent intent = new Intent("com.obroto.inoreader.UPGRARDE_ACCOUNT");
                    intent.putExtra("Action", "FilterOverUpgrade");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                }
                break;
            }
            // Result of deleting a rule.
            case 27: {
                final FetchThread fetchTask = (FetchThread)payload;
                final String[] response = fetchTask.responses;
                RulesFragment fragment = fetchTask.fragment;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                String errorMessage = "Processing exception";
                try {
                    // Only a non-200 reply is parsed, for its error text. 200 clears the message
                    // without reading the body.
                    if (fetchTask.codes[0] != 200) {
                        JSONObject obj = new JSONObject(response[0].substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
                        if (!obj.isNull("error")) {
                            errorMessage = obj.getString("error");
                        } else {
                            errorMessage = "Unknown error";
                        }
                    } else {
                        errorMessage = null;
                    }
                } catch (JSONException | RuntimeException e) {
                }
                if (errorMessage != null) {
                    ToastUtil.show(null, errorMessage,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else {
                    // List.remove(Object) drops the first entry equal to the deleted rule. Other
                    // entries keep their order.
                    InoReaderApp.appState.pendingFolders.remove(fetchTask.rule);
                    fragment.rulesAdapter.notifyDataSetChanged();
                    if (InoReaderApp.appState.pendingFolders.size() == 0) {
                        fragment.emptyRulesView.setVisibility(View.VISIBLE);
                        // When the last rule goes, the empty view appears at once and the list
                        // frame fades to transparent over 250 ms. AnimatorEndListener(10, this)
                        // handles the end of the fade.
                        fragment.listFrame.animate().alpha(0.0f).setDuration(250L).setListener(new AnimatorEndListener(10, this));
                    }
                }
                break;
            }
            // Same parsing and summary as the rule-run result in case 23, but the fragment comes
            // from a FetchThread and the OK button uses DialogButtonListener3(19).
            case 28: {
                final FetchThread fetchTask = (FetchThread)payload;
                final String[] response = fetchTask.responses;
                Fragment fragment = fetchTask.fragment;
                String err;
                boolean jsonOk;
                AppUtils2.hideProgress((AppCompatActivity) fragment.getActivity());
                int total = 0;
                int matches = 0;
                jsonOk = false;
                double ptime = 0.0;
                try {
                    // Same brace cut as above. A reply with no "{" throws and becomes "Processing
                    // exception".
                    JSONObject obj = new JSONObject(response[0].substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
                    if (!obj.isNull("status") && obj.getString("status").equals("Success")) {
                        jsonOk = true;
                        err = null;
                        try {
                            if (!obj.isNull("total")) {
                                total = obj.getInt("total");
                            }
                            if (!obj.isNull("matches")) {
                                matches = obj.getInt("matches");
                            }
                            if (!obj.isNull("time")) {
                                ptime = obj.getDouble("time");
                            }
                        } catch (JSONException e) {
                            err = "Processing exception";
                        }
                    } else {
                        if (!obj.isNull("error_msg")) {
                            err = obj.getString("error_msg");
                        } else {
                            err = "Unknown error";
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    err = "Processing exception";
                }
                if (err != null) {
                    ToastUtil.show(null, err,
                            ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (jsonOk) {
                    String sMessage = String.format(fragment.getString(R.string.text_total_articles_s), ViewUtils2.appendInt("", total)) + "\n";
                    sMessage += String.format(fragment.getString(R.string.text_matched_articles_s_s), ViewUtils2.appendInt("", matches),
                            total > 0 ? String.format("%.1f",((float)matches / (float)total) * 100.0f) : "0.0") + "\n";
                    sMessage += String.format(fragment.getString(R.string.text_processing_time_s_sec), String.format("%.2f", ptime));
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(((AppCompatActivity) fragment.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    alertDialog.setTitle(fragment.getString(R.string.text_rule_ran_successfully));
                    alertDialog.setMessage(sMessage);
                    alertDialog.setPositiveButton(fragment.getContext().getString(R.string.button_OK), new DialogButtonListener3(19));
                    alertDialog.create().show();
                }
                break;
            }
            case 30: {
                // Connectivity refresh posted when the app comes to the foreground: checks again
                // after 700 ms, and only while offline. State 1 and the connectivity broadcast
                // happen only on an offline-to-online change. The sleep blocks the calling thread.
                InoReaderApp.getInstance();
                if(!InoReaderApp.isNetworkConnected()) {
                    try { Thread.sleep(700); } catch (InterruptedException ignored) { }
                    InoReaderApp.getInstance();
                    if (InoReaderApp.isNetworkConnected()) {
                        // The flag is set before the broadcast, so receivers that read
                        // networkConnected see the online state.
                        InoReaderApp.networkConnected = 1;
                        ErrorLogger.sendBroadcast("com.obroto.inoreader.CONNECTIVITY_CHANGE", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    }
                }
                break;
            }
            // Reached by every id without a case of its own. The payload must be a SafeViewPager.
            default: {
                final SafeViewPager mViewPager = (SafeViewPager)payload;
                try {
                    // With no adapter the notify is skipped, but the layout request still runs.
                    // Exceptions from either call are ignored.
                    if (mViewPager.getAdapter() != null) {
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                    mViewPager.requestLayout();
                } catch (Exception e) {
                    // pass
                }
            }
        }
    }
}
