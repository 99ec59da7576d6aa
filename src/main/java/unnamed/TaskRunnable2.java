/*
 * Finishes background and UI work by running one branch chosen by type. Each branch casts payload
 * to the class it expects and reads that object's one-element result arrays, such as status codes
 * and responses. It then updates the owning fragment, activity or dialog, writes shared
 * InoReaderApp.appState, or shows a toast. Several branches start follow-up work on new threads,
 * send the RELOAD_ITEMS local broadcast, or act on billing. Cases 25, 27, 28 and default return,
 * and the rest break, so exactly one branch runs per call.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dialogs.LimitExceededDialog;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several UI callbacks, chosen by type, on the given payload.
public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the switch case below; 11 to 13, 26 and any other number without its own case reach
     * the default branch.
     */
    public final int type;
    /**
     * Object the chosen case casts to its expected class; if it does not match the type, run
     * throws ClassCastException.
     */
    public final Object payload;

    public TaskRunnable2(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
      // Only case 14 reads this: a 200 with a response object clears it, another status replaces
      // it with "Error: <code>", and a 200 without an object leaves "Server error".
      String errorMessage = "Server error";
      switch (this.type) {
        // Notification settings result: results[0] true commits the three switches into the
        // account flags, false restores the switches from those flags and shows a failure toast.
        case 0: {
            TaskRunnable taskRunnable = (TaskRunnable) this.payload;
            NotificationsFragment fragment = (NotificationsFragment) taskRunnable.target;
            AppUtils2.hideProgress( fragment.getActivity());
            final boolean[] results = (boolean[]) taskRunnable.payload;
            if (results[0]) {
                // A checked switch stores 1 and an unchecked one stores 0; the revert branch
                // treats only the value 1 as checked.
                InoReaderApp.appState.account.mobileNotificationsTips = fragment.tipsSwitch.isChecked() ? 1 : 0;
                InoReaderApp.appState.account.mobileNotificationsRecContent = fragment.recContentSwitch.isChecked() ? 1 : 0;
                InoReaderApp.appState.account.mobileNotificationsOffers = fragment.offersSwitch.isChecked() ? 1 : 0;
            } else {
                fragment.tipsSwitch.setChecked(InoReaderApp.appState.account.mobileNotificationsTips == 1 ? true : false, false);
                fragment.recContentSwitch.setChecked(InoReaderApp.appState.account.mobileNotificationsRecContent == 1 ? true : false, false);
                fragment.offersSwitch.setChecked(InoReaderApp.appState.account.mobileNotificationsOffers == 1 ? true : false, false);
                ToastUtil.show(null, "Notifications change failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 1: {
            JsonFetchTask dataTask = (JsonFetchTask) this.payload;
            final JSONObject[] rId = dataTask.results;
            final ProFragment fragment = dataTask.owner;
            // Features are applied only on HTTP 200 with a result whose runtime class is exactly
            // JSONObject and whose "features" key is non-null; a parse failure leaves usageItems
            // unchanged and skips populateUsages.
            if (dataTask.codes[0] == 200) {
                if (rId[0] != null && rId[0].getClass() == JSONObject.class) {
                    if (!rId[0].isNull("features")) {
                        try {
                            fragment.usageItems = rId[0].getJSONArray("features");
                            fragment.populateUsages();
                        } catch (JSONException e) {
                        }
                    }

                }
            }
        }
        break;
        case 2: {
            JsonFetchTask dataTask = (JsonFetchTask) this.payload;
            final JSONObject[] rId = dataTask.results;
            final ProFragment fragment = dataTask.owner;
            if (dataTask.codes[0] == 200) {
                if (rId[0] != null && rId[0].getClass() == JSONObject.class) {
                    if (!rId[0].isNull("languages")) {
                        try {
                            JSONArray languages = rId[0].getJSONArray("languages");
                            // The map is cleared first so the server list replaces it; if a
                            // JSONException stops the loop, entries parsed before it are kept and
                            // still saved below.
                            InoReaderApp.appState.translateLanguages.clear();
                            for (int i=0; i < languages.length(); i++) {
                                JSONObject lang = languages.getJSONObject(i);
                                String code = lang.getString("code");
                                String label = lang.getString("label");
                                InoReaderApp.appState.translateLanguages.put(code, label);
                            }
                        } catch (JSONException e) {
                        }
                        InoReaderApp.appState.saveSupportedLanguages();
                        // Saving happens even when the fragment is detached; only the view refresh
                        // needs it added with a view.
                        if (fragment.isAdded() && fragment.getView() != null) {
                            fragment.refreshTranslations();
                            fragment.populateUsages();
                        }
                    }

                }
            }
        }
        break;
        case 3: {
            LayoutChangeListener listener = (LayoutChangeListener) this.payload;
            // The listener's kind names its host: 1, 3 and 4 are the discover screens, which
            // refit their layout to the new width.
            switch (listener.kind) {
                case 1:
                    ((DiscoverSearchActivity) listener.target).onLayoutRefresh();
                    break;
                case 3:
                    ((MoreTopicsActivity) listener.target).onLayoutRefresh();
                    break;
                case 4:
                    ((TopicFeedsActivity) listener.target).onLayoutRefresh();
                    break;
                // Kind 0, 2 and any value other than 1, 3 or 4 casts the target to ProFragment.
                default:
                    final ProFragment fragment = (ProFragment) listener.target;
                    fragment.populateUsages();
            }
        }
        break;
        case 4: {
            BackgroundTask4 task = (BackgroundTask4) this.payload;
            final ProfileFragment fragment = (ProfileFragment) task.target;
            AppUtils2.hideProgress( fragment.getActivity());
            // Here extra carries the success flag and input the HTTP status, so a 404 shows
            // "Server error: 404".
            final boolean[] rId = (boolean[]) task.extra;
            if (rId[0]) {
                MessageBox dialog = new MessageBox();
                dialog.show( fragment.getActivity(), ThemeColors.surfaceTextColors[ThemeColors.currentTheme], "A new confirmation email has been sent to: " + InoReaderApp.appState.account.userEmail, null, null, new MultiTaskHandler(17, this));
            } else {
                int[] statusCode = (int[]) task.input;
                ToastUtil.show(null, "Server error: " + statusCode[0], ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 5: {
            TaskRunnable taskRunnable = (TaskRunnable) this.payload;
            final DialogContext fragment = (DialogContext) taskRunnable.target;
            // Progress is hidden before the attachment check, so it is dismissed even when the
            // fragment is gone and the rest is skipped.
            AppUtils2.hideProgress( fragment.getActivity());
            if (fragment.isAttached() && fragment.getActivity() != null) {
                // The refresh spinner is stopped when it runs.
                if (fragment.swipeLayout.isRefreshing()) {
                    fragment.swipeLayout.setRefreshing(false);
                }
                // Clear, then addAll, replaces the tag list in place rather than appending to
                // it.
                InoReaderApp.appState.tags.clear();
                ArrayList<ArticleState> tags = (ArrayList<ArticleState>) taskRunnable.payload;
                InoReaderApp.appState.tags.addAll(tags);
                fragment.tagAdapter.notifyDataSetChanged();
                // A non-empty list hides the placeholder and shows the list and add button; an
                // empty one does the reverse.
                if (InoReaderApp.appState.tags.size() > 0) {
                    fragment.emptyTagList.setVisibility(View.GONE);
                    fragment.tagListContainer.setVisibility(View.VISIBLE);
                    fragment.addButton.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyTagList.setVisibility(View.VISIBLE);
                    fragment.tagListContainer.setVisibility(View.GONE);
                    fragment.addButton.setVisibility(View.GONE);
                }
            }
        }
        break;
        case 6: {
            TagEditTask tagEdit = (TagEditTask) this.payload;
            final int[] statusCode = tagEdit.statusHolder;
            final DialogContext fragment = tagEdit.fragment;
            AppUtils2.hideProgress( fragment.getActivity());
            if (fragment.isAttached() && fragment.getActivity() != null) {
                String payload = tagEdit.responseHolder[0];
                // Success needs HTTP 200 and a body starting with "OK"; 429 opens the limit
                // dialog, and any other outcome shows the toast.
                if (statusCode[0] == 200 && payload != null && payload.startsWith("OK")) {
                    // A tag with type 0 or more is flipped in place, where flags 1 becomes 0 and
                    // any other value becomes 1. A negative type reloads the tags and selects the
                    // last adapter position.
                    if (tagEdit.tag.type >= 0) {
                        ArticleState tag = tagEdit.tag;
                        tag.flags = tag.flags == 1? 0 : 1;
                        fragment.tagAdapter.notifyDataSetChanged();
                    } else {
                        fragment.loadTags();
                        fragment.tagList.setSelection(fragment.tagAdapter.items.size() - 1);
                    }
                    // RELOAD_ITEMS goes out through the local broadcast manager after each
                    // successful tag change here and in cases 7, 8 and 10.
                    ErrorLogger.sendAction("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                } else if (statusCode[0] == 429){
                    new LimitExceededDialog().show(fragment.getActivity(), "TagOverUpgrade", "ContactSupport");
                } else {
                    ToastUtil.show(null, "Cannot pin/unpin tag", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
            }
        }
        break;
        case 7: {
            BackgroundTask4 task = (BackgroundTask4) this.payload;
            final DialogContext fragment = (DialogContext) task.target;
            AppUtils2.hideProgress( fragment.getActivity());
            if (fragment.isAttached() && fragment.getActivity() != null) {
                // This task keeps the status array in extra, while case 4 keeps it in input.
                int[] statusCode = (int[]) task.extra;
                String[] payload = (String[]) task.input;
                if (statusCode[0] == 200 && payload[0] != null && payload[0].startsWith("OK")) {
                    fragment.loadTags();
                    ErrorLogger.sendAction("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                } else {
                    ToastUtil.show(null, "Cannot rename/delete tag", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
            }
        }
        break;
        case 8: {
            TagEditTask tagEdit = (TagEditTask) this.payload;
            final int[] statusCode = tagEdit.statusHolder;
            final DialogContext fragment = tagEdit.fragment;
            AppUtils2.hideProgress( fragment.getActivity());
            if (fragment.isAttached() && fragment.getActivity() != null) {
                String payload = tagEdit.responseHolder[0];
                if (statusCode[0] == 200 && payload != null && payload.startsWith("OK")) {
                    ArticleState tag = tagEdit.tag;
                    // After a tag is created, progress is shown again and a new TagEditTask for
                    // the same tag starts with an empty result slot, status -1 and final argument
                    // 0.
                    String[] result = new String[1];
                    result[0] = null;

                    int[] tagOptions = new int[1];
                    tagOptions[0] = -1;
                    AppUtils2.showProgress( fragment.getActivity());
                    new Thread(new TagEditTask(fragment, tag, result, tagOptions, 0)).start();
                    ErrorLogger.sendAction("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                } else if (statusCode[0] == 429){
                    new LimitExceededDialog().show(fragment.getActivity(), "TagOverUpgrade", "ContactSupport");
                } else {
                    ToastUtil.show(null, "Cannot create tag", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
            }
        }
        break;
        case 9: {
            TaskRunnable task = (TaskRunnable) this.payload;
            final TagPropertiesDialog view = (TagPropertiesDialog)task.target;
            AppUtils2.hideProgress(view.activity);
            // A positive age is formatted by formatRelativeTime; zero or a negative value shows
            // "N/A".
            final double age = ((double[]) task.payload)[0];
            if (age > 0) {
                view.textLastArticleValue.setText(ArticleTextUtils.formatRelativeTime(age));
            } else {
                view.textLastArticleValue.setText("N/A");
            }
        }
        break;
        case 10: {
            BackgroundTask4 task = (BackgroundTask4) this.payload;
            final TagPropertiesDialog view = (TagPropertiesDialog)task.target;
            AppUtils2.hideProgress(view.activity);
            int[] statusCode = (int[]) task.extra;
            String[] payload = (String[]) task.input;
            if (statusCode[0] == 200 && payload[0] != null && payload[0].startsWith("OK")) {
                // The pin flag is toggled locally and mirrored on the switch; the tag adapter is
                // refreshed only when the dialog's fragment is a DialogContext.
                view.inoTag.flags = view.inoTag.flags==1 ? 0 : 1;
                view.swPinTag.setChecked(view.inoTag.flags==1, false);
                if (view.fragment instanceof DialogContext) {
                    ((DialogContext)view.fragment).tagAdapter.notifyDataSetChanged();
                }
                ErrorLogger.sendAction("com.obroto.inoreader.RELOAD_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            } else {
                ToastUtil.show(null, "Cannot pin/unpin tag", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 14: {
            BackgroundTask task = (BackgroundTask) this.payload;
            final TopicActivity activity = (TopicActivity) task.target;
            AppUtils2.hideProgress(activity.self);
            // For this task output holds the status and argument the response, while case 15 reads
            // the response from output.
            final int[] statusCode = (int[]) task.output;
            final JSONObject[] rId = (JSONObject[]) task.argument;
            if (statusCode[0] == 200) {
                if (rId[0] != null) {
                    errorMessage = null;
                    // A good response replaces the list and clears the cache, then a
                    // BackgroundTask with offset 0 and kind 11 starts on a new thread with an
                    // empty response slot and a fresh map.
                    Vector[] items = (Vector[]) task.options;
                    activity.items.clear();
                    activity.itemCache.clear();
                    activity.items.addAll(items[0]);
                    activity.adapter.notifyDataSetChanged();
                    HashMap details = new HashMap<>();
                    new Thread(new BackgroundTask(activity, 0, new JSONObject[1], details, 11)).start();
                }
            } else {
                errorMessage = "Error: " + statusCode[0];
            }
            if (errorMessage != null) {
                ToastUtil.show(null, errorMessage, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 15: {
            BackgroundTask task = (BackgroundTask) this.payload;
            final TopicActivity activity = (TopicActivity) task.target;
            final JSONObject[] rId = (JSONObject[]) task.output;
            String error = null;
            if (rId[0] != null) {
                // The task's options map is merged into itemCache, adding entries or overwriting
                // those already cached under the same keys.
                activity.itemCache.putAll((HashMap) task.options );
                activity.adapter.notifyDataSetChanged();
            } else {
                error = "Server error";
            }
            if (error != null) {
                ToastUtil.show(null, error, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 16: {
            final SearchResultsTask searchResults = (SearchResultsTask) this.payload;
            final Vector[] newItems = (Vector[]) searchResults.pages;
            int offset = searchResults.offset;
            final int[] count = (int[]) searchResults.totals;
            final TopicActivity activity = (TopicActivity) searchResults.topic;
            AppUtils2.hideProgress( activity.self);
            // drop the trailing loading row, if present
            int last = activity.items.size() - 1;
            // A last item whose visual is -101 is removed before any result is applied; the last
            // >= 0 check skips an empty list.
            if (last >= 0 && ((CategoriesChild) activity.items.get(last)).visual == -101) {
                activity.items.remove(last);
                activity.adapter.notifyDataSetChanged();
            }
            // loading is reset on both success and failure.
            activity.loading = false;
            String error = null;
            final JSONObject[] rId = (JSONObject[]) searchResults.responses;
            if (rId[0] != null) {
                // Offset 0 starts a new result set, so items and cache are cleared; a later offset
                // appends to them.
                if (offset == 0) {
                    activity.items.clear();
                    activity.itemCache.clear();
                }
                activity.items.addAll(newItems[0]);
                activity.adapter.notifyDataSetChanged();
                // A total of -1 leaves the label unchanged; 9999 shows "9999 " and 12500 shows
                // "12500+ ", each followed by the uppercased text_results string.
                if (count[0]!=-1) {
                    if (count[0] < 10000) {
                        activity.resultsText.setText(count[0] + " " + activity.getString(R.string.text_results).toUpperCase());
                    } else {
                        activity.resultsText.setText(count[0]+"+ "+activity.getString(R.string.text_results).toUpperCase());
                    }
                }
                HashMap details = new HashMap<>();
                // The follow-up task gets this page's offset, unlike case 14's fixed 0.
                new Thread(new BackgroundTask(activity, offset, new JSONObject[1], details, 11)).start();
            } else {
                error = "Server error";
            }

            // This runs whether or not the response arrived: a page of fewer than 20 items, an
            // empty one included, sets exhausted.
            if (newItems[0].size() < 20) activity.exhausted = true;

            if (error != null) {
                ToastUtil.show(null, error, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 17: {
            final TopicActivity activity = (TopicActivity) ((SearchTextWatcher) this.payload).owner;
            activity.search(true);
        }
        break;
        case 18: {
            BackgroundTask task = (BackgroundTask) this.payload;
            final Purchase2 purchase = (Purchase2) task.options;
            final String[] rId = (String[]) task.output;
            final UpgradeActivity activity = (UpgradeActivity) task.target;
            try {
                AppUtils2.hideProgress( activity.activityRef);
                // A non-blank output is a server message: the purchase is saved through
                // replacePurchase, purchasesPending is raised and the message is toasted for 10
                // seconds. A blank output marks status 1 and grants the plan.
                if (!ArticleTextUtils.isBlank(rId[0])) {
                    InoReaderApp.database.replacePurchase(purchase);
                    InoReaderApp.purchasesPending = true;
                    ToastUtil.show(null, rId[0],  ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 10000);
                } else {
                    purchase.status = 1;
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (purchase.purchaseState == 1 && !purchase.acknowledged) {
                        if (purchase.token != null) {
                            com.android.billingclient.api.AcknowledgePurchaseParams params =
                                    com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.token).build();
                            InoReaderApp.billingClient.acknowledgePurchase(params, new JsObject(activity, purchase, 7, false));
                        } else {
                            // A missing token throws here, and the catch below swallows it, so the
                            // plan is not set to Pro and no reload broadcast is sent.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                    }
                    // The Pro plan and reload broadcast apply whether or not an acknowledgement
                    // was needed.
                    InoReaderApp.appState.account.plan = "Pro";
                    Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                }
            } catch (Exception ex) {
            }
        }
        break;
        case 19: {
            try {
                final UpgradeActivity activity = (UpgradeActivity) ((TopicHolder) this.payload).target;
                // InoTask runs on the shared AsyncTask thread pool with one empty string argument;
                // a failure is only printed.
                new InoTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        break;
        case 20: {
            MultiTaskHandler2 hander = (MultiTaskHandler2) this.payload;
            final UpgradeActivity activity = (UpgradeActivity) hander.target;
            try {
                // Any exception while building is printed and stops the loop, so no later buttons
                // are added.
                LinearLayout purchases = activity.findViewById(R.id.ll_button_purchases);
                // One purchase button is inflated per available product; unavailable products are
                // skipped.
                for (int i=0; i<activity.items.size(); i++) {
                    ProductInfo item = (ProductInfo) activity.items.get(i);
                    if (!item.available) continue;
                    LayoutInflater inflater = (LayoutInflater) InoReaderApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout record = (LinearLayout) inflater.inflate(R.layout.button_purchase, null, false);
                    LinearLayout layout = record.findViewById(R.id.ll_purchase);
                    TextView titleView = record.findViewById(R.id.txt_purchase_title);
                    TextView priceView = record.findViewById(R.id.txt_purchase_price);
                    TextView disclaimerView = record.findViewById(R.id.txt_purchase_disclaimer);
                    purchases.addView(record);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, AppUtils2.dpToPxFloat(10), 0, 0);
                    record.setLayoutParams(params);
                    params.setMargins(30, 20, 30, 0);
                    GradientDrawable border = new GradientDrawable();
                    border.setColor(ThemeColors.surfaceColors[activity.themeIndex]);
                    border.setCornerRadius(AppUtils2.dpToPx(5));
                    border.setStroke(AppUtils2.dpToPx(1), item.highlighted ? ThemeColors.tealColors[activity.themeIndex] : ThemeColors.withAlpha(ThemeColors.surfaceTextColors[activity.themeIndex], 0.1f));
                    record.setBackground(border);
                    // The tag is the item's index in activity.items, which still counts the
                    // skipped unavailable products.
                    record.setTag(i);
                    record.setOnClickListener(new ClickListenerDispatcher(23, this));
                    record.setOutlineProvider(new OutlineProvider(24));
                    record.setClipToOutline(true);

                    layout.setBackgroundColor(item.highlighted ? ThemeColors.tealColors[activity.themeIndex]: Color.TRANSPARENT);
                    titleView.setText(item.title);
                    titleView.setTextColor(item.highlighted ? ThemeColors.linkColors[activity.themeIndex]: ThemeColors.surfaceTextColors[activity.themeIndex]);
                    // An offerType of "introductory" shows introductoryPrice; any other value
                    // shows regularPrice.
                    priceView.setText(item.offerType.equals("introductory") ? item.introductoryPrice : item.regularPrice);
                    priceView.setTextColor(item.highlighted ? ThemeColors.linkColors[activity.themeIndex] : ThemeColors.surfaceTextColors[activity.themeIndex]);
                    // A blank description hides the disclaimer; otherwise it is shown at 70%
                    // opacity.
                    if (!ArticleTextUtils.isBlank(item.description)) {
                        disclaimerView.setText(item.description);
                        disclaimerView.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[activity.themeIndex],0.70f));
                    } else {
                        disclaimerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        break;
        case 21: {
            try {
                // Closes the upgrade screen; a failure, including a payload of the wrong class, is
                // ignored.
                JsObject jsObj = (JsObject) this.payload;
                UpgradeActivity activity = (UpgradeActivity)jsObj.activity;
                activity.finish();
            } catch (Exception ignore) {
            }
        }
        break;
        case 22: {
            UserLandingActivity landing = (UserLandingActivity) this.payload;
            try {
                // Refits the video to the player's current video width and height; any exception
                // is ignored.
                landing.adjustVideoTransform(landing.mediaPlayer.getVideoWidth(), landing.mediaPlayer.getVideoHeight());
            } catch (Exception e) {
                // ignore
            }
        }
        break;
        case 23: {
            LandingDataTask landingTask = (LandingDataTask) this.payload;
            final UserLandingActivity activity = landingTask.activity;
            final int[] status = landingTask.statusCodes;
            final JSONObject[] results = landingTask.data;
            String message = "Server error";
            if (status[0] == 200) {
                if (results[0] != null) {
                    Logger2.info("IR_UL", "data: " + results[0].toString());
                    boolean update = false;
                    // The catalog is replaced and saved only when none is held or its toString
                    // form differs from the new result.
                    if (InoReaderApp.appState.catalogJson == null) {
                        update = true;
                        InoReaderApp.appState.catalogJson =  results[0];
                        InoReaderApp.appState.saveCatalog();
                    } else if (!InoReaderApp.appState.catalogJson.toString().equals(results[0].toString())) {
                            update = true;
                            InoReaderApp.appState.catalogJson =  results[0];
                            InoReaderApp.appState.saveCatalog();
                    }
                    // Tweets and theme are refreshed only after a change, while any 200 with data
                    // clears the message.
                    if (update) {
                        try {
                            if (!InoReaderApp.appState.catalogJson.isNull("tweets")) {
                                activity.tweets = InoReaderApp.appState.catalogJson.getJSONArray("tweets");
                                activity.populateTweets();
                            }
                        } catch (JSONException e) {
                        }
                        activity.applyTheme();
                    }
                    message = null;
                }
            } else {
                message = "Error: " + status[0];
            }

            if (message != null) {
                ToastUtil.show(null, message, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
        break;
        case 24: {
            LandingDataTask landingTask = (LandingDataTask) this.payload;
            final JSONObject[] results = landingTask.data;
            final UserLandingActivity landing = landingTask.activity;
            final int[] status = landingTask.statusCodes;
            if (status[0] == 200) {
                if (results[0] != null) {
                    Logger2.info("IR_UL", "data: " + results[0].toString());
                    try {
                        landing.introSteps = results[0].getJSONArray("steps");
                        // currentStep is reset before the steps are added and the video plays; a
                        // JSON failure leaves the steps layout visible.
                        landing.currentStep = 0;
                        landing.addIntroSteps();
                        landing.playIntroVideo();
                    } catch (JSONException e) {
                        // ignore
                    }
                } else {
                    // No data, or a non-200 status below, hides the steps area.
                    landing.stepsLayout.setVisibility(View.GONE);
                }

            } else {
                landing.stepsLayout.setVisibility(View.GONE);
            }
        }
        break;
        case 25: {
            // The password reset of BackgroundTask 8: a 200 whose body starts with "OK" says the
            // mail went out; "Error=<msg>" shows <msg>, anything else the connection message.
            BackgroundTask task = (BackgroundTask) this.payload;
            String[] response = (String[]) task.output;
            ProfileFragment fragment = (ProfileFragment) task.target;
            if (fragment.isAdded() && fragment.getActivity() != null) {
                int[] status = (int[]) task.options;
                if (status[0] == 200 && response[0] != null && response[0].startsWith("OK")) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    builder.setTitle(fragment.getString(R.string.pass_res2))
                            .setMessage(fragment.getString(R.string.text_password_reset_link_sent) + " "
                                    + fragment.getString(R.string.text_please_check_your_email)
                                    + "\n\n"
                                    + (String) task.argument)
                            .setPositiveButton(fragment.getString(R.string.about_close), null);
                    builder.create().show();
                } else {
                    String message = fragment.getString(R.string.login_server_connection_problem);
                    if (response[0] != null && response[0].startsWith("Error=")) {
                        // Skipping 6 characters drops the "Error=" prefix: "Error=Unknown user"
                        // becomes "Unknown user".
                        message = response[0].substring(6);
                    }
                    fragment.showErrorDialog(fragment.getString(R.string.error_message), message);
                }
            }
            // This case, 27, 28 and default return rather than break; nothing follows the switch,
            // so the effect is the same.
            return;
        }
        case 27: {
            this.openImageViewer();
            return;
        }
        case 28: {
            DialogItemClickListener dialogHandler = (DialogItemClickListener) this.payload;
            // Copies the result's extra text through the android.text ClipboardManager, then
            // dismisses the dialog.
            ClipboardManager clipboard = (ClipboardManager)dialogHandler.host.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(dialogHandler.result.getExtra());
            dialogHandler.dialog.dismiss();
            return;
        }
        default: {
            DialogItemClickListener dialogHandler = (DialogItemClickListener) this.payload;
            // Loads the result's extra into the host's WebView, then dismisses the dialog.
            dialogHandler.host.webView.loadUrl(dialogHandler.result.getExtra());
            dialogHandler.dialog.dismiss();
            return;
        }
        }
    }

    /**
     * Opens ViewImageActivity with the result's extra under "article_url" and a fade transition. A
     * NullPointerException is logged, and the dialog is dismissed either way.
     */
    private final void openImageViewer() {
        DialogItemClickListener handler = (DialogItemClickListener)this.payload;
        WebViewActivity current = handler.host;
        try {
            Intent intent = new Intent(current, ViewImageActivity.class);
            intent.putExtra("article_url", handler.result.getExtra());
            current.startActivity(intent);
            current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (NullPointerException e) {
            Logger2.debug("INOREADER", "Save image exception: " + e.toString());
        }

        handler.dialog.dismiss();
    }
}
