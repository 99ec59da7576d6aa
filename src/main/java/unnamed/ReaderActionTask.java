/*
 * Runs one deferred action picked by an integer kind, casting a shared payload to the holder type
 * that kind expects and acting on it. Most kinds deliver the result of a network or database call
 * to the screen that asked for it. They hide a progress indicator, check that the fragment or
 * activity is still usable, and read a one-slot status array and response array. Then they update
 * views and the application-wide appState, or show a red toast. Kind 6 does the work itself: it
 * fetches the user profile, stores it, and posts the outcome to the main handler. The remaining
 * kinds refresh toolbars and menus, drive purchase steps, apply landing-page data, reset list
 * positions and act on links chosen in a web-view dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance pairs a kind with a payload and both fields are final, so one object can be posted
 * to a handler or thread and run later; running it twice repeats the same action on the same
 * payload.
 */
public final class ReaderActionTask implements Runnable {

    /**
     * Selects the branch in run: values 0 through 28 have their own branch, and every other value,
     * including negatives, falls to the default link-copy branch.
     */
    public final int kind;
    /**
     * Untyped argument whose concrete class is fixed by kind; a mismatch fails with
     * ClassCastException at the first cast in the chosen branch.
     */
    public final Object payload;

    public ReaderActionTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Short branches are written inline and longer ones live in the private methods below; each
     * branch returns at once, so no case falls through into the next.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SearchIndexTask task = (SearchIndexTask) payload;
                SQLiteOpenHelper helper = DatabaseHelperFactory.create(task.owner.database);
                try {
                    // Kind 0 empties the full-text search table, because a null where clause makes
                    // delete remove every row. Any failure, including opening the database, is
                    // swallowed, so the caller cannot tell whether the rows are gone.
                    helper.getWritableDatabase().delete(
                            "FTSsearch",
                            null,
                            null
                    );
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                // Kind 1 sets the sync button from the contents of the syncing file, read through
                // the host settings activity.
                SyncButtonHolder holder = (SyncButtonHolder) payload;
                Button btn = holder.button;
                SyncHolder _s = holder.holder;

                // Returns without touching the button once the fragment has no activity, since the
                // file can only be read through it.
                if (_s.owner.getActivity() == null) {
                    return;
                }

                String syncState = ((SettingsActivity) _s.owner.getActivity()).readFileContents("syncing.txt");
                // Empty content means no sync is recorded, so the else branch enables the button
                // with the normal label.
                if (syncState.length() > 0) {
                    int iSyncState;
                    try {
                        String s = ((SettingsActivity) _s.owner.getActivity()).readFileContents("syncing.txt");
                        iSyncState = Integer.parseInt(s);

                    } catch (Exception ne) {
                        // Non-numeric content becomes -1 after logging, so a damaged file still
                        // leaves the button usable.
                        iSyncState = -1;
                        ErrorLogger.logException(ne, new StringBuilder("Integer.parseInt exception: "), "INOREADER");
                    }

                    // Any value of 1 or more disables the button and shows the alternate label.
                    // For example "2" disables it, while "0", "-1" or "abc" enable it.
                    if (iSyncState < 1) {
                        btn.setEnabled(true);
                        btn.setText(_s.owner.getContext().getString(R.string.settings_button_sync));
                    } else {
                        btn.setEnabled(false);
                        btn.setText(_s.owner.getContext().getString(R.string.settings_button_sync2));
                    }
                } else {
                    btn.setEnabled(true);
                    btn.setText(_s.owner.getContext().getString(R.string.settings_button_sync));
                }
                return;
            }

