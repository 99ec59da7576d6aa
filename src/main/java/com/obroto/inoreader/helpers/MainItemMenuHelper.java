/*
 * Shows the long-press menus for entries of the navigation list and carries out what the user
 * picks from them. mainItemMenu sorts an entry by its id into one of three bottom-anchored menu
 * dialogs: feeds and channels, folders with tags and saved searches, or built-in streams. Each row
 * calls a helper that usually confirms with an AlertDialog, sends the change through
 * MessageToServer, then asks other screens to redraw with local broadcasts. Unread counts, the
 * rule and filter lists and the start page live in the shared InoReaderApp.dataManager and
 * settings objects, which these methods change directly on the UI thread. Filter and rule creation
 * download the current lists on a worker thread, then post back to mainHandler to store them,
 * check the account limits and open the matching edit or info screen.
 */
package com.obroto.inoreader.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.dialogs.UpgradeDialog;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoRule;
import com.obroto.inoreader.inotypes.InoRuleAction;
import com.obroto.inoreader.inotypes.InoRuleCondition;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; each one takes the calling Activity because its dialogs, string
 * resources and started screens are tied to it.
 */
public class MainItemMenuHelper {

    /**
     * Private so the class is never instantiated.
     */
    private MainItemMenuHelper(){}

    /**
     * Entry point from the navigation list; picks the menu by the subscription id alone, not by
     * its type field. The branches are tested in order, so an id starting with "feed/" opens the
     * feed menu even if it also holds "/label/". System streams must equal one of the listed ids
     * exactly, e.g. "state/com.google/starred" opens the system menu; an id that passes none of
     * the three tests opens nothing.
     */
    public static void mainItemMenu (final Activity act, InoTagSubscription subscription) {
        // Returns silently, so a call without an activity or without a subscription does nothing.
        if (act == null || subscription == null) return;
        // Feeds, team items, the broadcast stream and channels share one menu; showFeedMenu then
        // hides the rows that do not apply to team, channel and broadcast ids.
        if (subscription.id.startsWith("feed/") || subscription.id.startsWith("user/-/team/") || subscription.id.equals("user/-/state/com.google/broadcast") || subscription.id.startsWith("user/-/channel/")) {
            showFeedMenu(act, subscription);
        } else if (subscription.id.contains("/label/")) {
            // Any remaining id with "/label/" reaches here, which covers folders and tags;
            // showFolderMenu tells them apart by subscription.type.
            showFolderMenu(act, subscription);
        } else if (subscription.id.equals("state/com.google/home") || subscription.id.equals("state/com.google/root") || subscription.id.equals("state/com.google/starred") ||
                subscription.id.equals("state/com.google/annotated") || subscription.id.equals("state/com.google/recently-read") || subscription.id.equals("state/com.google/saved-web-pages") ||
                subscription.id.equals("state/com.google/tag/list") || subscription.id.equals("state/com.google/tags") || subscription.id.equals("state/com.google/searches")) {
            showSystemItemMenu(act, subscription);
        }
    }

    /**
     * Opens the details screen for one subscription; InfoActivity receives only the id, under the
     * "subscription_id" extra.
     */
    public static void showInfo(final Activity act, final InoTagSubscription feed) {
        Log.i("INOREADER", "showInfo");
        Intent infoAct = new Intent(act, InfoActivity.class);
        infoAct.putExtra("subscription_id", feed.id);
        act.startActivity(infoAct);
        // overridePendingTransition applies to the activity just started, so it has to follow
        // startActivity; the same pair of animation resources is used when the filter and rule
        // screens open.
        act.overridePendingTransition(2130772019, 2130772018);
    }

    /**
     * Asks before unsubscribing a feed; nothing is sent until the positive button is tapped, and
     * the negative button only closes the dialog. Channels and ordinary feeds use different server
     * calls, chosen by the id prefix.
     */
    public static void deleteFeed(final Activity act, final InoTagSubscription feed) {
        // The analytics event is logged as soon as the dialog opens, whether or not the user
        // confirms.
        InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Unsubscribe (Folder Fragment)", 1L);
        AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg.setTitle(feed.title);
        dlg.setMessage(act.getResources().getString(NPFog.d(2078520979)));
        dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520874)), (dialog, which) -> {
            try {
                if (feed.id.startsWith("user/-/channel/")) {
                    // substring(15) strips the 15-character "user/-/channel/" prefix, so
                    // "user/-/channel/abc" sends id=abc to the channel endpoint.
                    String call_url = InoReaderApp.apiBaseUrl + "channel/unsubscribe?id=" + feed.id.substring(15);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new NameValuePair("AppId", "YOUR_APP_ID"));
                    nameValuePairs.add(new NameValuePair("AppKey", "YOUR_APP_KEY"));
                    // Channel removal goes through the generic SendMessageToServer call with the
                    // pairs as parameters, not through the edit-subscription call.
                    MessageToServer.SendMessageToServer(call_url, nameValuePairs, null, -1, true);
                } else {
                    // Other feeds are removed by URL with the edit-subscription action
                    // "unsubscribe"; the feed id itself is not sent.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new NameValuePair("ac", "unsubscribe"));
                    nameValuePairs.add(new NameValuePair("s", feed.url));
                    MessageToServer.SendEditSubscriptionToServer(nameValuePairs, "");
                }
            } catch (Exception e) {}
        });
        dlg.setNegativeButton(act.getResources().getString(NPFog.d(2078520853)), (dialog, which) -> {
        });
        dlg.show();
    }

    /**
     * Renames a feed on the server; the local title is not changed here, the list shows the new
     * name once it reloads. The text box starts with the current title, selected on focus so
     * typing replaces it.
     */
    public static void renameFeed(final Activity act, final InoTagSubscription feed) {
        InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Rename subscription (Folder Fragment)", 1L);
        AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg.setTitle(act.getResources().getString(NPFog.d(2078520990)));
        dlg.setMessage(act.getResources().getString(NPFog.d(2078520989)));
        final EditText mEditText = new EditText(act);
        mEditText.setSingleLine();
        mEditText.setText(feed.title);
        mEditText.setSelectAllOnFocus(true);
        mEditText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        dlg.setView(mEditText);
        dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520852)), (dialog, whichButton) -> {
            String new_folder_title = mEditText.getText().toString();
            // An empty name sends nothing, but the reload broadcast below still runs.
            if (new_folder_title.length() > 0) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new NameValuePair("ac", "edit"));
                nameValuePairs.add(new NameValuePair("s", feed.url));
                // "t" carries the new title next to "ac"="edit" and the feed URL in "s"; renaming
                // to "World" sends ac=edit, s=<feed url>, t=World.
                nameValuePairs.add(new NameValuePair("t", new_folder_title));
                MessageToServer.SendEditSubscriptionToServer(nameValuePairs, "");
            }
            // Sent for empty and non-empty input alike, right after the request is queued.
            broadcastReloadItems();
        });
        dlg.setNegativeButton(act.getResources().getString(NPFog.d(2078520851)),
                (dialog, whichButton) -> {
                }
        );
        dlg.show();
    }

    /**
     * Renames a folder, refusing any name already used by a folder or a tag, because both are
     * addressed under the same "user/-/label/" prefix on the server.
     */
    public static void renameFolder(final Activity act, final InoTagSubscription folder) {
        InoReaderApp.trackEvent(InoReaderApp.appContext, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Rename folder (Main Activity)", 1L);
        AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg.setTitle(act.getResources().getString(NPFog.d(2078521141)));
        dlg.setMessage(act.getResources().getString(NPFog.d(2078521291)));
        final EditText mEditText = new EditText(act);
        mEditText.setSingleLine();
        mEditText.setText(folder.title);
        mEditText.setSelectAllOnFocus(true);
        mEditText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        dlg.setView(mEditText);

        dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520852)), (dialog, whichButton) -> {
            String new_folder_title = mEditText.getText().toString();
            if (new_folder_title.length() > 0) {
                // The clash check runs against the local dataManager lists, so it only knows
                // folders and tags that are already downloaded.
                if (InoReaderApp.dataManager.folderExists(new_folder_title) || InoReaderApp.dataManager.tagExists(new_folder_title)) {
                    // The clash alert has only a title and an OK button; the rename dialog has
                    // closed by then, so the user has to start the rename again.
                    AlertDialog.Builder dlg12 = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
                    dlg12.setTitle(act.getResources().getString(NPFog.d(2078521073)));
                    dlg12.setPositiveButton("OK",
                            (dialog1, which) -> dialog1.cancel()
                    );
                    dlg12.show();
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Folders are addressed by title, not by id: renaming "News" to "World" sends
                    // s=user/-/label/News and dest=user/-/label/World.
                    nameValuePairs.add(new NameValuePair("s", "user/-/label/" + folder.title));
                    nameValuePairs.add(new NameValuePair("dest", "user/-/label/" + new_folder_title));
                    MessageToServer.SendRenameFolderToServer(nameValuePairs, "");
                }
            }
            // Runs after a clash too, so the list reloads even when nothing was sent.
            broadcastReloadItems();
        });
        dlg.setNegativeButton(act.getResources().getString(NPFog.d(2078520851)),
                (dialog, whichButton) -> {
                }
        );
        dlg.show();
        // show() does not wait for the user, so this refresh goes out as soon as the dialog
        // appears, before any rename is sent.
        broadcastRefreshItems();
    }

    /**
     * Deletes a folder after confirmation; the folder is named as "user/-/label/" plus its title,
     * the same form renameFolder uses.
     */
    public static void deleteFolder(final Activity act, final InoTagSubscription folder) {
        InoReaderApp.trackEvent(InoReaderApp.appContext, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Delete folder (Main Activity)", 1L);
        AlertDialog.Builder dlg10 = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg10.setTitle(act.getResources().getString(NPFog.d(2078521139)));
        // The message joins the resource text, the title in quotes and the type string, so a
        // folder titled News ends with "News" folder ?.
        dlg10.setMessage(act.getResources().getString(NPFog.d(2078521137)) + " \"" + folder.title + "\" " + folder.type + " ?");
        dlg10.setPositiveButton(act.getResources().getString(NPFog.d(2078520874)), (dialog, which) -> {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new NameValuePair("s", "user/-/label/" + folder.title));
            MessageToServer.SendDeleteFolderToServer(nameValuePairs, "");
            // The reload is requested right after the delete is queued, without waiting for the
            // server reply.
            broadcastReloadItems();
        });
        dlg10.setNegativeButton(act.getResources().getString(NPFog.d(2078520853)), (dialog, which) -> {
        });
        dlg10.show();
    }

    /**
     * RELOAD_ITEMS reaches only receivers registered with LocalBroadcastManager in this app; it
     * follows changes to which items exist or how they are named.
     */
    private static void broadcastReloadItems() {
        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
    }

    /**
     * REFRESH_ITEMS follows changes to counts or flags already held in dataManager, such as zeroed
     * unread counts after mark-all-as-read.
     */
    private static void broadcastRefreshItems() {
        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.REFRESH_ITEMS"));
    }

    /**
     * Marks every article of a feed, folder or stream as read. Without a network connection it
     * only shows an info dialog and returns, so neither local counts nor the server change;
     * otherwise the user setting decides whether a confirmation comes first.
     */
    public static void markAllAsRead(final Activity act, final InoTagSubscription subscription) {
        if (!InoReaderApp.isNetworkConnected()) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
            dlg.setTitle(act.getResources().getString(NPFog.d(2078520840)));
            dlg.setMessage(act.getResources().getString(NPFog.d(2078520946)));
            dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520852)), (dialog, which) -> {
            });
            dlg.create().show();
            return;
        }
        // confirmMarkAllRead is read at call time, so a changed setting applies to the next
        // request at once.
        if (InoReaderApp.settings.confirmMarkAllRead) {
            confirmMarkAllAsRead(act, subscription);
        } else {
            sendMarkAllAsRead(act, subscription);
        }
    }

    /**
     * Confirmation step; the cancel button dismisses without changing anything.
     */
    private static void confirmMarkAllAsRead(final Activity act, final InoTagSubscription subscription) {
        AlertDialog.Builder dlg1 = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg1.setTitle(act.getResources().getString(NPFog.d(2078520945)));
        dlg1.setMessage(act.getResources().getString(NPFog.d(2078520948)));
        dlg1.setNegativeButton(act.getResources().getString(NPFog.d(2078520853)),
                (dialog, which) -> dialog.dismiss()
        );
        dlg1.setPositiveButton(act.getResources().getString(NPFog.d(2078520874)), (dialog, which) -> {
            // The work runs first and the dialog is dismissed afterwards.
            sendMarkAllAsRead(act, subscription);
            dialog.dismiss();
        });
        dlg1.create().show();
    }

    /**
     * Zeroes unread counts locally first, then tells the server, then updates the open article
     * list and asks the item list to redraw. Because local changes come before the server call,
     * the list shows zero unread whatever the server answers. Any exception is logged and skips
     * the remaining steps, including the broadcasts.
     */
    private static void sendMarkAllAsRead(final Activity act, final InoTagSubscription subscription) {
        try {
            Log.i("INOREADER", "sendMarkAllAsRead: " + subscription.id);
            // folder_unread_unseen_idx remembers the last exact id match for any kind of id, while
            // idx is set only by the first exact match of a non-folder id.
            int folder_unread_unseen_idx = -1;
            int idx = -1;
            //Subscription Fragment & Main Activity
            for (int i = 0; i < InoReaderApp.dataManager.mDownloadedItems.size(); i++) {
                // An exact id match is zeroed; for feeds and streams the loop ends there because
                // only one entry is meant.
                if (subscription.id.equals(InoReaderApp.dataManager.mDownloadedItems.get(i).id)) {
                    InoReaderApp.dataManager.mDownloadedItems.get(i).unread_cnt = 0;
                    folder_unread_unseen_idx = i;
                    // Folders keep scanning so the feeds filed inside them can be zeroed too.
                    if (!subscription.id.contains("/label/")) {
                        idx = i;
                        break;
                    }
                }
                // For folders, each downloaded item with a category label equal to the folder
                // title is zeroed; a folder "News" holding feeds A and B zeroes the folder entry,
                // A and B in one pass.
                if (subscription.id.contains("/label/")) {
                    for (int j = 0; j < InoReaderApp.dataManager.mDownloadedItems.get(i).inoCategories.size(); j++) {
                        if (InoReaderApp.dataManager.mDownloadedItems.get(i).inoCategories.get(j).label.equals(subscription.title)) {
                            InoReaderApp.dataManager.mDownloadedItems.get(i).unread_cnt = 0;
                        }
                    }
                }
            }
            // ts stores the moment in seconds while the marker below uses microseconds, so 5000 ms
            // gives ts 5 and a marker of 5,000,000.
            InoReaderApp.dataManager.ts = System.currentTimeMillis() / 1000L;
            double mark_all_as_read_last_timestampUsec = System.currentTimeMillis() * 1000.0; //microsecond format
            // no direct match stopped the loop: use the last matching folder index
            if (idx == -1) {
                // If no entry had this id at all, idx stays -1 and the range check below skips the
                // marker.
                idx = folder_unread_unseen_idx;
            }
            // The bounds check also rejects the -1 left when nothing matched.
            if (idx >= 0 && idx < InoReaderApp.dataManager.mDownloadedItems.size()) {
                // firstitemmsec receives the rounded microsecond value, 5,000,000 in the 5000 ms
                // case above, and the count is zeroed again for the chosen entry.
                InoReaderApp.dataManager.mDownloadedItems.get(idx).firstitemmsec = Math.round(mark_all_as_read_last_timestampUsec);
                InoReaderApp.dataManager.mDownloadedItems.get(idx).unread_cnt = 0;
            }
            // The server call is picked by id shape; endsWith accepts stream ids with or without a
            // "user/-/" prefix. Ids that match none of these, such as starred or team items, get
            // their local counts zeroed but send nothing.
            if (subscription.id.startsWith("feed/")) {
                MessageToServer.SendFeedMarkAllAsReadToServer(subscription.url);
            } else if (subscription.id.endsWith("state/com.google/root")) {
                MessageToServer.SendAllMarkAllAsReadToServer();
            } else if (subscription.id.contains("/label/")) {
                // Folders are sent by title, matching the label form used by the other folder
                // calls in this class.
                MessageToServer.SendFolderMarkAllAsReadToServer(subscription.title);
            } else if (subscription.id.endsWith("state/com.google/tag/list") || subscription.id.endsWith("state/com.google/tags")) {
                MessageToServer.SendTagsMarkAllAsReadToServer();
            } else if (subscription.id.endsWith("state/com.google/searches")) {
                MessageToServer.SendSearchesMarkAllAsReadToServer();
            }
            //Article Fragment
            if (subscription.id.equals(InoReaderApp.dataManager.item_id)) {
                for (int j = 0; j < InoReaderApp.dataManager.mListInoArticles.size(); j++) {
                    InoReaderApp.dataManager.mListInoArticles.get(j).category_readed = 1; //assume: mark as read
                }
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ARTICLES"));
            }
            // Sent last so the list redraws with every count above already zeroed.
            broadcastRefreshItems();
        } catch (Exception e) {
            Log.e("INOREADER", "SendMarkAll exception: " + e.toString());
        }
    }

    /**
     * Lets the user tick which folders a feed belongs to and add new ones. folders_list and
     * checked_folders are parallel lists: position i of both is row i of the ListView, and
     * checked_folders keeps the state each row had when the dialog opened. Saving sends only the
     * differences, while the feed's local category list is rebuilt from every ticked row.
     */
    private static void showAssignFoldersDialog(final Activity act, final InoTagSubscription feed) {
        // Both lists are final because the button lambdas read and grow them after this method has
        // returned.
        final ArrayList<String> folders_list = new ArrayList<String>();
        final ArrayList<Boolean> checked_folders = new ArrayList<Boolean>();
        InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Choose new folder (Folder Fragment)", 1L);
        AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
        dlg.setTitle(act.getResources().getString(NPFog.d(2078520985)));

        // Each downloaded item whose type contains "folder" becomes one row, titled by its folder
        // name.
        for (int i = 0; i < InoReaderApp.dataManager.mDownloadedItems.size(); i++) {
            if (InoReaderApp.dataManager.mDownloadedItems.get(i).type.contains("folder")) {
                String folder_title = InoReaderApp.dataManager.mDownloadedItems.get(i).title;
                folders_list.add(folder_title);
                checked_folders.add(false);
            }
        }
        // Sorting happens while every entry of checked_folders is still false, so reordering only
        // folders_list keeps both lists aligned; it also has to run before the ticks below, which
        // use sorted positions. A collator puts "apple" before "Banana", unlike raw character
        // order.
        Collections.sort(folders_list, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return Collator.getInstance(Locale.US).compare(str1, str2);
            }
        });
        ListView list = new ListView(act);
        // Standard multiple-choice rows; getView only recolours the text for the current theme,
        // and a row that is not a CheckedTextView keeps its default colour.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, folders_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                try {
                    ((CheckedTextView) view).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                } catch (Exception e) {
                }
                return view;
            }
        };
        // Multiple-choice mode lets isItemChecked report each row's tick on its own.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        // Ticks each row whose title equals one of the feed's category labels and records it as
        // originally ticked; a feed filed in "A", shown with rows A and B, opens with only A
        // ticked.
        for (int i = 0; i < feed.inoCategories.size(); i++) {
            for (int j = 0; j < list.getCount(); j++) {
                if (feed.inoCategories.get(i).label.equals(folders_list.get(j))) {
                    list.setItemChecked(j, true);
                    checked_folders.set(j, true);
                }
            }
        }
        // The list is the whole content of the dialog.
        dlg.setView(list);

        // The neutral button gets an empty listener here; its real handler is attached after
        // show() so that a tap does not close the list dialog.
        dlg.setNeutralButton(act.getResources().getString(NPFog.d(2078520855)), (dialog, which) -> {
        });

        // Save handler. Example: for a feed in A, with rows A and B, unticking A and ticking B
        // sends ac=edit, s=<url>, r=user/-/label/A and a=user/-/label/B, and leaves the feed's
        // categories as [B].
        dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520849)), (dialog, which) -> {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new NameValuePair("ac", "edit"));
            nameValuePairs.add(new NameValuePair("s", feed.url));
            // The local category list is cleared and rebuilt from the ticked rows rather than
            // patched, so it ends up in row order.
            feed.inoCategories.clear();
            for (int i = 0; i < list.getCount(); i++) {
                // Rows whose tick did not change add no pair, so saving with no change sends only
                // ac and s.
                if (list.isItemChecked(i) != checked_folders.get(i)) {
                    if (list.isItemChecked(i)) {
                        nameValuePairs.add(new NameValuePair("a", "user/-/label/" + folders_list.get(i)));
                    } else {
                        nameValuePairs.add(new NameValuePair("r", "user/-/label/" + folders_list.get(i)));
                    }
                }
                if (list.isItemChecked(i)) {
                    InoCategory inoCategory = new InoCategory("user/-/label/" + folders_list.get(i), folders_list.get(i));
                    feed.inoCategories.add(inoCategory);
                }
            }
            // One request carries every added and removed folder together.
            MessageToServer.SendEditSubscriptionToServer(nameValuePairs, "");
            // When the feed's unseen_cnt is 1, each main-list item with an empty title gets
            // unseen_cnt 1, and a refresh broadcast goes out once per such item.
            if (feed.unseen_cnt == 1) {
                for (int i = 0; i < InoReaderApp.dataManager.mMainInoItems.size(); i++) {
                    if (InoReaderApp.dataManager.mMainInoItems.get(i).title.equals("")) {
                        InoReaderApp.dataManager.mMainInoItems.get(i).unseen_cnt = 1;
                        broadcastRefreshItems();
                    }
                }
            }
        });

        // getButton returns the neutral button only once the dialog is shown, which is why create
        // and show come before the lookup.
        final AlertDialog dg = dlg.create();
        dg.show();
        Button btn_neutral = dg.getButton(AlertDialog.BUTTON_NEUTRAL);
        // the neutral button asks for a new folder name without closing the list dialog
        btn_neutral.setOnClickListener(v -> {
            // Prompt for a new folder name, opened on top of the list dialog, which stays open
            // behind it.
            AlertDialog.Builder dlgAdd = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
            dlgAdd.setTitle(act.getResources().getString(NPFog.d(2078520991)));
            final EditText mEditText = new EditText(act);
            mEditText.setSingleLine();
            ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            mEditText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // The field starts with the same resource string as the neutral button label, selected
            // on focus so typing replaces it.
            mEditText.setText(act.getResources().getString(NPFog.d(2078520855)));
            mEditText.setSelectAllOnFocus(true);
            dlgAdd.setView(mEditText);
            // The keyboard is hidden before the name is read.
            dlgAdd.setPositiveButton(act.getResources().getString(NPFog.d(2078520852)), (dialog1, which1) -> {
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                String new_folder_title = mEditText.getText().toString();
                if (new_folder_title.length() > 0) {
                    // An unknown name becomes an extra row recorded as originally unticked, so the
                    // save handler sends it as an "a" pair if it is still ticked then.
                    if (!InoReaderApp.dataManager.folderExists(new_folder_title) && !InoReaderApp.dataManager.tagExists(new_folder_title)) {
                        folders_list.add(new_folder_title);
                        checked_folders.add(false);
                        // notifyDataSetChanged runs before setItemChecked so the list knows the
                        // new position; with three folders the new row is appended at index 3,
                        // ticked and scrolled to, outside the sorted order.
                        adapter.notifyDataSetChanged();
                        list.setItemChecked(folders_list.size() - 1, true);
                        list.setSelection(folders_list.size() - 1);
                        // Returns so the "already exists" alert below is reached only for a
                        // clashing name.
                        return;
                    }
                    // A name already used by a folder or tag shows only a title and OK, and no row
                    // is added.
                    AlertDialog.Builder dlgExists = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
                    dlgExists.setTitle(act.getResources().getString(NPFog.d(2078521073)));
                    dlgExists.setPositiveButton("OK", (dialog2, which2) -> dialog2.cancel());
                    dlgExists.show();
                }
            });
            // Cancel only hides the keyboard; the list dialog stays as it was.
            dlgAdd.setNegativeButton(act.getResources().getString(NPFog.d(2078520851)), (dialog1, which1) -> {
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            });
            dlgAdd.show();
        });
        // Sent as soon as the dialog is on screen, before any folder change is saved.
        broadcastRefreshItems();
    }

    //Folder Fragment with active search, tag and folder click
    private static void showFolderMenu(final Activity act, final InoTagSubscription subscription) {
        // Bottom-sheet menu for folders, tags and saved searches; showSystemItemMenu inflates the
        // same layout. The window is styled, dimmed to half and anchored at the bottom, and
        // requestWindowFeature has to come before setContentView or Android throws. The
        // mark-all-read row is hidden at once in this menu.
        final Dialog dialog = new Dialog(act, 2131887351);
        dialog.getWindow().getAttributes().windowAnimations = 2131886383;
        dialog.getWindow().setDimAmount((float) 0.5);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setContentView(NPFog.d(2079962646));
        dialog.show();
        dialog.findViewById(NPFog.d(2080030433)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        LinearLayout lyHeader = dialog.findViewById(NPFog.d(2080027850));
        LinearLayout lyInfo = dialog.findViewById(NPFog.d(2080029733));
        LinearLayout lyMarkRead = dialog.findViewById(NPFog.d(2080027628));
        lyMarkRead.setVisibility(View.GONE);
        LinearLayout lyRename = dialog.findViewById(NPFog.d(2080027622));
        LinearLayout lyDelete = dialog.findViewById(NPFog.d(2080027604));
        LinearLayout lyUnsubscribe = dialog.findViewById(NPFog.d(2080027647));
        LinearLayout lyOffline = dialog.findViewById(NPFog.d(2080027617));

        RelativeLayout lyFilterRule = dialog.findViewById(NPFog.d(2080027667));
        LinearLayout lyNewRule = dialog.findViewById(NPFog.d(2080028644));

        RelativeLayout lyStartPage = dialog.findViewById(NPFog.d(2080027643));

        // Each action row gets the same pressed-state selector: the theme's top-bar colour at 10%
        // alpha.
        dialog.findViewById(NPFog.d(2080027470)).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(lyInfo, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyRename, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyDelete, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyUnsubscribe, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyOffline, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyFilterRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyNewRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyStartPage, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyMarkRead, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        ((TextView) dialog.findViewById(NPFog.d(2080027619))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        String infoString;
        String renameString;
        String deleteString;

        // The text of the info, rename and delete rows depends on the kind of item; tags and
        // searches also lose the unsubscribe row, which stays only for folders.
        if (subscription.type.equals("tag")) {
            renameString = act.getResources().getString(NPFog.d(2078521243));
            deleteString = act.getResources().getString(NPFog.d(2078521217));
            infoString = act.getResources().getString(NPFog.d(2078520108));
            lyUnsubscribe.setVisibility(View.GONE);
        } else if (subscription.type.equals("active_search")) {
            renameString = act.getResources().getString(NPFog.d(2078521221));
            deleteString = act.getResources().getString(NPFog.d(2078521218));
            infoString = act.getResources().getString(NPFog.d(2078520725));
            lyUnsubscribe.setVisibility(View.GONE);
        } else { //folder
            renameString = act.getResources().getString(NPFog.d(2078521222));
            deleteString = act.getResources().getString(NPFog.d(2078521228));
            infoString = act.getResources().getString(NPFog.d(2078520011));
        }
        ((TextView) dialog.findViewById(NPFog.d(2080027851))).setText(subscription.title);
        ((TextView) dialog.findViewById(NPFog.d(2080028640))).setText(subscription.unread_cnt + " " + act.getResources().getString(NPFog.d(2078521164)).toUpperCase());
        ((TextView) dialog.findViewById(NPFog.d(2080029732))).setText(infoString);
        ((TextView) dialog.findViewById(NPFog.d(2080027619))).setText(act.getResources().getString(NPFog.d(2078521223)));
        ((TextView) dialog.findViewById(NPFog.d(2080027621))).setText(renameString);
        ((TextView) dialog.findViewById(NPFog.d(2080027627))).setText(deleteString);
        ((TextView) dialog.findViewById(NPFog.d(2080027646))).setText(act.getResources().getString(NPFog.d(2078521240)));
        ((TextView) dialog.findViewById(NPFog.d(2080027616))).setText(act.getResources().getString(subscription.offline ? 2131821014 : NPFog.d(2078521247)));
        ((TextView) dialog.findViewById(NPFog.d(2080027665))).setText(act.getResources().getString(NPFog.d(2078519858)));
        ((TextView) dialog.findViewById(NPFog.d(2080028667))).setText(act.getResources().getString(NPFog.d(2078519928)));
        ((TextView) dialog.findViewById(NPFog.d(2080027642))).setText(act.getResources().getString(NPFog.d(2078521232)));

        // Raw view ids whose text and icons take the theme's main text colour; each id has to
        // exist in this layout, since findViewById returns null for an absent id and the call on
        // it would then throw.
        int[] textIds = {2131231360, 2131231147, 2131233391, 2131232174, 2131232160, 2131232181, 2131232171, 2131231322,
                2131231152, 2131232177};
        for (int textId : textIds) {
            ((TextView) dialog.findViewById(textId)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        int[] imageIds = {2131231108, 2131233389, 2131232166, 2131232172, 2131232158, 2131232179, 2131232169, 2131231319,
                2131231150, 2131232175};
        for (int imageId : imageIds) {
            ((ImageView) dialog.findViewById(imageId)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        // Tablets get a larger title and count line.
        if (InoReaderApp.isTablet) {
            ((TextView) dialog.findViewById(NPFog.d(2080027851))).setTextSize(16);
            ((TextView) dialog.findViewById(NPFog.d(2080028640))).setTextSize(11);
        }

        // Non-pro users see " PRO" appended to the filter and new-rule labels; applyProBadge
        // overwrites the text set just above.
        if (!InoReaderApp.dataManager.isProfessionalUser()) {
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080027665))), NPFog.d(2078519858));
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080028667))), 2131821619);
        }
        final JellyToggleButton jtb_filterSwitch = dialog.findViewById(NPFog.d(2080027027));
        jtb_filterSwitch.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        // The filter switch starts on only when the item has a filter id other than "" and "0" and
        // filterState is 1.
        jtb_filterSwitch.setCheckedImmediately( subscription.filterId.length() > 0 && !subscription.filterId.equals("0") && subscription.filterState == 1, false);

        ((LinearLayout) dialog.findViewById(NPFog.d(2080028092))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        ((LinearLayout) dialog.findViewById(NPFog.d(2080028093))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        final JellyToggleButton sg = dialog.findViewById(NPFog.d(2080027030));
        sg.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        sg.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        sg.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        sg.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        // The start-page switch starts on when this item is the saved start item.
        sg.setCheckedImmediately(subscription.id.equals(InoReaderApp.settings.startItemId), false);

        // Each row runs its action and closes this menu; dialogs opened by the action are separate
        // windows, so they stay on screen.
        lyInfo.setOnClickListener(v -> {
            MainItemMenuHelper.showInfo(act, subscription);
            dialog.dismiss();
        });
        lyMarkRead.setOnClickListener(v -> {
            InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Mark folder as read (Main Activity)", 1L);
            if (subscription.unread_cnt > 0)
                MainItemMenuHelper.markAllAsRead(act, subscription);
            dialog.dismiss();
        });
        lyRename.setOnClickListener(v -> {
            MainItemMenuHelper.renameFolder(act, subscription);
            dialog.dismiss();
        });
        lyDelete.setOnClickListener(v -> {
            MainItemMenuHelper.deleteFolder(act, subscription);
            dialog.dismiss();
        });
        // Unsubscribing a folder sends the feeds filed in it and the folder label together as one
        // list.
        lyUnsubscribe.setOnClickListener(v -> {
            InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Unsubscribe folder (Main Activity)", 1L);
            AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
            String question = act.getResources().getString(NPFog.d(2078521136)) + "\"" + subscription.title + "?\"";
            dlg.setTitle(act.getResources().getString(NPFog.d(2078521240)));
            dlg.setMessage(question);
            dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520874)), (dialog12, which) -> {
                List<String> feed_list = new ArrayList<>();
                // Feeds are gathered by a category id equal to the folder id; with the showUpdated
                // setting on, feeds with zero unread are left out. A folder holding A with 3
                // unread and B with 0, with showUpdated on, sends [A's url, user/-/label/<title>].
                for (int i = 0; i < InoReaderApp.dataManager.mDownloadedItems.size(); i++) {
                    for (int j = 0; j < InoReaderApp.dataManager.mDownloadedItems.get(i).inoCategories.size(); j++) {
                        if (InoReaderApp.dataManager.mDownloadedItems.get(i).inoCategories.get(j).id.equals(subscription.id)
                                && (!InoReaderApp.settings.showUpdated || InoReaderApp.dataManager.mDownloadedItems.get(i).unread_cnt != 0)) {
                            feed_list.add(InoReaderApp.dataManager.mDownloadedItems.get(i).url);
                        }
                    }
                }
                // The folder label itself is added last.
                feed_list.add("user/-/label/" + subscription.title);
                MessageToServer.sendFeedList(feed_list);
                broadcastReloadItems();
                // dialog here is the menu, closed only after the user confirms; cancelling the
                // question leaves the menu open.
                dialog.dismiss();
            });
            dlg.setNegativeButton(act.getResources().getString(NPFog.d(2078520853)), (dialog13, which) -> {
            });
            dlg.show();
        });

        // Close control of the sheet.
        dialog.findViewById(NPFog.d(2080027272)).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Opens the filter screens for this item; createFilter first checks the account level and
        // the current filters.
        lyFilterRule.setOnClickListener(v -> {
            MainItemMenuHelper.createFilter(act, subscription);
            dialog.dismiss();
        });

        // The new rule is scoped to this item: "folder", "tags" or "active_searches" by type, with
        // the item's id and title as its target.
        lyNewRule.setOnClickListener(v -> {
            InoRule rule = new InoRule();
            if (subscription.type.equals("folder")) rule.filterType = "folder";
            if (subscription.type.equals("tag")) rule.filterType = "tags";
            if (subscription.type.equals("active_search")) rule.filterType = "active_searches";
            rule.filterId.id = subscription.id;
            rule.filterId.title = subscription.title;
            MainItemMenuHelper.createRule(act, rule);
            dialog.dismiss();
        });

        // The toggle reports progress while it animates; only the end positions 0 and 1 are acted
        // on, so the setting is written once per change. On stores this id as the start item, off
        // clears it to "".
        sg.setOnStateChangeListener((percent, state, byUser) -> {
            if (percent != 1.0 && percent != 0.0) return;
            if (sg.isChecked()) {
                InoReaderApp.settings.setStartItemId(subscription.id);
            } else {
                InoReaderApp.settings.setStartItemId("");
            }
            dialog.dismiss();
        });

        // Tapping the row flips the switch to the opposite of the saved state; the listener above
        // then stores it and closes the menu.
        lyStartPage.setOnClickListener(v -> {
            sg.setChecked(!subscription.id.equals(InoReaderApp.settings.startItemId));
        });
        // Opens offline settings for this item, passing its index from idxOfflineItem together
        // with its id.
        lyOffline.setOnClickListener(v -> {
            Intent up = new Intent(act.getApplicationContext(), OfflineSettingsActivity.class);
            int offline_item_idx = InoReaderApp.dataManager.idxOfflineItem(subscription.id);
            up.putExtra("offline_item_idx", offline_item_idx);
            up.putExtra("item_id", subscription.id);
            act.startActivity(up);
            dialog.dismiss();
        });

    }

    /**
     * Bottom-sheet menu for feeds, team items, channels and the broadcast stream, built from its
     * own layout. Rows are hidden by id prefix: team items keep only the filter, rule and
     * start-page rows; channels and broadcast also lose info, rename, folders, copy, share and
     * offline, and broadcast loses delete as well. Newsletter feeds show a different copy row and
     * no share row.
     */
    private static void showFeedMenu(final Activity act, final InoTagSubscription subscription) {

        final Dialog dialog = new Dialog(act, 2131887351);
        dialog.getWindow().getAttributes().windowAnimations = 2131886383;
        dialog.getWindow().setDimAmount((float)0.5);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setContentView(NPFog.d(2079962647));
        dialog.show();

        LinearLayout lyHeader = dialog.findViewById(NPFog.d(2080027689));

        LinearLayout lyInfo = dialog.findViewById(NPFog.d(2080029733));
        LinearLayout lyDelete = dialog.findViewById(NPFog.d(2080029726));
        LinearLayout lyRename = dialog.findViewById(NPFog.d(2080026756));
        LinearLayout lyAssignFolder = dialog.findViewById(NPFog.d(2080028375));
        LinearLayout lyMarkRead = dialog.findViewById(NPFog.d(2080027639));
        // Mark-all-read is hidden here as well.
        lyMarkRead.setVisibility(View.GONE);
        LinearLayout lyCopyUrl = dialog.findViewById(NPFog.d(2080027694));
        LinearLayout lyShare = dialog.findViewById(NPFog.d(2080026941));
        LinearLayout lyOffline = dialog.findViewById(NPFog.d(2080027617));
        RelativeLayout lyFilterRule = dialog.findViewById(NPFog.d(2080027667));
        LinearLayout lyNewRule = dialog.findViewById(NPFog.d(2080028644));

        RelativeLayout lyStartPage = dialog.findViewById(NPFog.d(2080027669));

        dialog.findViewById(NPFog.d(2080027470)).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(lyInfo, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyRename, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyDelete, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyAssignFolder, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyCopyUrl, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyShare, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyFilterRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyNewRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyStartPage, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));

        dialog.findViewById(NPFog.d(2080030433)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        // The mark-read row keeps a selector and text colour even though it stays hidden.
        Colors.setColorSelector(lyMarkRead, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        ((TextView) dialog.findViewById(NPFog.d(2080027638))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        ((TextView) dialog.findViewById(NPFog.d(2080027664))).setText(subscription.title);
        ((TextView) dialog.findViewById(NPFog.d(2080028640))).setText(subscription.unread_cnt + " " + act.getResources().getString(NPFog.d(2078521164)).toUpperCase());
        ((TextView) dialog.findViewById(NPFog.d(2080029732))).setText(act.getResources().getString(NPFog.d(2078519869)));
        ((TextView) dialog.findViewById(NPFog.d(2080029725))).setText(act.getResources().getString(NPFog.d(2078521335)));
        ((TextView) dialog.findViewById(NPFog.d(2080026779))).setText(act.getResources().getString(NPFog.d(2078521329)));
        ((TextView) dialog.findViewById(NPFog.d(2080028374))).setText(act.getResources().getString(NPFog.d(2078520985)));
        ((TextView) dialog.findViewById(NPFog.d(2080027638))).setText(act.getResources().getString(NPFog.d(2078521330)));
        ((TextView) dialog.findViewById(NPFog.d(2080027693))).setText(act.getResources().getString(NPFog.d(2078521342)));
        ((TextView) dialog.findViewById(NPFog.d(2080026940))).setText(act.getResources().getString(NPFog.d(2078520510)));
        ((TextView) dialog.findViewById(NPFog.d(2080027616))).setText(act.getResources().getString(subscription.offline ? 2131821014 : NPFog.d(2078521247)));
        ((TextView) dialog.findViewById(NPFog.d(2080027665))).setText(act.getResources().getString(NPFog.d(2078519858)));
        ((TextView) dialog.findViewById(NPFog.d(2080028667))).setText(act.getResources().getString(NPFog.d(2078519928)));
        ((TextView) dialog.findViewById(NPFog.d(2080027668))).setText(act.getResources().getString(NPFog.d(2078521232)));

        int[] textIds = {2131231323, 2131231147, 2131233391, 2131233366, 2131232464, 2131230877, 2131231334, 2131232631,
                2131232171, 2131231322, 2131231152, 2131231327};
        for (int textId : textIds) {
            ((TextView) dialog.findViewById(textId)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        int[] imageIds = {2131231108, 2131233389, 2131232187, 2131233364, 2131232462, 2131230875, 2131231332, 2131232629,
                2131232169, 2131231319, 2131231150, 2131231325};
        for (int imageId : imageIds) {
            ((ImageView) dialog.findViewById(imageId)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        // Tablets get a larger title and count line; the filter icon right after shows only when a
        // filter id is set and filterState is 2.
        if (InoReaderApp.isTablet) {
            ((TextView) dialog.findViewById(NPFog.d(2080027664))).setTextSize(16);
            ((TextView) dialog.findViewById(NPFog.d(2080028640))).setTextSize(11);
        }
        ((ImageView) dialog.findViewById(NPFog.d(2080027666))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((ImageView) dialog.findViewById(NPFog.d(2080027666))).setVisibility(subscription.filterId.length() > 0 && !subscription.filterId.equals("0") && subscription.filterState == 2 ? View.VISIBLE : View.GONE);
        // Non-pro users see " PRO" on the filter and new-rule labels, replacing the text set
        // above.
        if (!InoReaderApp.dataManager.isProfessionalUser()) {
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080027665))), 2131821689);
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080028667))), 2131821619);
        }
        // With the icon above covering state 2, the switch starts on for filterState 1 and is
        // hidden when there is no filter id other than "" and "0".
        final JellyToggleButton jtb_filterSwitch = dialog.findViewById(NPFog.d(2080027027));
        jtb_filterSwitch.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        jtb_filterSwitch.setCheckedImmediately( subscription.filterId.length() > 0 && !subscription.filterId.equals("0") && subscription.filterState == 1, false);
        jtb_filterSwitch.setVisibility(subscription.filterId.length() > 0 && !subscription.filterId.equals("0") ? View.VISIBLE : View.GONE);

        ((LinearLayout) dialog.findViewById(NPFog.d(2080028092))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        ((LinearLayout) dialog.findViewById(NPFog.d(2080028093))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        // Logs the item id next to the saved start id.
        Log.i("INOREADER", subscription.id + " : " + InoReaderApp.settings.startItemId);
        final JellyToggleButton sg = dialog.findViewById(NPFog.d(2080027030));
        sg.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        sg.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        sg.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        sg.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        sg.setCheckedImmediately(subscription.id.equals(InoReaderApp.settings.startItemId), false);

        // Newsletter feeds swap the copy row's icon and text and hide sharing.
        if (subscription.feedType.equals("user_newsletter")) {
            ((ImageView) dialog.findViewById(NPFog.d(2080027695))).setImageResource(2131165442);
            ((TextView) dialog.findViewById(NPFog.d(2080027693))).setText(act.getResources().getString(NPFog.d(2078519908)));
            lyShare.setVisibility(View.GONE);
        }
        // Team items keep only the filter, rule and start-page rows.
        if (subscription.id.startsWith("user/-/team/")) {
            lyInfo.setVisibility(View.GONE);
            lyDelete.setVisibility(View.GONE);
            lyRename.setVisibility(View.GONE);
            lyAssignFolder.setVisibility(View.GONE);
            lyMarkRead.setVisibility(View.GONE);
            lyCopyUrl.setVisibility(View.GONE);
            lyShare.setVisibility(View.GONE);
            lyOffline.setVisibility(View.GONE);
        }
        // Channels can still be deleted through deleteFeed's channel branch; the broadcast stream
        // cannot.
        if (subscription.id.startsWith("user/-/channel/") || subscription.id.equals("user/-/state/com.google/broadcast")) {
            if (subscription.id.equals("user/-/state/com.google/broadcast")) lyDelete.setVisibility(View.GONE);
            lyInfo.setVisibility(View.GONE);
            lyRename.setVisibility(View.GONE);
            lyAssignFolder.setVisibility(View.GONE);
            lyMarkRead.setVisibility(View.GONE);
            lyCopyUrl.setVisibility(View.GONE);
            lyShare.setVisibility(View.GONE);
            lyOffline.setVisibility(View.GONE);
        }

        lyInfo.setOnClickListener(v -> {
            MainItemMenuHelper.showInfo(act, subscription);
            dialog.dismiss();
        });
        lyMarkRead.setOnClickListener(v -> {
            InoReaderApp.trackEvent(InoReaderApp.appContext,InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Mark all as read (Folder Fragment)", 1L);
            if (subscription.unread_cnt > 0)
                MainItemMenuHelper.markAllAsRead(act, subscription);
            dialog.dismiss();
        });

        lyDelete.setOnClickListener(v -> {
            MainItemMenuHelper.deleteFeed(act, subscription);
            dialog.dismiss();
        });
        lyRename.setOnClickListener(v -> {
            MainItemMenuHelper.renameFeed(act, subscription);
            dialog.dismiss();
        });
        lyAssignFolder.setOnClickListener(v -> {
            showAssignFoldersDialog(act, subscription);
            dialog.dismiss();
        });

        // Copies the feed URL to the clipboard as plain text.
        lyCopyUrl.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", subscription.url);
            clipboard.setPrimaryClip(clip);
            dialog.dismiss();
        });

        // Shares the title as subject and the URL as body through the system chooser, whose title
        // is a string resource.
        lyShare.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subscription.title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, subscription.url);
            act.startActivity(Intent.createChooser(sendIntent, act.getResources().getString(NPFog.d(2078521041))));
            dialog.dismiss();
        });

        // Once the switch settles, changeFilterState toggles the filter on the server; the menu
        // closes at once while that request runs on its own thread.
        jtb_filterSwitch.setOnStateChangeListener((percent, state, byUser) -> {
            if (percent != 1.0 && percent != 0.0) return;
            changeFilterState(act, subscription);
            dialog.dismiss();
        });

        lyFilterRule.setOnClickListener(v -> {
            MainItemMenuHelper.createFilter(act, subscription);
            dialog.dismiss();
        });

        // A rule made from a feed starts with filterType "subscription".
        lyNewRule.setOnClickListener(v -> {
            InoRule rule = new InoRule();
            rule.filterType = "subscription";
            rule.filterId.id = subscription.id;
            rule.filterId.title = subscription.title;
            MainItemMenuHelper.createRule(act, rule);
            dialog.dismiss();
        });

        sg.setOnStateChangeListener((percent, state, byUser) -> {
            if (percent != 1.0 && percent != 0.0) return;
            if (sg.isChecked()) {
                InoReaderApp.settings.setStartItemId(subscription.id);
            } else {
                InoReaderApp.settings.setStartItemId("");
            }
            dialog.dismiss();
        });

        lyStartPage.setOnClickListener(v -> {
            sg.setChecked(!subscription.id.equals(InoReaderApp.settings.startItemId));
        });
        lyOffline.setOnClickListener(v -> {
            Intent up = new Intent(act.getApplicationContext(), OfflineSettingsActivity.class);
            int offline_item_idx = InoReaderApp.dataManager.idxOfflineItem(subscription.id);
            up.putExtra("offline_item_idx", offline_item_idx);
            up.putExtra("item_id", subscription.id);
            act.startActivity(up);
            dialog.dismiss();
        });

        dialog.findViewById(NPFog.d(2080027275)).setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    /**
     * Bottom-sheet menu for built-in streams, reusing the folder layout. Rename, delete and
     * unsubscribe are always hidden; info appears only for "state/com.google/root", offline only
     * for starred, annotated and saved web pages, and the filter container only for root, starred
     * and saved web pages.
     */
    private static void showSystemItemMenu(final Activity act, final InoTagSubscription subscription) {
        final Dialog dialog = new Dialog(act, 2131887351);
        dialog.getWindow().getAttributes().windowAnimations = 2131886383;
        dialog.getWindow().setDimAmount((float)0.5);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setContentView(NPFog.d(2079962646));
        dialog.show();

        dialog.findViewById(NPFog.d(2080030433)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        LinearLayout lyHeader = dialog.findViewById(NPFog.d(2080027850));

        LinearLayout lyInfo = dialog.findViewById(NPFog.d(2080029733));
        // Only the all-articles stream keeps the info row.
        if (!subscription.id.equals("state/com.google/root")) {
            lyInfo.setVisibility(View.GONE);
        }

        LinearLayout lyMarkRead = dialog.findViewById(NPFog.d(2080027628));
        lyMarkRead.setVisibility(View.GONE);
        LinearLayout lyRename = dialog.findViewById(NPFog.d(2080027622));
        LinearLayout lyDelete = dialog.findViewById(NPFog.d(2080027604));
        LinearLayout lyUnsubscribe = dialog.findViewById(NPFog.d(2080027647));
        LinearLayout lyOffline = dialog.findViewById(NPFog.d(2080027617));
        // Offline settings appear only for these three saved-article streams.
        if (!subscription.id.equals("state/com.google/starred") && !subscription.id.equals("state/com.google/annotated")
                && !subscription.id.equals("state/com.google/saved-web-pages")) {
            lyOffline.setVisibility(View.GONE);
        }
        RelativeLayout lyFilterRule = dialog.findViewById(NPFog.d(2080027667));
        LinearLayout lyNewRule = dialog.findViewById(NPFog.d(2080028644));

        RelativeLayout lyStartPage = dialog.findViewById(NPFog.d(2080027643));

        dialog.findViewById(NPFog.d(2080027470)).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
        // The header gets a pressed-state selector here, unlike in the other two menus.
        Colors.setColorSelector(lyHeader, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyInfo, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyRename, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyDelete, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyUnsubscribe, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyFilterRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyNewRule, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyStartPage, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));
        Colors.setColorSelector(lyMarkRead, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], (float)0.10));

        ((TextView) dialog.findViewById(NPFog.d(2080027619))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // The info row uses one fixed text for every system stream.
        String infoMsg = act.getResources().getString(NPFog.d(2078519869));
        String renameString;
        String deleteString;

        if (subscription.type.equals("tag")) {
            renameString = act.getResources().getString(NPFog.d(2078521243));
            deleteString = act.getResources().getString(NPFog.d(2078521217));
            lyUnsubscribe.setVisibility(View.GONE);
        } else if (subscription.type.equals("active_search")) {
            renameString = act.getResources().getString(NPFog.d(2078521221));
            deleteString = act.getResources().getString(NPFog.d(2078521218));
            lyUnsubscribe.setVisibility(View.GONE);
        } else { //folder
            renameString = act.getResources().getString(NPFog.d(2078521222));
            deleteString = act.getResources().getString(NPFog.d(2078521228));
        }

        ((TextView) dialog.findViewById(NPFog.d(2080027851))).setText(subscription.title);
        ((TextView) dialog.findViewById(NPFog.d(2080028640))).setText(subscription.unread_cnt + " " + (subscription.id.equals("state/com.google/starred") ? act.getResources().getString(NPFog.d(2078520752)).toUpperCase() : act.getResources().getString(NPFog.d(2078521164)).toUpperCase()));
        ((TextView) dialog.findViewById(NPFog.d(2080029732))).setText(infoMsg);
        ((TextView) dialog.findViewById(NPFog.d(2080027619))).setText(act.getResources().getString(NPFog.d(2078521223)));
        ((TextView) dialog.findViewById(NPFog.d(2080027621))).setText(renameString);
        ((TextView) dialog.findViewById(NPFog.d(2080027627))).setText(deleteString);
        ((TextView) dialog.findViewById(NPFog.d(2080027646))).setText(act.getResources().getString(NPFog.d(2078521240)));
        ((TextView) dialog.findViewById(NPFog.d(2080027616))).setText(act.getResources().getString(subscription.offline ? 2131821014 : NPFog.d(2078521247)));
        ((TextView) dialog.findViewById(NPFog.d(2080027665))).setText(act.getResources().getString(NPFog.d(2078519858)));
        ((TextView) dialog.findViewById(NPFog.d(2080028667))).setText(act.getResources().getString(NPFog.d(2078519928)));
        ((TextView) dialog.findViewById(NPFog.d(2080027642))).setText(act.getResources().getString(NPFog.d(2078521232)));

        // Same view ids as the folder menu, since both inflate the same layout.
        int[] textIds = {2131231360, 2131231147, 2131233391, 2131232174, 2131232160, 2131232181, 2131232171, 2131231322,
                2131231152, 2131232177};
        for (int textId : textIds) {
            ((TextView) dialog.findViewById(textId)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }
        int[] imageIds = {2131231108, 2131233389, 2131232166, 2131232172, 2131232158, 2131232179, 2131232169, 2131231319,
                2131231150, 2131232175};
        for (int imageId : imageIds) {
            ((ImageView) dialog.findViewById(imageId)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        }

        if (InoReaderApp.isTablet) {
            ((TextView) dialog.findViewById(NPFog.d(2080027851))).setTextSize(16);
            ((TextView) dialog.findViewById(NPFog.d(2080028640))).setTextSize(11);
        }

        ((LinearLayout) dialog.findViewById(NPFog.d(2080027684))).setVisibility(subscription.id.equals("state/com.google/root")||
                subscription.id.equals("state/com.google/starred")||subscription.id.equals("state/com.google/saved-web-pages") ? LinearLayout.VISIBLE:LinearLayout.GONE);
        // Non-pro users see " PRO" on the filter and new-rule labels, as in the folder menu.
        if (!InoReaderApp.dataManager.isProfessionalUser()) {
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080027665))), NPFog.d(2078519858));
            applyProBadge(act, ((TextView) dialog.findViewById(NPFog.d(2080028667))), 2131821619);
        }

        ((LinearLayout) dialog.findViewById(NPFog.d(2080028092))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        ((LinearLayout) dialog.findViewById(NPFog.d(2080028093))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        final JellyToggleButton sg = dialog.findViewById(NPFog.d(2080027030));
        sg.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        sg.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        sg.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        sg.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        sg.setCheckedImmediately(subscription.id.equals(InoReaderApp.settings.startItemId), false);

        // These three rows are hidden whatever labels the type branch above gave them.
        lyRename.setVisibility(View.GONE);
        lyDelete.setVisibility(View.GONE);
        lyUnsubscribe.setVisibility(View.GONE);

        lyInfo.setOnClickListener(v -> {
            MainItemMenuHelper.showInfo(act, subscription);
            dialog.dismiss();
        });
        // Only the all-articles stream gets a mark-read handler.
        if (subscription.id.equals("state/com.google/root")) {
            lyMarkRead.setOnClickListener(v -> {
                InoReaderApp.trackEvent(InoReaderApp.appContext, InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.context_menu, "Mark folder as read (Main Activity)", 1L);
                if (subscription.unread_cnt > 0)
                    MainItemMenuHelper.markAllAsRead(act, subscription);
                dialog.dismiss();
            });
        } else {
            lyMarkRead.setVisibility(View.GONE);
        }

        dialog.findViewById(NPFog.d(2080027272)).setOnClickListener(v -> {
            dialog.dismiss();
        });

        lyFilterRule.setOnClickListener(v -> {
            MainItemMenuHelper.createFilter(act, subscription);
            dialog.dismiss();
        });

        // A rule from a system stream gets only a filterType: "all_articles", "starred" or
        // "web_page"; other streams keep the InoRule default, and no target id is set.
        lyNewRule.setOnClickListener(v -> {
            InoRule rule = new InoRule();
            if (subscription.id.equals("state/com.google/root")) rule.filterType = "all_articles";
            if (subscription.id.equals("state/com.google/starred")) rule.filterType = "starred";
            if (subscription.id.equals("state/com.google/saved-web-pages")) rule.filterType = "web_page";
            MainItemMenuHelper.createRule(act, rule);
            dialog.dismiss();
        });

        sg.setOnStateChangeListener((percent, state, byUser) -> {
            if (percent != 1.0 && percent != 0.0) return;
            if (sg.isChecked()) {
                InoReaderApp.settings.setStartItemId(subscription.id);
            } else {
                InoReaderApp.settings.setStartItemId("");
            }
            dialog.dismiss();
        });

        lyStartPage.setOnClickListener(v -> {
            sg.setChecked(!subscription.id.equals(InoReaderApp.settings.startItemId));
        });
        lyOffline.setOnClickListener(v -> {
            Intent up = new Intent(act.getApplicationContext(), OfflineSettingsActivity.class);
            int offline_item_idx = InoReaderApp.dataManager.idxOfflineItem(subscription.id);
            up.putExtra("offline_item_idx", offline_item_idx);
            up.putExtra("item_id", subscription.id);
            act.startActivity(up);
            dialog.dismiss();
        });
    }

    /**
     * Activates or deactivates the filter attached to a subscription and, on success, flips the
     * local filterState and reloads affected screens. The request runs on a new thread; the
     * one-element arrays let that thread hand its reply body and HTTP status to the main-thread
     * lambda. State 1 sends deactivate and becomes 0, any other state sends activate and becomes
     * 1.
     */
    public static void changeFilterState(final Activity act, final InoTagSubscription subscription) {
        final String[] result = new String[1];
        final int[] status_code = new int[1];
        UIutils.showProgress(act);
        new Thread(() -> {
            try {
                String tag_str2 = subscription.filterState == 1 ? "deactivate" : "activate";
                // With filterState 1 and filterId "42" this builds apiBaseUrl +
                // "rules/deactivate?id=42&rule_type=filter".
                String call_url = InoReaderApp.apiBaseUrl + String.format("rules/%s?id=%s&rule_type=filter", tag_str2, subscription.filterId);
                // sendUrlRetStatus fills status_code[0] besides returning the body; if it throws,
                // result[0] stays null and the parse below fails.
                result[0] = (new NetRequests()).sendUrlRetStatus(InoReaderApp.dataManager.userKey, call_url, status_code);
            } catch (Exception e) {}
            // Everything below touches views and shared state, so it runs on the main thread
            // through mainHandler.
            InoReaderApp.mainHandler.post(() -> {
                UIutils.hideProgress(act);
                // err keeps this generic text whenever parsing fails before the success or error
                // branch replaces it.
                String err = "Processing exception";
                try {
                    // The JSON is cut from the first "{" to the last "}" inclusive, so text around
                    // the object is ignored; a body with no braces makes substring throw.
                    JSONObject jObject = new JSONObject(result[0].substring(result[0].indexOf("{"), result[0].lastIndexOf("}") + 1));
                    if (!jObject.isNull("status") && jObject.getString("status").equals("Success")) {
                        // State 2 also becomes 1 here, matching the activate call sent for it.
                        subscription.filterState = subscription.filterState == 1 ? 0 : 1;
                        broadcastReloadItems();
                        Intent intent = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                        // Articles reload when the open list is this subscription, which also
                        // updates its cached filter status, the all-articles stream, or a folder
                        // this subscription is filed in.
                        if (InoReaderApp.dataManager.item_id.equals(subscription.id)) {
                            InoReaderApp.dataManager.item_filter_status = subscription.filterState;
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                        } else if (InoReaderApp.dataManager.item_id.equals("state/com.google/root")) {
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                        } else if (InoReaderApp.dataManager.item_id.contains("/label/")) {
                            // The folder is found only through the subscription's own category
                            // list; break keeps it to one reload broadcast.
                            Iterator<InoCategory> iterator = subscription.inoCategories.iterator();
                            while (iterator.hasNext()) {
                                InoCategory category = iterator.next();
                                if (category.id.contains("/label/") && category.id.equals(InoReaderApp.dataManager.item_id)) {
                                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                                    break;
                                }
                            }
                        }
                        err = null;
                    } else {
                        // A failure reply without error_msg shows "Unknown error".
                        if (!jObject.isNull("error_msg")) err = jObject.getString("error_msg");
                        else err = "Unknown error";
                    }
                } catch (Exception e) {
                }
                // Errors show as a red toast for 3000 ms.
                if (err != null) {
                    InoToast.show(null, err, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                }
                // A 429 status also sends UPGRARDE_ACCOUNT with Action "FilterOverUpgrade", in
                // addition to any toast above.
                if (status_code[0] == 429) {
                    Intent intent = new Intent("com.obroto.inoreader.UPGRARDE_ACCOUNT");
                    intent.putExtra("Action", "FilterOverUpgrade");
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                }
            });
        }).start();
    }

    /**
     * Opens the filter screen for a subscription: the info screen when it already has a filter,
     * otherwise the edit screen with a new default filter. Non-pro accounts get the upgrade dialog
     * and no request. The filter list and limit are downloaded first, so the limit check and the
     * index lookup use fresh data.
     */
    public static void createFilter(final Activity act, final InoTagSubscription subscription) {
        if (!InoReaderApp.dataManager.isProfessionalUser()) {
            UpgradeDialog up_dlg = new UpgradeDialog();
            up_dlg.show(act, "FilterProUpgrade");
            return;
        }

        // Filled on the worker thread and read only after the post back to the main thread.
        final ArrayList<InoRule> rules = new ArrayList<InoRule>();
        final int[] maxRules = new int[1];

        UIutils.showProgress(act);
        new Thread(() -> {
            try {
                // The type parameter asks for filters only.
                String tag_str = "rules/get?type=filters";
                String call_url = InoReaderApp.apiBaseUrl + tag_str;
                // A null payload is posted; a null reply leaves rules empty and the limit at 0.
                JSONObject obj = (new NetRequests()).postJSONToUrl(call_url, null);
                if (obj != null) {
                    if (!obj.isNull("max_limits")) {
                        JSONObject jLimits = obj.getJSONObject("max_limits");
                        if (!jLimits.isNull("rules")) maxRules[0] = jLimits.getInt("rules");
                    }
                    if (!obj.isNull("rules")) {
                        JSONArray jRules = obj.getJSONArray("rules");
                        for (int i = 0; i < jRules.length(); i++) {
                            JSONObject jRule = jRules.getJSONObject(i);
                            InoRule rule = parseRuleFromJson(jRule);
                            // filter_mode is read here because parseRuleFromJson leaves it unset.
                            if (!jRule.isNull("filter_mode")) rule.filterMode = jRule.getInt("filter_mode");
                            rules.add(rule);
                        }
                        // Sorted by name in collator order, so "apple" comes before "Banana".
                        Collections.sort(rules, (r1, r2) -> Collator.getInstance(Locale.US).compare(r1.name, r2.name));
                    }
                }
            } catch (Exception ex) {}
            InoReaderApp.mainHandler.post(() -> {
                UIutils.hideProgress(act);
                // Titles are resolved before storing, so targets missing locally carry a bracketed
                // placeholder title.
                resolveFilterTitles(act, rules);
                // The shared filter list and limit are replaced even after a failed download,
                // becoming empty and 0.
                InoReaderApp.dataManager.mListInoFilters.clear();
                InoReaderApp.dataManager.mListInoFilters.addAll(rules);
                InoReaderApp.dataManager.accountMaxFilters = maxRules[0];

                // A subscription counts as filtered when filterId is non-null, non-empty and not
                // "0".
                boolean in_filter = subscription.filterId != null && subscription.filterId.length() > 0 && !subscription.filterId.equals("0");
                // Only new filters are limited: with 5 filters and a limit of 5 an unfiltered feed
                // gets the upgrade dialog, while a filtered one still opens its filter. After a
                // failed download 0 >= 0 also shows the dialog.
                if (!in_filter && InoReaderApp.dataManager.mListInoFilters.size() >= InoReaderApp.dataManager.accountMaxFilters) {
                    UpgradeDialog upDgr = new UpgradeDialog();
                    upDgr.show(act, "FilterOverUpgrade");
                    return;
                }

                int idx;
                // Reset before the search so -1 afterwards means the id was not found.
                InoReaderApp.dataManager.filters_item_idx = -1;
                if (in_filter) {
                    idx = 0;
                    Iterator<InoRule> iterator = InoReaderApp.dataManager.mListInoFilters.iterator();
                    while (iterator.hasNext()) {
                        InoRule rule = iterator.next();
                        if (rule.id.equals(subscription.filterId)) {
                            // The index points into the sorted mListInoFilters and is left in
                            // dataManager; the intent carries only the subscription id.
                            InoReaderApp.dataManager.filters_item_idx = idx;
                            Intent filter_intent = new Intent(act, FilterInfoActivity.class);
                            filter_intent.putExtra("subscription_id", subscription.id);
                            act.startActivity(filter_intent);
                            act.overridePendingTransition(2130772019, 2130772018);
                            break;
                        }
                        ++idx;
                    }
                    // A filter id with no matching downloaded filter ends in a fixed English
                    // alert.
                    if (InoReaderApp.dataManager.filters_item_idx == -1) {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(act, Colors.dialog_theme[Colors.currentTheme]);
                        dlg.setTitle("Cannot find filter!");
                        dlg.setMessage("Please refresh your subscriptions and try again.");
                        dlg.setPositiveButton(act.getResources().getString(NPFog.d(2078520852)), (dialog, which) -> {
                        });
                        dlg.create().show();
                    }
                } else {
                    // Default new filter: scoped to this subscription, named after it, filter mode
                    // 1, one "title_or_content" "match" condition without text and one
                    // "delete_article" action.
                    InoRule rule = new InoRule();
                    rule.filterType = "subscription";
                    rule.filterId.id = subscription.id;
                    rule.filterId.title = subscription.title;
                    rule.name = subscription.title;
                    rule.filterMode = 1;
                    InoRuleCondition condition = new InoRuleCondition();
                    condition.matchField = "title_or_content";
                    condition.matchType = "match";
                    rule.conditions.add(condition);
                    InoRuleAction action = new InoRuleAction();
                    action.type = "delete_article";
                    rule.actions.add(action);

                    // -1 stands for no existing list position; the draft itself is handed over
                    // through filterEdit.
                    InoReaderApp.dataManager.filters_item_idx = -1;
                    InoReaderApp.dataManager.filterEdit = rule;
                    Intent filter_edit_intent = new Intent(act, FilterEditActivity.class);
                    filter_edit_intent.putExtra("subscription_id", subscription.id);
                    act.startActivity(filter_edit_intent);
                    act.overridePendingTransition(2130772019, 2130772018);
                }
            });
        }).start();
    }

    /**
     * Opens the rule editor with a prepared rule after downloading all rules, the supported
     * languages and the account limits. Non-pro accounts get the upgrade dialog, accounts at the
     * rule limit get the over-limit dialog, and otherwise the given rule becomes the edit draft.
     */
    public static void createRule(final Activity act, final InoRule rule){
        if (!InoReaderApp.dataManager.isProfessionalUser()) {
            UpgradeDialog up_dlg = new UpgradeDialog();
            up_dlg.show(act, "RuleProUpgrade");
            return;
        }

        final ArrayList<InoRule> rules = new ArrayList<InoRule>();
        final int[] maxRules = new int[1];
        final int[] maxConditions = new int[1];
        final int[] maxActions = new int[1];
        // LinkedHashMap keeps the languages in the order the server lists them.
        final LinkedHashMap<String, String> languages_map = new LinkedHashMap<String, String>();

        UIutils.showProgress(act);
        new Thread(() -> {
            try {
                // Unlike createFilter, no type parameter is sent.
                String tag_str = "rules/get";
                String call_url = InoReaderApp.apiBaseUrl + tag_str;
                JSONObject obj = (new NetRequests()).postJSONToUrl(call_url, null);
                if (obj != null) {
                    if (!obj.isNull("supported-languages")) {
                        JSONArray languages = obj.getJSONArray("supported-languages");
                        for (int i = 0; i < languages.length(); i++) {
                            JSONObject item = languages.getJSONObject(i);
                            // Entries missing a code or a name are skipped.
                            if (!item.isNull("code") && !item.isNull("name"))
                                languages_map.put(item.getString("code"), item.getString("name"));
                        }
                    }
                    if (!obj.isNull("max_limits")) {
                        JSONObject jLimits = obj.getJSONObject("max_limits");
                        if (!jLimits.isNull("rules")) maxRules[0] = jLimits.getInt("rules");
                        if (!jLimits.isNull("conditions")) maxConditions[0] = jLimits.getInt("conditions");
                        // Limits the reply omits stay 0.
                        if (!jLimits.isNull("actions")) maxActions[0] = jLimits.getInt("actions");
                    }
                    if (!obj.isNull("rules")) {
                        JSONArray jRules = obj.getJSONArray("rules");
                        for (int i = 0; i < jRules.length(); i++) {
                            JSONObject jRule = jRules.getJSONObject(i);
                            InoRule new_rule = parseRuleFromJson(jRule);
                            rules.add(new_rule);
                        }
                        // Same collator ordering by name as the filter list.
                        Collections.sort(rules, (r1, r2) -> Collator.getInstance(Locale.US).compare(r1.name, r2.name));
                    }
                }
            } catch (Exception ex) {}
            InoReaderApp.mainHandler.post(() -> {
                UIutils.hideProgress(act);
                // The language map is replaced, not merged, even when the download yielded
                // nothing.
                InoReaderApp.dataManager.dictSupportedLanguages.clear();
                InoReaderApp.dataManager.dictSupportedLanguages.putAll(languages_map);

                resolveRuleTitles(act, rules);
                InoReaderApp.dataManager.mListInoRules.clear();
                InoReaderApp.dataManager.mListInoRules.addAll(rules);
                InoReaderApp.dataManager.accountMaxRules = maxRules[0];
                InoReaderApp.dataManager.accountMaxRuleConditions = maxConditions[0];
                InoReaderApp.dataManager.accountMaxRuleActions = maxActions[0];

                // Counts every rule: with 10 rules and a limit of 10 the editor does not open, and
                // a failed download gives 0 >= 0 with the same dialog.
                if (InoReaderApp.dataManager.mListInoRules.size() >= InoReaderApp.dataManager.accountMaxRules) {
                    UpgradeDialog upDgr = new UpgradeDialog();
                    upDgr.show(act, "RuleOverUpgrade");
                    return;
                }

                // -1 marks the draft as not taken from the list; the caller's rule object itself
                // becomes ruleEdit.
                InoReaderApp.dataManager.rules_item_idx = -1;
                InoReaderApp.dataManager.ruleEdit = rule;
                Intent rule_edit_intent = new Intent(act, RuleEditActivity.class);
                rule_edit_intent.putExtra("from_navigation_tree", true);
                act.startActivity(rule_edit_intent);
                act.overridePendingTransition(2130772019, 2130772018);
            });
        }).start();
    }

    /**
     * Keeps the server title of any filter whose target id matches a downloaded item; for an empty
     * id or one not found locally it sets a bracketed placeholder by filterType, "(" plus resource
     * text plus ")". Unknown types keep their server title. The labelled continue skips to the
     * next rule as soon as a match is found.
     */
    private static void resolveFilterTitles(Activity act, ArrayList<InoRule> rules){
        rule_for:
        for (InoRule r : rules) {
            if (!r.filterId.id.isEmpty()) {
                for (InoTagSubscription sub : InoReaderApp.dataManager.mDownloadedItems)
                    if (sub.id.equals(r.filterId.id)) continue rule_for;
            }
            if (r.filterType.equals("subscription")) {
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520721)));
            } else if (r.filterType.equals("active_searches")) {
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520733)));
            } else if (r.filterType.equals("tags")) {
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520720)));
            } else if (r.filterType.equals("another_rule")) {
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520723)));
            } else if (r.filterType.equals("folder")) {
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520732)));
            }
        }
    }

    /**
     * Like resolveFilterTitles, but rules targeting another rule are looked up in this rule list
     * rather than in downloaded items; one pointing at an id missing from the list gets the
     * bracketed placeholder.
     */
    private static void resolveRuleTitles(Activity act, ArrayList<InoRule> rules){
        rule_for:
        for (InoRule r : rules) {
            if (r.filterType.equals("another_rule")) {
                if (!r.filterId.id.isEmpty()) {
                    for (InoRule sub : rules)
                        if (sub.id.equals(r.filterId.id)) continue rule_for;
                }
                r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520723)));
            } else {
                if (!r.filterId.id.isEmpty()) {
                    for (InoTagSubscription sub : InoReaderApp.dataManager.mDownloadedItems)
                        if (sub.id.equals(r.filterId.id)) continue rule_for;
                }
                if (r.filterType.equals("subscription")) {
                    r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520721)));
                } else if (r.filterType.equals("active_searches")) {
                    r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520733)));
                } else if (r.filterType.equals("tags")) {
                    r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520720)));
                } else if (r.filterType.equals("folder")) {
                    r.filterId.title = String.format("(%s)", act.getString(NPFog.d(2078520732)));
                }
            }
        }
    }

    /**
     * Builds one InoRule from a server object; each key is optional and a missing or null key
     * keeps the InoRule default. A JSONException from the top-level fields reaches the caller's
     * catch, which stops reading the remaining rules.
     */
    private static InoRule parseRuleFromJson(JSONObject jRule) throws JSONException{
        InoRule rule = new InoRule();
        if (!jRule.isNull("id"))rule.id = jRule.getString("id");
        if (!jRule.isNull("name"))rule.name = jRule.getString("name");
        if (!jRule.isNull("rule_state"))rule.ruleState = jRule.getString("rule_state");
        if (!jRule.isNull("filter_type"))rule.filterType = jRule.getString("filter_type");
        if (!jRule.isNull("filter_id")) {
            JSONObject jFilterId = jRule.getJSONObject("filter_id");
            if (!jFilterId.isNull("id")) rule.filterId.id = jFilterId.getString("id");
            if (!jFilterId.isNull("title")) rule.filterId.title = jFilterId.getString("title");
        }
        if (!jRule.isNull("match_scope"))rule.matchScope = jRule.getString("match_scope");
        if (!jRule.isNull("match_strict"))rule.matchStrict = jRule.getString("match_strict");
        // rule_today_matches is read as a string and parsed; a non-numeric value throws
        // NumberFormatException out of this method.
        if (!jRule.isNull("rule_today_matches"))rule.ruleTodayMatches = Integer.parseInt(jRule.getString("rule_today_matches"));
        // A malformed conditions or actions array stops at the bad entry but keeps the entries
        // read before it, through the inner catch.
        if (!jRule.isNull("conditions")) {
            try {
                JSONArray jConditions = jRule.getJSONArray("conditions");
                for (int i = 0; i < jConditions.length(); i++) {
                    JSONObject jCondition = jConditions.getJSONObject(i);
                    InoRuleCondition condition = new InoRuleCondition();
                    if (!jCondition.isNull("condition_id"))condition.id = jCondition.getString("condition_id");
                    if (!jCondition.isNull("match_field"))condition.matchField = jCondition.getString("match_field");
                    if (!jCondition.isNull("match_type"))condition.matchType = jCondition.getString("match_type");
                    if (!jCondition.isNull("match_text"))condition.matchText = jCondition.getString("match_text");
                    rule.conditions.add(condition);
                }
            } catch (JSONException e) {}
        }
        if (!jRule.isNull("actions")) {
            try {
                JSONArray jActions = jRule.getJSONArray("actions");
                for (int i = 0; i < jActions.length(); i++) {
                    JSONObject jAction = jActions.getJSONObject(i);
                    InoRuleAction action = new InoRuleAction();
                    if (!jAction.isNull("action_id"))action.id = jAction.getString("action_id");
                    if (!jAction.isNull("type"))action.type = jAction.getString("type");
                    if (!jAction.isNull("params"))action.params = jAction.getString("params");
                    // Instapaper, Evernote and OneNote actions with empty params get "0".
                    if((action.type.equals("to_instapaper") || action.type.equals("to_evernote") || action.type.equals("to_onenote")) && action.params.isEmpty()) {
                        action.params = "0";
                    }
                    rule.actions.add(action);
                }
            } catch (JSONException e) {}
        }
        if (rule.conditions.size() == 0) rule.conditions.add(new InoRuleCondition()); //at least one condition
        if (rule.actions.size() == 0) rule.actions.add(new InoRuleAction()); //at least one action
        return rule;
    }

    //utils
    private static void applyProBadge(Activity act, TextView textView, int textID) {
        // Rewrites a label as its resource text in the main text colour at 14 dp medium, followed
        // by a bold " PRO" at 13 dp in MAGIC_ORANGE. Sizes are scaled by display density and the
        // int cast drops fractions: density 2 gives 28 and 26 pixels, density 1.5 gives 21 and 19.
        String _text = act.getResources().getString(textID);

        TextAppearanceSpan txtSmallGray = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, (int)(InoReaderApp.appContext.getResources().getDisplayMetrics().density * 14f), null, null);
        SpannableStringBuilder builderAppend = new SpannableStringBuilder(_text);
        // Each span covers its whole text; the suffix is styled in its own builder before being
        // appended, so its spans stay separate from the label's.
        builderAppend.setSpan( txtSmallGray, 0, _text.length(), 0 );
        builderAppend.setSpan(new ForegroundColorSpan(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]), 0, _text.length(), 0);

        String addToFolder = " PRO";
        TextAppearanceSpan txtSmallBlue = new TextAppearanceSpan("sans-serif", Typeface.BOLD, (int)(InoReaderApp.appContext.getResources().getDisplayMetrics().density * 13.0f), null, null);
        SpannableStringBuilder builderAdd = new SpannableStringBuilder(addToFolder);
        builderAdd.setSpan( txtSmallBlue, 0, addToFolder.length(), 0 );
        builderAdd.setSpan(new ForegroundColorSpan(Colors.MAGIC_ORANGE[Colors.currentTheme]), 0, addToFolder.length(), 0);

        builderAppend.append(builderAdd);
        textView.setText(builderAppend);
    }
}