            case 2: {
                // Kind 2 applies the result of changing the three notification switches.
                ResultHolder2 holder = (ResultHolder2) payload;
                NotificationsFragment fragment = (NotificationsFragment) holder.target;
                // The progress indicator is hidden first so it disappears on both outcomes.
                AppUtils2.hideProgress(fragment.getActivity());

                boolean[] arr = (boolean[]) holder.data;
                // The outcome arrives as the first element of a one-slot boolean array.
                boolean success = arr[0];

                if (success) {
                    // Each change is logged while the stored value is still the old one, so the
                    // log call receives the old value and then the new one; the three assignments
                    // below must stay after these calls. Example: tips stored as 0 with the switch
                    // now on logs 0 and 1, then stores 1.
                    ViewDragCallback.logSettingChanged(InoReaderApp.appState.user.mobileNotificationsTips, fragment.tipsSwitch.isChecked() ? 1 : 0, "mobile_notifications_tips");
                    ViewDragCallback.logSettingChanged(InoReaderApp.appState.user.mobileNotificationsRecContent, fragment.recContentSwitch.isChecked() ? 1 : 0, "mobile_notifications_rec_content");
                    ViewDragCallback.logSettingChanged(InoReaderApp.appState.user.mobileNotificationsOffers, fragment.offersSwitch.isChecked() ? 1 : 0, "mobile_notifications_offers");
                    InoReaderApp.appState.user.mobileNotificationsTips = fragment.tipsSwitch.isChecked() ? 1 : 0;
                    InoReaderApp.appState.user.mobileNotificationsRecContent = fragment.recContentSwitch.isChecked() ? 1 : 0;
                    InoReaderApp.appState.user.mobileNotificationsOffers = fragment.offersSwitch.isChecked() ? 1 : 0;
                } else {
                    // On failure each switch is moved back to its last stored value, where 1 means
                    // on, so the screen matches the saved settings again.
                    fragment.tipsSwitch.setCheckedImmediately(InoReaderApp.appState.user.mobileNotificationsTips == 1, false);
                    fragment.recContentSwitch.setCheckedImmediately(InoReaderApp.appState.user.mobileNotificationsRecContent == 1, false);
                    fragment.offersSwitch.setCheckedImmediately(InoReaderApp.appState.user.mobileNotificationsOffers == 1, false);

                    ToastUtil.show(null, "Notifications change failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                return;
            }

            case 3: {
                FeatureResult result = (FeatureResult) payload;
                // Kind 3 shows the feature list returned by the server.
                FeaturesFragment fragment = result.fragment;
                JSONObject[] data = result.data;
                int[] status = result.statusCodes;

                // Features are applied only for HTTP 200 and a non-null body whose class is
                // exactly JSONObject; a subclass would fail the getClass test. The "features" key
                // must also be present and not JSON null.
                if (status[0] == 200 &&
                        data[0] != null &&
                        data[0].getClass() == JSONObject.class &&
                        !data[0].isNull("features")) {
                    try {
                        // A JSONException here leaves featureList unassigned and skips
                        // populateFeatures, so the screen keeps what it showed before.
                        fragment.featureList = data[0].getJSONArray("features");
                        fragment.populateFeatures();
                    } catch (JSONException e) {
                    }
                }
                return;
            }

            case 4: {
                // Kind 4 replaces the shared language map with the server's list, persists it and
                // refreshes the features screen.
                FeatureResult result = (FeatureResult) payload;
                JSONObject[] data = result.data;
                FeaturesFragment fragment = result.fragment;
                int[] status = result.statusCodes;

                if (status[0] == 200 &&
                        data[0] != null &&
                        data[0].getClass() == JSONObject.class &&
                        !data[0].isNull("languages")) {
                    try {
                        JSONArray languages = data[0].getJSONArray("languages");
                        // The map is cleared before it is refilled, so it ends up holding only the
                        // server's entries. If a later entry lacks "code" or "label", parsing
                        // stops there and the entries already read are kept.
                        InoReaderApp.appState.languages.clear();

                        for (int i = 0; i < languages.length(); i++) {
                            JSONObject obj = languages.getJSONObject(i);
                            String code = obj.getString("code");
                            String label = obj.getString("label");
                            InoReaderApp.appState.languages.put(code, label);
                        }
                    } catch (JSONException e) {
                    }

                    // Saving runs even after a parse failure, so a partial map is saved too.
                    // Example: with three languages where the third has no label, the first two
                    // are saved.
                    InoReaderApp.appState.saveLanguages();

                    // The UI refresh is skipped once the fragment is detached or has no host
                    // context; the map is already updated and saved either way.
                    if (fragment.isAdded() && fragment.getHostContext() != null) {
                        fragment.reloadLanguages();
                        fragment.populateFeatures();
                    }
                }
                return;
            }

            case 5: {
                // Kind 5 only re-renders the feature list from the data the fragment already
                // holds.
                FragmentHolder2 holder = (FragmentHolder2) payload;
                ((FeaturesFragment) holder.fragment).populateFeatures();
                return;
            }

            case 6: {
                // Kind 6 starts the result as successful and downgrades it when the request
                // returns nothing or parsing never assigns a user.
                UserResult result = new UserResult();
                result.success = true;

                // This branch does blocking network and database work itself and touches no views;
                // the UI hears of the outcome only through the post to mainHandler at the end.
                InoReaderApiClient client = new InoReaderApiClient();
                JSONObject jsonObject = null;

                try {
                    jsonObject = client.getJson(
                            InoReaderApp.apiBaseUrl + "user-info?ino=reader"
                    );

                    if (jsonObject != null) {
                        // Each field is copied only when its key is present and not JSON null, and
                        // any other field keeps the UserProfile default. A wrong type, such as
                        // text where getInt or getBoolean expects a number or boolean, throws
                        // JSONException and aborts the whole parse.
                        UserProfile user = new UserProfile();

                        if (!jsonObject.isNull("userId"))
                            user.userId = jsonObject.getString("userId");

                        if (!jsonObject.isNull("userName"))
                            user.userName = jsonObject.getString("userName");

                        if (!jsonObject.isNull("userProfileId"))
                            user.userProfileId = jsonObject.getString("userProfileId");

                        if (!jsonObject.isNull("userEmail"))
                            user.userEmail = jsonObject.getString("userEmail");

                        if (!jsonObject.isNull("isBloggerUser"))
                            user.isBloggerUser = jsonObject.getBoolean("isBloggerUser");

                        if (!jsonObject.isNull("signupTimeSec"))
                            user.signupTimeSec = jsonObject.getInt("signupTimeSec");

                        if (!jsonObject.isNull("isMultiLoginEnabled"))
                            user.isMultiLoginEnabled = jsonObject.getBoolean("isMultiLoginEnabled");

                        if (!jsonObject.isNull("confirmed"))
                            user.confirmed = jsonObject.getString("confirmed");

                        if (!jsonObject.isNull("registeredOn"))
                            user.registeredOn = jsonObject.getString("registeredOn");

                        if (!jsonObject.isNull("confirmedOn"))
                            user.confirmedOn = jsonObject.getString("confirmedOn");

                        if (!jsonObject.isNull("accountTypeValidUntil"))
                            user.accountTypeValidUntil = jsonObject.getString("accountTypeValidUntil");

                        if (!jsonObject.isNull("timezone"))
                            user.timezone = jsonObject.getString("timezone");

                        if (!jsonObject.isNull("locale"))
                            user.locale = jsonObject.getString("locale");

                        if (!jsonObject.isNull("dateFormat"))
                            user.dateFormat = jsonObject.getString("dateFormat");

                        if (!jsonObject.isNull("disableSocial")) {
                            // getString turns a JSON number into its text, which Integer.valueOf
                            // then normalizes: 1 or "1" gives "1", while 1.5, " 1" or "yes" fail
                            // to parse and give "0".
                            String s = jsonObject.getString("disableSocial");
                            int i;
                            try {
                                i = Integer.valueOf(s);
                            } catch (NumberFormatException ne) {
                                i = 0;
                            }
                            user.disableSocial = "" + i;
                        }

                        if (!jsonObject.isNull("imageProxyEnabled")) {
                            // Same normalization as disableSocial, so any value that is not a
                            // plain integer is stored as "0".
                            String s = jsonObject.getString("imageProxyEnabled");
                            int i;
                            try {
                                i = Integer.valueOf(s);
                            } catch (NumberFormatException ne) {
                                i = 0;
                            }
                            user.imageProxyEnabled = "" + i;
                        }

                        if (!jsonObject.isNull("separateTags"))
                            user.separateTags = jsonObject.getString("separateTags");

                        if (!jsonObject.isNull("adsEnabled"))
                            jsonObject.getString("adsEnabled");

                        if (!jsonObject.isNull("unreadCountLimit"))
                            user.unreadCountLimit = jsonObject.getString("unreadCountLimit");

                        if (!jsonObject.isNull("subscriptionsLimit"))
                            user.subscriptionsLimit = jsonObject.getString("subscriptionsLimit");

                        if (!jsonObject.isNull("subscriptionsCount"))
                            user.subscriptionsCount = jsonObject.getString("subscriptionsCount");

                        if (!jsonObject.isNull("subscriptionsLimitPro"))
                            user.subscriptionsLimitPro = jsonObject.getString("subscriptionsLimitPro");

                        if (!jsonObject.isNull("profilePicture"))
                            user.profilePicture = jsonObject.getString("profilePicture");

                        if (!jsonObject.isNull("accountType"))
                            user.accountType = jsonObject.getString("accountType");

                        if (!jsonObject.isNull("accountTypeDisplay"))
                            user.accountTypeDisplay = jsonObject.getString("accountTypeDisplay");

                        if (!jsonObject.isNull("connectedAccounts")) {
                            JSONArray accounts = jsonObject.getJSONArray("connectedAccounts");
                            for (int i = 0; i < accounts.length(); i++) {
                                // optString converts each element to text without throwing, so
                                // every position of the array adds one entry to connectedAccounts.
                                user.connectedAccounts.add(accounts.optString(i));
                            }
                        }

                        if (!jsonObject.isNull("connectedUsers")) {
                            JSONArray connectedUsers = jsonObject.getJSONArray("connectedUsers");
                            for (int i = 0; i < connectedUsers.length(); ++i) {
                                ConnectedUser connUser = new ConnectedUser();
                                JSONObject obj = connectedUsers.getJSONObject(i);

                                // getInt accepts a number or numeric text here, so an id sent as
                                // "42" is stored as 42.
                                if (!obj.isNull("userId"))
                                    connUser.userId = obj.getInt("userId");

                                if (!obj.isNull("isSubscriber"))
                                    connUser.isSubscriber = obj.getBoolean("isSubscriber");

                                if (!obj.isNull("isSubscribedTo"))
                                    connUser.isSubscribedTo = obj.getBoolean("isSubscribedTo");

                                // realConnection is set only when both subscription flags are true
                                // after parsing; otherwise it keeps the ConnectedUser default.
                                if (connUser.isSubscriber && connUser.isSubscribedTo)
                                    connUser.realConnection = true;

                                user.connectedUsers.add(connUser);
                            }
                        }

                        if (!jsonObject.isNull("teams")) {
                            JSONArray teamsArray = jsonObject.getJSONArray("teams");
                            for (int i = 0; i < teamsArray.length(); ++i) {
                                InoTeam team = new InoTeam();
                                JSONObject obj = teamsArray.getJSONObject(i);

                                if (!obj.isNull("id"))
                                    team.id = obj.getString("id");

                                if (!obj.isNull("name"))
                                    team.name = obj.getString("name");

                                user.teams.add(team);
                            }
                        }

                        // Unlike the fields above, these three are assigned whenever parsing
                        // reaches them, falling back to 0 or an empty string when the key is
                        // absent or null.
                        user.articleTranslations = !jsonObject.isNull("articleTranslations")
                                ? jsonObject.getInt("articleTranslations") : 0;

                        user.articleTranslateTo = !jsonObject.isNull("articleTranslateTo")
                                ? jsonObject.getString("articleTranslateTo") : "";

                        user.articleTranslateFrom = !jsonObject.isNull("articleTranslateFrom")
                                ? jsonObject.getString("articleTranslateFrom") : "";

                        if (!jsonObject.isNull("name"))
                            user.name = jsonObject.getString("name");

                        if (!jsonObject.isNull("summary"))
                            user.summary = jsonObject.getString("summary");

                        if (!jsonObject.isNull("reader/api/0/directory/categories"))
                            jsonObject.getJSONObject("reader/api/0/directory/categories");

                        // Assigned only after every field has parsed, so an exception anywhere
                        // above leaves result.user null, and the check below then marks the result
                        // failed.
                        result.user = user;
                    } else {
                        result.success = false;
                    }
                } catch (JSONException ne) {
                    // JSON errors and other exceptions are logged by separate helpers and then
                    // fall through to the null-user check.
                    ErrorLogger.logJsonError(ne, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                }

                if (result.user != null) {
                    // The user id setting is written before the full profile is saved.
                    InoReaderApp.database.putSetting("userId", result.user.userId);
                    InoReaderApp.database.saveUser(result.user);

                    // An empty limit leaves the current unread-count limit untouched. Otherwise
                    // the same parsed number is applied through the app context and cached in the
                    // static field. Example: "1000" applies 1000.
                    if (!result.user.unreadCountLimit.equals("")) {
                        InoReaderApp.applyUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(result.user.unreadCountLimit));
                        InoReaderApp.unreadCountLimit = Integer.parseInt(result.user.unreadCountLimit);
                    }
                } else {
                    result.success = false;
                }

                // The outcome goes to the main handler inside a result holder created with code 21
                // and this task, so whatever reacts to it runs on the main thread.
                ResultHolder2 resultHolder = new ResultHolder2(this, 21, result);
                InoReaderApp.mainHandler.post(resultHolder);
                return;
            }

            case 7: {
                BackgroundTask task = (BackgroundTask) payload;
                String[] response = (String[]) task.output;
                // Kind 7 shows the result of a password-reset request.
                AccountSettingsFragment fragment = (AccountSettingsFragment) task.target;

                // A detached fragment or a missing activity drops the response without any
                // message.
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    AppUtils2.checkNotNull(fragment.getActivity());
                    int[] status = (int[]) task.options;

                    // Success needs HTTP 200 and a body beginning with "OK". The dialog then puts
                    // task.argument in its own paragraph after the instructions.
                    if (status[0] == 200 && response[0] != null && response[0].startsWith("OK")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                        builder.setTitle(fragment.getString(R.string.pass_res2))
                                .setMessage(fragment.getString(R.string.text_password_reset_link_sent) + " "
                                        + fragment.getString(R.string.text_please_check_your_email)
                                        + "\n\n"
                                        + (String) task.argument)
                                .setPositiveButton(fragment.getString(R.string.about_close), null);
                        builder.create().show();
                    } else {
                        String message = fragment.getString(R.string.login_server_connection_problem);
                        // A body starting with "Error=" supplies the message after its
                        // six-character prefix, so "Error=Unknown user" shows "Unknown user". Any
                        // other body shows the generic connection-problem text.
                        if (response[0] != null && response[0].startsWith("Error=")) {
                            message = response[0].substring(6);
                        }
                        fragment.showErrorDialog(fragment.getString(R.string.error_message), message);
                    }
                }
                return;
            }

            case 8: {
                BackgroundTask4 task = (BackgroundTask4) payload;
                // Kind 8 reports whether a new confirmation email was sent.
                AccountSettingsFragment fragment = (AccountSettingsFragment) task.target;
                AppUtils2.hideProgress(fragment.getActivity());

                // In this payload the success flag is in extra and the HTTP status is in input.
                // The status appears only in the failure toast, for example "Server error: 500".
                boolean[] success = (boolean[]) task.extra;
                int[] status = (int[]) task.input;

                if (success[0]) {
                    // Success shows a message dialog naming the email address stored on the
                    // current user in appState.
                    SharedHolder dialog = new SharedHolder(21, false);
                    dialog.showMessageDialog(
                            fragment.getActivity(),
                            ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            "A new confirmation email has been sent to: " + InoReaderApp.appState.user.userEmail,
                            null,
                            null,
                            new PurchaseCallback(13, this)
                    );
                } else {
                    ToastUtil.show(
                            null,
                            "Server error: " + status[0],
                            ThemeColors.whiteColors[ThemeColors.currentTheme],
                            ThemeColors.redColors[ThemeColors.currentTheme],
                            3000
                    );
                }
                return;
            }

            // Kinds 9 through 28 delegate to the private methods below, each of which casts
            // payload to its own holder type.
            case 9:
                refreshItemList();
                return;

            case 10:
                handleTagPinResult();
                return;

            case 11: {
                ArticlePlayArgs args = (ArticlePlayArgs) payload;
                // Kind 11 applies the result of renaming or deleting a tag.
                ReaderListFragment fragment = (ReaderListFragment) args.fragment;
                AppUtils2.hideProgress(fragment.getActivity());

                if (fragment.isAdded() && fragment.getActivity() != null) {
                    int[] status = (int[]) args.statusCodes;
                    String[] responses = (String[]) args.responses;

                    // Only HTTP 200 with an "OK" body counts. The fragment's items are then
                    // cleared and a local broadcast tells registered receivers to reload items;
                    // anything else shows the rename/delete toast.
                    if (status[0] == 200 &&
                            responses[0] != null &&
                            responses[0].startsWith("OK")) {
                        fragment.clearItems();
                        ErrorLogger.sendBroadcast(
                                "com.obroto.inoreader.RELOAD_ITEMS",
                                LocalBroadcastManager.getInstance(InoReaderApp.appContext)
                        );
                    } else {
                        ToastUtil.show(
                                null,
                                "Cannot rename/delete tag",
                                ThemeColors.whiteColors[ThemeColors.currentTheme],
                                ThemeColors.redColors[ThemeColors.currentTheme],
                                3000
                        );
                    }
                }
                return;
            }

            case 12:
                handleCreateTagResult();
                return;

            case 13:
                showUnreadCount();
                return;

            case 14:
                handleTogglePinResult();
                return;

            case 15:
                clickInputField();
                return;

            case 16:
                refreshToolbar();
                return;

            case 17:
                rebuildMenu();
                return;

            case 18:
                verifyPurchase();
                return;

            case 19:
                startBackgroundTask();
                return;

            case 20:
                buildPurchaseButtons();
                return;

            case 21:
                finishUpgrade();
                return;

            case 22:
                applyCatalogData();
                return;

            case 23:
                applyUserSteps();
                return;

            case 24:
                resetListPosition();
                return;

            case 25:
                scrollToTop();
                return;

            case 26:
                openImageViewer();
                return;

            case 27:
                copyLinkToClipboard();
                return;

            case 28:
                loadLinkInWebView();
                return;

            default: {
                // Any kind not listed above copies the chosen item's extra string to the clipboard
                // and closes the dialog, the same work copyLinkToClipboard does for kind 27.
                LinkActionHolder holder = (LinkActionHolder) payload;
                WebViewActivity activity = holder.activity;

                ClipboardManager clipboard =
                        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(holder.item.getExtra());

                holder.dialog.dismiss();
                return;
            }
        }
    }

    /**
     * Kind 9 replaces the app-wide tag list with the list in holder.data and refreshes the tag
     * screen. Clearing before addAll keeps the shared list equal to the new data instead of
     * appending to it.
     */
    private final void refreshItemList() {
        ResultHolder2 holder = (ResultHolder2) payload;
        ReaderListFragment fragment = (ReaderListFragment) holder.target;
        AppUtils2.hideProgress(fragment.getActivity());

        if (fragment.isAdded() && fragment.getActivity() != null) {
            // The swipe-refresh spinner is stopped only if it is showing.
            if (ActionBar2.isRefreshing(fragment.swipeRefresh.refreshView)) {
                fragment.swipeRefresh.setRefreshing(false);
            }

            InoReaderApp.appState.tags.clear();
            InoReaderApp.appState.tags.addAll((ArrayList) holder.data);
            fragment.adapter.notifyDataSetChanged();

            // An empty tag list shows the empty view and hides both content and footer; one or
            // more tags does the reverse.
            if (InoReaderApp.appState.tags.size() > 0) {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.contentView.setVisibility(View.VISIBLE);
                fragment.footerView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.contentView.setVisibility(View.GONE);
                fragment.footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kind 10 applies the server's answer to a pin or unpin request for request.tag.
     */
    private final void handleTagPinResult() {
        TagRequest request = (TagRequest) payload;
        int[] statusCodes = request.statusCodes;
        ReaderListFragment fragment = request.fragment;
        AppUtils2.hideProgress(fragment.getActivity());

        if (fragment.isAdded() && fragment.getActivity() != null) {
            if (statusCodes[0] == 200 &&
                    request.responses[0] != null &&
                    request.responses[0].startsWith("OK")) {

                Tag tag = request.tag;
                // A tag with a non-negative id is toggled locally: pinState 1 becomes 0 and any
                // other value becomes 1, so 0 and 2 both become 1. A negative id instead clears
                // the list and selects its last row.
                if (tag.id >= 0) {
                    tag.pinState = tag.pinState == 1 ? 0 : 1;
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    fragment.clearItems();
                    fragment.listView.setSelection(fragment.adapter.items.size() - 1);
                }

                // After either kind of local update, receivers are told to reload items.
                ErrorLogger.sendBroadcast(
                        "com.obroto.inoreader.RELOAD_ITEMS",
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext)
                );
            } else if (statusCodes[0] == 429) {
                // HTTP 429 only records an analytics event and shows no toast; every other failure
                // shows the pin/unpin toast.
                AnalyticsLogger logger = new AnalyticsLogger();
                logger.logEvent(fragment.getActivity(), "TagOverUpgrade", "ContactSupport");
            } else {
                ToastUtil.show(
                        null,
                        "Cannot pin/unpin tag",
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme],
                        3000
                );
            }
        }
    }

    /**
     * Kind 12 handles the result of creating a tag and, on success, immediately starts a second
     * request for the same tag.
     */
    private final void handleCreateTagResult() {
        TagRequest request = (TagRequest) payload;
        int[] statusCodes = request.statusCodes;
        ReaderListFragment fragment = request.fragment;
        AppUtils2.hideProgress(fragment.getActivity());

        if (fragment.isAdded() && fragment.getActivity() != null) {
            if (statusCodes[0] == 200 &&
                    request.responses[0] != null &&
                    request.responses[0].startsWith("OK")) {

                Tag tag = request.tag;
                // The follow-up request gets one-slot response and status arrays seeded with null
                // and -1, values that fail the 200-and-OK test these handlers apply.
                TagRequest mark = new TagRequest(
                        fragment,
                        tag,
                        new String[]{null},
                        new int[]{-1},
                        0
                );

                // The loading indicator is shown before the thread starts, and the reload
                // broadcast goes out without waiting for the follow-up to finish.
                AppUtils2.showLoading(fragment.getActivity());
                Thread thread = new Thread(mark);
                thread.start();

                ErrorLogger.sendBroadcast(
                        "com.obroto.inoreader.RELOAD_ITEMS",
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext)
                );
            } else if (statusCodes[0] == 429) {
                // As with pinning, HTTP 429 only logs the analytics event and shows no toast.
                AnalyticsLogger logger = new AnalyticsLogger();
                logger.logEvent(fragment.getActivity(), "TagOverUpgrade", "ContactSupport");
            } else {
                ToastUtil.show(
                        null,
                        "Cannot create tag",
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme],
                        3000
                );
            }
        }
    }

    /**
     * Kind 13 shows the number from holder.data on the holder's count view.
     */
    private final void showUnreadCount() {
        ResultHolder2 holder = (ResultHolder2) payload;
        TagHolder _s = (TagHolder) holder.target;
        AppUtils2.checkNotNull(_s.host);

        double[] data = (double[]) holder.data;
        double unreadCount = data[0];

        // Zero, negative and NaN values all fail this test and show "N/A". For example 12.0 is
        // formatted by formatPrice, while 0.0 shows "N/A".
        if (unreadCount > 0) {
            _s.countView.setText(HtmlSanitizer.formatPrice(unreadCount));
        } else {
            _s.countView.setText("N/A");
        }
    }

    /**
     * Kind 14 applies a pin toggle started from a tag row's holder.
     */
    private final void handleTogglePinResult() {
        BackgroundTask4 task = (BackgroundTask4) payload;
        TagHolder _s = (TagHolder) task.target;
        AppUtils2.checkNotNull(_s.host);

        // This is the reverse of kind 8's layout: extra holds the HTTP status and input holds the
        // responses.
        int[] statusCodes = (int[]) task.extra;
        String[] responses = (String[]) task.input;

        if (statusCodes[0] == 200 &&
                responses[0] != null &&
                responses[0].startsWith("OK")) {

            Tag tag = _s.tag;
            // The tag's state is flipped only after the server confirms, with 1 becoming 0 and
            // anything else 1, and the toggle view is then moved to match it.
            tag.pinState = tag.pinState == 1 ? 0 : 1;
            _s.toggleView.setCheckedImmediately(tag.pinState == 1, false);

            // The fragment reference may be null; the toggle and the broadcast still update.
            if (_s.fragment != null) {
                _s.fragment.adapter.notifyDataSetChanged();
            }

            ErrorLogger.sendBroadcast(
                    "com.obroto.inoreader.RELOAD_ITEMS",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext)
            );
        } else {
            ToastUtil.show(
                    null,
                    "Cannot pin/unpin tag",
                    ThemeColors.whiteColors[ThemeColors.currentTheme],
                    ThemeColors.redColors[ThemeColors.currentTheme],
                    3000
            );
        }
    }

    /**
     * Kind 15 clicks a view reached through the layout's fields, then jumps its drawables to their
     * current state so no pressed-state animation is left running.
     */
    private final void clickInputField() {
        TextInputLayout layout = (TextInputLayout) payload;
        View endIcon = layout.n.r;
        endIcon.performClick();
        endIcon.jumpDrawablesToCurrentState();
    }

    /**
     * Kind 16 delegates entirely to the toolbar's u call.
     */
    private final void refreshToolbar() {
        Toolbar toolbar = (Toolbar) payload;
        toolbar.u();
    }

    /**
     * Kind 17 rebuilds the options menu by clearing it and asking the window callback to create
     * and prepare it again for panel 0.
     */
    private final void rebuildMenu() {
        MenuHolder holder = (MenuHolder) payload;
        Window.Callback callback = holder.callback;
        Menu menu = holder.getOptionsMenu();
        MenuBuilder builder = (menu instanceof MenuBuilder)
                ? (MenuBuilder) menu
                : null;

        // When the menu is a MenuBuilder, this call and the matching one in finally bracket the
        // rebuild; finally makes sure the closing call runs even if a callback throws.
        if (builder != null) {
            builder.w();
        }

        try {
            menu.clear();
            // If either callback returns false, the menu is cleared again, so a menu the callback
            // declined ends up empty rather than half-built.
            if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            if (builder != null) {
                builder.v();
            }
        }
    }

    /**
     * Kind 18 handles the server's check of a purchase, with error[0] holding a message when the
     * check fails.
     */
    private final void verifyPurchase() {
        BackgroundTask task = (BackgroundTask) payload;
        PurchaseInfo info = (PurchaseInfo) task.options;
        String[] error = (String[]) task.output;
        UpgradeActivity activity = (UpgradeActivity) task.target;

        try {
            AppUtils2.checkNotNull(activity.billingClient);

            // A non-blank error stores the purchase record, sets the pending-purchase flag, shows
            // the error for ten seconds and stops there.
            if (!HtmlSanitizer.isBlank(error[0])) {
                InoReaderApp.database.replacePurchase(info);
                InoReaderApp.hasPendingPurchase = true;

                ToastUtil.show(
                        null,
                        error[0],
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme],
                        10000
                );
                return;
            }

            // Otherwise the purchase is marked with state 1. Type 1 purchases not yet acknowledged
            // are then acknowledged through the billing client, using their token.
            info.state = 1;
            if (info.type == 1 && !info.acknowledged) {
                String token = info.purchaseToken;
                if (token == null) {
                    // The thrown exception is caught at the bottom of this method, so a missing
                    // token also skips the Pro account type and the broadcast below.
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                ModeHolder params = new ModeHolder(3);
                params.delegate = token;
                PurchaseObserver observer = new PurchaseObserver(activity, info, 4, false);

                InoReaderApp.billingClient.acknowledgePurchase(params, observer);
            }

            // The account type changes locally without waiting for the acknowledgement callback,
            // and the broadcast tells receivers to reload items.
            InoReaderApp.appState.user.accountType = "Pro";

            Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Kind 19 runs LoadSettingsTask on the shared thread-pool executor, so it is not queued behind
     * other AsyncTasks on the default serial executor; the single empty string is its only
     * argument.
     */
    private final void startBackgroundTask() {
        try {
            UpgradeActivity activity = (UpgradeActivity) ((PurchaseCallback) payload).activity;
            LoadSettingsTask loadSettingsTask = new LoadSettingsTask(activity);
            loadSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kind 20 inflates one purchase button for each selected option into the purchase button
     * container.
     */
    private final void buildPurchaseButtons() {
        PurchaseButtonsHolder holder = (PurchaseButtonsHolder) payload;
        UpgradeActivity activity = (UpgradeActivity) holder.activity;

        try {
            LinearLayout container = activity.findViewById(R.id.ll_button_purchases);
            LayoutInflater inflater = (LayoutInflater) InoReaderApp.appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < activity.purchaseOptions.size(); ++i) {
                PurchaseOption option = (PurchaseOption) activity.purchaseOptions.get(i);

                // Unselected options produce no button.
                if (!option.selected) {
                    continue;
                }

                LinearLayout buttonLayout = (LinearLayout) inflater.inflate(
                        R.layout.button_purchase,
                        null,
                        false
                );

                LinearLayout purchaseLayout = buttonLayout.findViewById(R.id.ll_purchase);
                TextView title = buttonLayout.findViewById(R.id.txt_purchase_title);
                TextView price = buttonLayout.findViewById(R.id.txt_purchase_price);
                TextView disclaimer = buttonLayout.findViewById(R.id.txt_purchase_disclaimer);

                // The button joins the container before its layout params, background and
                // listeners are set.
                container.addView(buttonLayout);

                ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                buttonParams.setMargins(0, AppUtils2.dpToPx(10), 0, 0);
                buttonLayout.setLayoutParams(buttonParams);
                buttonParams.setMargins(30, 20, 30, 0);

                GradientDrawable shape = new GradientDrawable();
                // Colors here index by activity.selectedIndex, not ThemeColors.currentTheme.
                shape.setColor(ThemeColors.surfaceColors[activity.selectedIndex]);
                shape.setCornerRadius(AppUtils2.dpToPxFloat(5));
                // The border is one dp wide: highlighted options use the link color, and the
                // others use the text color at 10 percent alpha.
                shape.setStroke(
                        AppUtils2.dpToPxFloat(1),
                        option.highlighted
                                ? ThemeColors.linkColors[activity.selectedIndex]
                                : ThemeColors.withAlpha(ThemeColors.surfaceTextColors[activity.selectedIndex], 0.1f)
                );
                buttonLayout.setBackground(shape);

                // The loop index is the option's position in purchaseOptions, not its position
                // among buttons. Example: with options A unselected and B selected, B's only
                // button carries tag 1.
                buttonLayout.setTag(i);
                buttonLayout.setOnClickListener(new ClickHandler(23, this));
                // clipToOutline clips the button's content to the outline supplied by the
                // provider, so the inner panel's color stays inside the shape.
                buttonLayout.setOutlineProvider(new OutlineProvider(24));
                buttonLayout.setClipToOutline(true);

                // Only highlighted options get a colored inner panel; the others stay transparent.
                purchaseLayout.setBackgroundColor(
                        option.highlighted
                                ? ThemeColors.linkColors[activity.selectedIndex]
                                : Color.TRANSPARENT
                );

                title.setText(option.title);
                title.setTextColor(
                        option.highlighted
                                ? ThemeColors.surfaceTextColors[activity.selectedIndex]
                                : ThemeColors.surfaceTextColors[activity.selectedIndex]
                );

                // Options of type "introductory" show their introductory price, and every other
                // type shows the regular price.
                price.setText(
                        option.type.equals("introductory")
                                ? option.introPrice
                                : option.price
                );
                price.setTextColor(
                        option.highlighted
                                ? ThemeColors.surfaceTextColors[activity.selectedIndex]
                                : ThemeColors.surfaceTextColors[activity.selectedIndex]
                );

                // A blank disclaimer hides its view; otherwise it is drawn in the text color at 70
                // percent alpha.
                if (!HtmlSanitizer.isBlank(option.disclaimer)) {
                    disclaimer.setText(option.disclaimer);
                    disclaimer.setTextColor(
                            ThemeColors.withAlpha(
                                    ThemeColors.surfaceTextColors[activity.selectedIndex],
                                    0.7f
                            )
                    );
                } else {
                    disclaimer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, leaving the buttons already added in the container;
            // the error is only printed.
            e.printStackTrace();
        }
    }

    private final void finishUpgrade() {
        // Kind 21 closes the upgrade activity held by the purchase observer and ignores any
        // failure.
        try {
            ((UpgradeActivity) ((PurchaseObserver) payload).activity).finish();
        } catch (Exception e) {
        }
    }

    /**
     * Kind 22 applies landing-page catalog data, storing and applying it only when it differs from
     * what appState already holds.
     */
    private final void applyCatalogData() {
        LandingDataTask result = (LandingDataTask) payload;
        UserLandingActivity activity = result.activity;
        JSONObject[] data = result.data;
        String error = null;
        int[] statusCodes = result.statusCodes;

        // Errors are chosen in order: a non-200 status gives "Error: " plus the code, for example
        // "Error: 503", and a 200 with no body gives "Server error".
        if (statusCodes[0] != 200) {
            error = "Error: " + statusCodes[0];
        } else if (data[0] == null) {
            error = "Server error";
        } else {
            ViewDragCallback.logInfo("IR_UL", "data: " + data[0].toString());

            // Change is detected by comparing the string forms of the cached and new objects; with
            // nothing cached, the data counts as changed.
            boolean changed = (InoReaderApp.appState.catalogJson == null ||
                    !InoReaderApp.appState.catalogJson.toString().equals(data[0].toString()));

            if (changed) {
                InoReaderApp.appState.catalogJson = data[0];

                if (InoReaderApp.appState.catalogJson != null) {
                    try {
                        // The new catalog is saved to private shared preferences under
                        // "catalog_json", and apply commits the edit without blocking.
                        SharedPreferences.Editor editor = InoReaderApp.appContext.getSharedPreferences(
                                "com.obroto.inoreader",
                                Context.MODE_PRIVATE
                        ).edit();
                        editor.putString("catalog_json", InoReaderApp.appState.catalogJson.toString());
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONObject jsonObj = InoReaderApp.appState.catalogJson;
                try {
                    // Tweets are reloaded only if the key is present and not null. A parse error
                    // skips them, and the theme is still applied.
                    if (!jsonObj.isNull("tweets")) {
                        activity.tweets = jsonObj.getJSONArray("tweets");
                        activity.populateTweets();
                    }
                } catch (JSONException e) {
                }

                activity.applyTheme();
            }
        }

        // One toast covers both error cases; an unchanged catalog shows nothing at all.
        if (error != null) {
            ToastUtil.show(
                    null,
                    error,
                    ThemeColors.whiteColors[ThemeColors.currentTheme],
                    ThemeColors.redColors[ThemeColors.currentTheme],
                    3000
            );
        }
    }

    /**
     * Kind 23 loads the intro steps for the landing screen.
     */
    private final void applyUserSteps() {
        LandingDataTask result = (LandingDataTask) payload;
        JSONObject[] data = result.data;
        UserLandingActivity activity = result.activity;
        int[] statusCodes = result.statusCodes;

        if (statusCodes[0] == 200) {
            if (data[0] != null) {
                ViewDragCallback.logInfo("IR_UL", "data: " + data[0].toString());

                try {
                    // The step index is reset to 0 before the steps are added and the video
                    // starts. A missing "steps" array throws, which is swallowed and leaves the
                    // intro container as it was.
                    activity.introSteps = data[0].getJSONArray("steps");
                    activity.currentStep = 0;
                    activity.addIntroSteps();
                    activity.playIntroVideo();
                } catch (JSONException e) {
                }
            } else {
                // A missing body, like a non-200 status, hides the intro container.
                activity.introContainer.setVisibility(View.GONE);
            }
        } else {
            activity.introContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Kind 24 scrolls the holder back to position 0.
     */
    private final void resetListPosition() {
        ListScrollHolder holder = (ListScrollHolder) payload;
        holder.scrollTo(0);
    }

    /**
     * Kind 25 sets the list's scroll state to 0 before resetting its position.
     */
    private final void scrollToTop() {
        ScrollableList list = (ScrollableList) payload;
        list.setScrollState(0);
        list.resetPosition();
    }

    /**
     * Kind 26 opens the image viewer for the item chosen in the web-view dialog, using fade
     * animations.
     */
    private final void openImageViewer() {
        LinkActionHolder holder = (LinkActionHolder) payload;
        WebViewActivity activity = holder.activity;

        try {
            Intent intent = new Intent(activity.context, ViewImageActivity.class);
            // The item's extra string is passed to the viewer as "article_url".
            intent.putExtra("article_url", holder.item.getExtra());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (NullPointerException ne) {
            ViewDragCallback.logError("INOREADER", "Save image exception: " + ne.toString());
        }

        holder.dialog.dismiss();
    }

    /**
     * Kind 27 copies the item's extra string through the text ClipboardManager and then closes the
     * dialog.
     */
    private final void copyLinkToClipboard() {
        LinkActionHolder holder = (LinkActionHolder) payload;
        WebViewActivity activity = holder.activity;

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(holder.item.getExtra());

        holder.dialog.dismiss();
    }

    /**
     * Kind 28 loads the item's extra string as a URL in the activity's web view and then closes
     * the dialog.
     */
    private final void loadLinkInWebView() {
        LinkActionHolder holder = (LinkActionHolder) payload;

        holder.activity.webView.loadUrl(holder.item.getExtra());
        holder.dialog.dismiss();
    }
}
