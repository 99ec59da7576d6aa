/*
 * Shows the user's tags in a list backed by the shared InoReaderApp.dataManager.mListInoTags,
 * which getTags fills from the API on a worker thread and swaps in on the main handler. Creating,
 * pinning, renaming and deleting a tag each send one request off the main thread, then on success
 * either update the list in place or reload it through getTags, and broadcast RELOAD_ITEMS. A
 * per-row overflow menu keeps the chosen row index in its view tag, and its entries open the
 * properties, rename or delete flows. Scroll handling snaps the list around the header title and
 * moves that title into the action bar once the header scrolls far enough. onCreateView binds
 * every view and the adapter that the other methods use, so it must run first.
 */
package com.obroto.inoreader.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.adapters.TagListAdapter;
import com.obroto.inoreader.dialogs.EditTagDialog;
import com.obroto.inoreader.dialogs.LimitExceededDialog;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.dialogs.UpgradeDialog;
import com.obroto.inoreader.httpreq.JsonInoItem;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing AppActionListener lets the host activity forward action-bar taps and theme changes
 * to this list.
 */
public class TagListFragment extends Fragment implements AppActionListener {

	private static String TAG_LOG = "IR_TAGLIST";

	/**
	 * Both limits are in dp and are turned into pixels with UIutils.dp2px. Below TITLE_PULL_LIMIT
	 * (36dp) of scroll the title stays in the header. From 36dp up to 36 + 16 = 52dp the list is
	 * snapped forward to 52dp when it comes to rest.
	 */
	private static final int TITLE_PULL_LIMIT_SCROLL = 16;
	private static final int TITLE_PULL_LIMIT = 36;

	public static Parcelable state;
	
    public View view;

    /**
     * Set to the hosting activity in onCreateView; stays null before that.
     */
    public Context mContext = null;
	/**
	 * Kept so the shared overflow-menu listener, an anonymous class, can pass this fragment to
	 * TagPropertiesDialog.
	 */
	Fragment mFragment;

	TextView textTitle;
	InoListView listTags;
    /**
     * Wraps dataManager.mListInoTags by reference, so every change to that list must be followed
     * by notifyDataSetChanged on this adapter.
     */
    public TagListAdapter adapterTags;

	LinearLayout headerView;

    ImageButton butAddNew;
    ImageButton butEmptyAddNew;

    LinearLayout llTagList;
    SwipeToLoadLayout swipeToLoadLayout;
    ScrollView svEmptyTags;
    ImageView ivEmptyTags;
    TextView tvEmptyTagsTitle;
    TextView tvEmptyTagsSubtitle;

	/**
	 * Overflow menu for one row; moreClick stores that row's tag index in its view tag, and the
	 * entry listener reads it back.
	 */
	LinearLayout menuMore;
	TextView moreDeleteTag, moreRenameTag, moreTagProperties;

	/**
	 * Scans the activity toolbar's direct children and returns the first TextView, which
	 * setBarTitle fades. It returns null when the toolbar has no TextView child, and setBarTitle
	 * then sets the title without animation.
	 */
	private View getToolbarTitle() {
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		int childCount = toolbar.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = toolbar.getChildAt(i);

			if ( child instanceof TextView ) {
				return child;
			}
		}
		return null;
	}

    /**
     * Asks for confirmation before deleting. The message joins the tag title and its type. Only
     * the positive button acts, by calling rendelTag with rename false; the negative button just
     * closes the dialog.
     */
    void DeleteTag(final InoTagSubscription its) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
        builder.setTitle(getResources().getString(R.string.delete_tag_title));
        builder.setMessage(getResources().getString(R.string.delete_tag_text) + " \"" + its.title + "\" " + its.type + " ?");

        builder.setPositiveButton(getResources().getString(R.string.proceed),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rendelTag(its, false, null);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        builder.show();
    }

    /**
     * Prompts for a new tag name in a single-line field prefilled with the current title.
     * Select-all on focus means typing replaces the whole old name.
     */
    void RenameTag(final InoTagSubscription its) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
        builder.setTitle(getResources().getString(R.string.rename_tag_title));

        // Set up the input
        final EditText input = new EditText(getActivity());
        // Only the left and right padding is set, to 20dp each; the field's own top and bottom
        // padding are kept.
        input.setPadding(UIutils.dp2px(20), input.getPaddingTop(),UIutils.dp2px(20), input.getPaddingBottom());
        input.setSingleLine();

        input.setText(its.title);
        input.setSelectAllOnFocus(true);
        input.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.rename),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String new_name = input.getText().toString();
                        // An empty name closes the dialog without sending anything or showing a
                        // message.
                        if (new_name.length() > 0) {
                            // A name already used by any folder or tag is refused with a notice
                            // dialog, and no request is sent.
                            if (InoReaderApp.dataManager.folderExists(new_name) || InoReaderApp.dataManager.tagExists(new_name)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                                builder.setTitle(getResources().getString(R.string.rename_tag_exists));
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();
                            }
                            else {
                                rendelTag(its, true, new_name);
                            }
                        }
                    }
                });
        // The negative button has an empty handler, so tapping it only dismisses the dialog.
        builder.setNegativeButton(getResources().getString(NPFog.d(2090070397)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        builder.show();
    }

    /**
     * Opens the tag editor on a fresh tag whose pinned field starts at 1. onSave flips pinned, and
     * pinTag later flips it again before sending. For example, if the editor leaves pinned at 1,
     * onSave sets 0, and pinTag sends "1", so the value sent equals what the editor held.
     */
    void addTag() {
        EditTagDialog dlg = new EditTagDialog();
        InoTagSubscription its = new InoTagSubscription();
        its.pinned = 1;
        dlg.show(getActivity(), its, new EditTagDialog.OnEditTagListener() {

            public void onSave(final InoTagSubscription its) {
                Log.d("INOREADER", "EditTag: onSave");
                // visual -1 marks a tag that is not yet in the list, so pinTag reloads the list
                // and selects the last row instead of flipping pinned in place.
                its.visual = -1;
                // Builds the label id from the title with the same "/label/" form that getTags
                // recognises when it parses the tag list.
                its.id = "user/-/label/" + its.title;
                its.pinned = (its.pinned == 1) ? 0 : 1;
                createTag(its);
            }

        });

    }

    /**
     * Creates the tag on the server, then pins or unpins it. result and retStatus are one-element
     * arrays so the worker thread can write them and the main-thread runnable can read them.
     * retStatus starts at -1, so an exception before any response counts as a failure.
     */
    void createTag(final InoTagSubscription inoTag) {
        final String[] result = {null};
        final int[] retStatus = {-1};
        UIutils.showProgress(getActivity());
        new Thread(new Runnable() {
            public void run() {
                try {
                    String sendUrl;
                    // The tag id goes into the query string, so it is URL-encoded; titles can hold
                    // spaces and other reserved characters.
                    sendUrl = InoReaderApp.apiBaseUrl + "edit-tag?ino=reader&ac=edit&i=0&a=" + InoReaderApp.dataManager.urlEncode(inoTag.id);

                    NetRequests myRequest = new NetRequests();
                    result[0] = myRequest.sendUrlRetStatus(InoReaderApp.dataManager.userKey, sendUrl, retStatus);
                }
                catch (Exception Ex)
                {
                }
                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        UIutils.hideProgress(getActivity());
                        // Success needs both HTTP 200 and a body starting with "OK". The follow-up
                        // pinTag sees visual -1 and so reloads the list and selects the new last
                        // row.
                        if (retStatus[0] == 200 && result[0] != null && result[0].startsWith("OK")) {
                            pinTag(inoTag);
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                        }
                        else if (retStatus[0] == 429) {
                            LimitExceededDialog limitDlg = new LimitExceededDialog();
                            limitDlg.show(getActivity(), "TagOverUpgrade", "ContactSupport");
                        }
                        else {
                            InoToast.show(null, "Cannot create tag", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme],3000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches all tags with counts and replaces the shared list. Parsing fills a local list on the
     * worker thread, and the shared list is only touched on the main thread, so the adapter never
     * sees a half-built list.
     */
    void getTags() {
		final ArrayList<InoTagSubscription> items = new ArrayList<InoTagSubscription>();
        final boolean[] failed = {false};
        // During a pull-to-refresh the swipe header already shows progress, so the full-screen
        // progress is skipped.
        if (!swipeToLoadLayout.isRefreshing()) UIutils.showProgress(getActivity());
		new Thread(new Runnable() {
			public void run() {
				// No answer, or any exception such as a count that is not a number, stops parsing
				// here. The current list is then kept and an error is shown. Otherwise an empty result shows
				// the empty-state view.
				try {
					String sendUrl;
					sendUrl = InoReaderApp.apiBaseUrl + "tag/list?ino=reader&counts=1";

                    NetRequests myRequest = new NetRequests();
                    JSONObject jobj = myRequest.postJSONToUrl(sendUrl, null);
                    if (jobj == null) failed[0] = true;
                    if (jobj != null && !jobj.isNull("tags")) {
                        JSONArray jarray = jobj.getJSONArray("tags");
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject subs_obj = jarray.getJSONObject(i);
                                // Only ids containing "/label/" are read. The title is the text
                                // after it; for example "user/5/label/News" gives indexOf + 7, the
                                // length of "/label/", which yields "News".
                                if (!subs_obj.isNull("id") && subs_obj.getString("id").contains("/label/")) {
                                        InoTagSubscription its = new InoTagSubscription();
                                        its.id = subs_obj.getString("id");
                                        its.title = its.id.substring(its.id.indexOf("/label/") + 7);
                                        if (!subs_obj.isNull("sortid")) {
                                            its.sortid = subs_obj.getString("sortid");
                                        }
                                        if (!subs_obj.isNull("unread_count")) {
                                            // Counts and pinned are read with getString and parsed
                                            // as ints, so they may arrive either as JSON numbers
                                            // or numeric strings.
                                            its.unread_cnt = Integer.parseInt(subs_obj.getString("unread_count"));
                                        }
                                        if (!subs_obj.isNull("unseen_count")) {
                                            its.unseen_cnt = Integer.parseInt(subs_obj.getString("unseen_count"));
                                        }
                                        if (!subs_obj.isNull("type")) {
                                            its.type = subs_obj.getString("type");
                                        }
                                        if (!subs_obj.isNull("pinned")) {
                                            its.pinned = Integer.parseInt(subs_obj.getString("pinned"));
                                        }
                                        if (!subs_obj.isNull("article_count")) {
                                            its.article_count = Integer.parseInt(subs_obj.getString("article_count"));
                                        }
                                        if (!subs_obj.isNull("article_count_today")) {
                                            its.article_count_today = Integer.parseInt(subs_obj.getString("article_count_today"));
                                        }
                                    // Entries whose type is anything other than "tag" are parsed
                                    // but dropped; only "tag" entries reach the list, with their
                                    // title normalised first.
                                    if (its.type.equals("tag")) {
                                        its.title = JsonInoItem.fix_tag_name(its.title);
                                        items.add(its);
                                    }
                                }
                            }
                    }
                }
				catch (Exception Ex)
				{
                    failed[0] = true;
				}
				InoReaderApp.mainHandler.post(new Runnable() {
					public void run() {
                        UIutils.hideProgress(getActivity());
                        // The pull-to-refresh indicator is stopped on both success and failure,
                        // before the failure check returns.
                        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
                        if (failed[0]) {
                            // A failed load clears any pending jump to the last row, so a later
                            // successful load does not scroll unexpectedly.
                            selectLastAfterLoad = false;
                            InoToast.show(null, "Cannot load tags", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme],3000);
                            return;
                        }
                            // The list is cleared and refilled in place rather than replaced,
                            // because the adapter holds this same list object.
                            InoReaderApp.dataManager.mListInoTags.clear();
                            InoReaderApp.dataManager.mListInoTags.addAll(items);
                            adapterTags.notifyDataSetChanged();
                            // Switches between the list with its floating add button and the
                            // empty-state view, which has its own add button.
                            if (InoReaderApp.dataManager.mListInoTags.size() > 0) {
                                svEmptyTags.setVisibility(View.GONE);
                                llTagList.setVisibility(View.VISIBLE);
                                butAddNew.setVisibility(View.VISIBLE);
                            }
                            else {
                                svEmptyTags.setVisibility(View.VISIBLE);
                                llTagList.setVisibility(View.GONE);
                                butAddNew.setVisibility(View.GONE);
                            }
                            if (selectLastAfterLoad) {
                                selectLastAfterLoad = false;
                                // Header rows come before the tags, so the last tag sits at header
                                // count + size - 1. With 1 header and 5 tags that is 1 + 5 - 1 =
                                // 5.
                                listTags.setSelection(listTags.getHeaderViewsCount() + InoReaderApp.dataManager.mListInoTags.size() - 1);
                            }
					}
					
				});
			}
		}).start();
	}

    /**
     * Maps an absolute list position to its child view. Only visible rows have child views, so
     * positions outside the visible range return null. For example, with first visible position 10
     * and 6 children the range is 10 to 15, and position 12 gives child 2.
     */
    public View getViewByPosition(int position, ListView list) {
        final int firstListItemPosition = list.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + list.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return list.getChildAt(childIndex);
        }
    }

    /**
     * Fades the menu out over 150ms and sets it GONE only when the fade ends. Until then it still
     * reports VISIBLE.
     */
    void hideMenu() {
        if (menuMore.getVisibility() == View.VISIBLE) {
            menuMore.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuMore.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Adds the header carrying the large title as the list's header view. It adds to
     * getHeaderViewsCount, which moreClick and the select-last logic in getTags both offset by.
     * listTags must be bound before this runs.
     */
    void initHeader() {
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tag_group_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        headerView.setLayoutParams(params);

        textTitle = (TextView) headerView.findViewById(R.id.text_title);
        listTags.addHeaderView(headerView);
    }

    /**
     * When the overflow menu is open, a row tap only closes it. Otherwise article paging and
     * search state in dataManager is reset, the tapped tag becomes the current item,
     * ArticlesFragment replaces the content, and REFRESH_ITEMS is broadcast.
     */
    public void itemClick(int index) {
        Log.d("INOREADER", "itemClick " + index);
        if (menuMore.getVisibility() == View.VISIBLE) {
            hideMenu();
        }
        else {
            InoReaderApp.dataManager.article_idx = -1;
            InoReaderApp.dataManager.continuation = "";
            InoReaderApp.dataManager.art_req_nt = "";
            InoReaderApp.dataManager.mListInoArticles.clear();
            // The folder is a fixed stream id; the tag itself is carried by item_id and
            // item_title.
            InoReaderApp.dataManager.folder_id = "state/com.google/library";
            InoReaderApp.dataManager.item_id = InoReaderApp.dataManager.mListInoTags.get(index).id;
            InoReaderApp.dataManager.item_title = InoReaderApp.dataManager.mListInoTags.get(index).title;
            InoReaderApp.dataManager.item_url = "";

            InoReaderApp.dataManager.search_query = "";
            InoReaderApp.dataManager.search_global = false;
            InoReaderApp.dataManager.search_term = "";
            InoReaderApp.dataManager.modeSearch = false;

            InoReaderApp.isSubscribed = true;

            Fragment fragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.dataManager.folder_id);
            args.putString("item_id", InoReaderApp.dataManager.item_id);
            args.putString("item_title", InoReaderApp.dataManager.item_title);
            args.putString("item_url", InoReaderApp.dataManager.item_url);
            fragment.setArguments(args);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // commitAllowingStateLoss lets the switch go ahead even after the activity has saved
            // its state, at the cost of that transaction not being kept in the saved state.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();

            InoReaderApp.dataManager.setCurrentSectionIdx();

            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.REFRESH_ITEMS"));
        }
    }

    /**
     * index is the position in the tag list, so the header count is added to find the list row.
     * The menu is placed 42dp below the row's top and 16dp from the right edge. If the row is off
     * screen nothing happens.
     */
    public void moreClick(int index) {
        Log.d("INOREADER", "moreClick " + index);
		View view = getViewByPosition(index + listTags.getHeaderViewsCount(), listTags);
        if (view != null) {
            float y = view.getY();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuMore.getLayoutParams();
            params.setMargins(0, (int)y + UIutils.dp2px(42), UIutils.dp2px(16), 0);
            menuMore.setLayoutParams(params);
            // The row index rides on the menu's view tag until an entry is chosen.
            menuMore.setTag((Integer)index);
            showMenu();
        }
    }

    public void pinClick(int index) {
        Log.d("INOREADER", "pinClick " + index);
        // Pin state is toggled through pinTag, which sends the opposite of the current value.
        pinTag(InoReaderApp.dataManager.mListInoTags.get(index));
    }

    /**
     * Tapping the article total opens the upgrade dialog, whatever the index.
     */
    public void totalAriclesClick(int index) {
        Log.d("INOREADER", "totalAriclesClick " + index);
        UpgradeDialog upgDlg = new UpgradeDialog();
        upgDlg.show(getActivity(), "TagArticlesOverUpgrade");
    }

    /**
     * Sends the opposite of inoTag.pinned; pinned 1 sends "0", anything else sends "1". The local
     * value changes only after the server answers "OK".
     */
    public void pinTag(final InoTagSubscription inoTag) {
        final String[] result = {null};
        final int[] retStatus = {-1};
        UIutils.showProgress(getActivity());
        new Thread(new Runnable() {
            public void run() {
                try {
                    String sendUrl;
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new NameValuePair("label", inoTag.id));
                    nameValuePairs.add(new NameValuePair("pinned", Long.toString((inoTag.pinned == 1) ? 0 : 1)));
                    sendUrl = InoReaderApp.apiBaseUrl + "tag/pin?ino=reader";

                    NetRequests myRequest = new NetRequests();
                    result[0] = myRequest.sendUrlRetStatus(InoReaderApp.dataManager.userKey, sendUrl, nameValuePairs, retStatus);
                }
                catch (Exception Ex)
                {
                }
                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        UIutils.hideProgress(getActivity());
                        if (retStatus[0] == 200 && result[0] != null && result[0].startsWith("OK")) {
                            // Tags marked with visual -1 by addTag are not in the list yet, so the
                            // list is reloaded and scrolled to its end instead of being flipped in
                            // place.
                            if (inoTag.visual >= 0) {
                                inoTag.pinned = (inoTag.pinned == 1) ? 0 : 1;
                                adapterTags.notifyDataSetChanged();
                            }
                            else {
                                selectLastAfterLoad = true;
                                getTags();
                            }
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                        }
                        else if (retStatus[0] == 429) {
                            LimitExceededDialog limitDlg = new LimitExceededDialog();
                            limitDlg.show(getActivity(), "TagOverUpgrade", "ContactSupport");
                        }
                        else {
                            InoToast.show(null, "Cannot pin/unpin tag", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme],3000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Renames a tag when rename is true, otherwise deletes it. The local database is updated on
     * the worker thread before the request is sent. Any failure, including a 429 status, shows the
     * same error toast.
     */
    void rendelTag(final InoTagSubscription inoTag, final boolean rename, final String new_name) {
        final String[] result = {null};
        final int[] retStatus = {-1};
        UIutils.showProgress(getActivity());
        new Thread(new Runnable() {
            public void run() {
                try {
                    String sendUrl;
                    sendUrl = InoReaderApp.apiBaseUrl;

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    // The source label is rebuilt from the title with the "user/-/label/" prefix
                    // rather than taken from inoTag.id.
                    nameValuePairs.add(new NameValuePair("s", "user/-/label/" + inoTag.title));
                    if (rename) {
                        nameValuePairs.add(new NameValuePair("dest", "user/-/label/" + new_name));
                        sendUrl += "rename-tag?ino=reader";
                        InoReaderApp.database.renameFolder(inoTag.title, new_name);
                    }
                    else {
                        sendUrl += "disable-tag?ino=reader";
                        InoReaderApp.database.deleteFolder(inoTag.title);
                    }

                    NetRequests myRequest = new NetRequests();
                    result[0] = myRequest.sendUrlRetStatus(InoReaderApp.dataManager.userKey, sendUrl, nameValuePairs, retStatus);
                }
                catch (Exception Ex)
                {
                }
                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        UIutils.hideProgress(getActivity());
                        if (retStatus[0] == 200 && result[0] != null && result[0].startsWith("OK")) {
                            // A reload is needed because a rename or delete changes which rows
                            // exist.
                            getTags();
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                        }
                        else {
                            InoToast.show(null, "Cannot rename/delete tag", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme],3000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Last scroll state, kept so onScroll updates the bar title only while the list is actually
     * moving.
     */
    int listScrollState = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set by pinTag for newly created tags and consumed by getTags after a successful load;
     * cleared if that load fails.
     */
    boolean selectLastAfterLoad = false;
    /**
     * Last title given to the action bar, so setBarTitle only animates when the title actually
     * changes.
     */
    String currentTitle = "";

    @Override
    public void onActionBarTap() {
        // Scrolls to the top only if the list is not already there.
        if (UIutils.listViewScrollOffset(listTags) > 0) {
            listTags.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onThemeChanged() {
        setTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
    }

    /**
     * Reapplies theme colours to every bound view. It runs from onCreateView after all views are
     * bound and from onThemeChanged. invalidateOptionsMenu makes onCreateOptionsMenu run again so
     * the bar and its icons are recoloured.
     */
    void setTheme () {

        getActivity().invalidateOptionsMenu();

        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        ivEmptyTags.setImageResource(Colors.tags_empty[Colors.currentTheme]);
        tvEmptyTagsTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        tvEmptyTagsTitle.setText(getString(R.string.empty_tags));
        tvEmptyTagsSubtitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        tvEmptyTagsSubtitle.setText(getString(R.string.tags_subtitle1) + " " + getString(R.string.tags_subtitle2));

        butEmptyAddNew.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        // The rounded_corner resource replaces the plain colour set just before, and the cast
        // below needs that resource to be a GradientDrawable so its fill can take the theme
        // colour.
        butEmptyAddNew.setBackgroundResource(R.drawable.rounded_corner);
        ((GradientDrawable) butEmptyAddNew.getBackground()).setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        swipeToLoadLayout.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
        // topLine must be bound before this runs, so onCreateView binds it before calling
        // setTheme.
        topLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        listTags.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
        listTags.scrollBarColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
        Colors.setScrollBarColor(listTags, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        adapterTags.notifyDataSetChanged();

        headerView.findViewById(R.id.top_space).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        textTitle.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        textTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // Passing true forces the action bar title to be rebuilt in the new colours even when its
        // text has not changed.
        setBarTitle(true);

        butAddNew.setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butAddNew.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        butAddNew.setBackgroundResource(R.drawable.rounded_corner);
        ((GradientDrawable) butAddNew.getBackground()).setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        // The menu gets a 3dp rounded background, and clipping to the outline keeps the entries'
        // own backgrounds inside those corners.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        bg.setCornerRadius(UIutils.dp2px(3));
        menuMore.setBackground(bg);
        menuMore.setClipToOutline(true);

        moreTagProperties.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreRenameTag.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreDeleteTag.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        moreTagProperties.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        moreRenameTag.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        moreDeleteTag.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        Colors.setColorSelector(moreTagProperties, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreRenameTag, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreDeleteTag, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.i("INOREADER", "TagListFragment onCreateOptionsMenu");
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
		actionBar.setDisplayHomeAsUpEnabled(true);

		try {
			Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24px);
			upArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(upArrow);
		} catch (Exception Ex) {
		}

		inflater.inflate(R.menu.tag_list, menu);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			Drawable icon = item.getIcon();
			if (icon != null) {
				icon.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
				item.setIcon(icon);
			}
		}

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(null);

		Log.i("INOREADER", "HomeFragment onCreateView");

		view = inflater.inflate(R.layout.fragment_tag, container, false);

		mContext = getActivity();

		mFragment = this;

		setHasOptionsMenu(true);
		getActivity().invalidateOptionsMenu();

        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        svEmptyTags = (ScrollView) view.findViewById(R.id.sv_empty_tags);
        // The empty-state view, the list and the add button all start hidden; getTags shows the
        // right one once the load completes.
        svEmptyTags.setVisibility(View.GONE);
        svEmptyTags.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        ivEmptyTags = (ImageView) svEmptyTags.findViewById(R.id.iv_empty_tags);
        tvEmptyTagsTitle = (TextView) svEmptyTags.findViewById(R.id.tv_empty_tags_title);
        tvEmptyTagsSubtitle = (TextView) svEmptyTags.findViewById(R.id.tv_empty_tags_subtitle);
        butEmptyAddNew = (ImageButton) view.findViewById(R.id.button_empty_add_new);
        butEmptyAddNew.setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);

        if (InoReaderApp.isTablet) {
            // On tablets the button gets a 2dp elevation, converted to pixels with the display
            // density.
            butEmptyAddNew.setElevation((int)(2 * getResources().getDisplayMetrics().density));
        }

        butEmptyAddNew.setImageResource(R.drawable.ic_ino_add_white_24dp);
        butEmptyAddNew.setContentDescription("Add new tag");
        // The outline is a circle sized from the view's width alone, so the shadow is round only
        // for a square button.
        ViewOutlineProvider viewOutlineProviderEmpty = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                try {
                    int fabSize = view.getWidth();
                    outline.setOval(0, 0, fabSize, fabSize);
                }
                catch (Exception Ex) {
                }
            }
        };
        butEmptyAddNew.setOutlineProvider(viewOutlineProviderEmpty);

        butEmptyAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("INOREADER", "Add empty new click");
                addTag();
            }
        });

        llTagList = (LinearLayout) view.findViewById(R.id.tag_list);
        llTagList.setVisibility(View.GONE);
        topLine = (LinearLayout) view.findViewById(R.id.line_top);
        topLine.setVisibility(View.INVISIBLE);

        listTags = (InoListView) view.findViewById(R.id.list_tag);
        listTags.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
        listTags.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        adapterTags = new TagListAdapter(this, InoReaderApp.dataManager.mListInoTags);
        listTags.setAdapter(adapterTags);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textSwipeToRefresh = getString(R.string.pull_to_refresh);
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textReleaseToRefresh = getString(R.string.pull_to_refresh);
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textRefreshing = getString(R.string.refreshing);
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textComplete = "";
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onRefresh() {
                getTags();
            }
        });
        swipeToLoadLayout.setLoadMoreEnabled(false);

        // While the overflow menu is open, a touch on the list only closes it and is consumed, so
        // it neither scrolls nor taps a row.
        listTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuMore.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    return true;
                }
                return false;
            }
        });

        butAddNew = (ImageButton) view.findViewById(R.id.button_add_new);
        butAddNew.setVisibility(View.GONE);
        if (InoReaderApp.isTablet) {
            butAddNew.setElevation((int) (2 * getResources().getDisplayMetrics().density));
        }
        butAddNew.setImageResource(R.drawable.ic_ino_add_white_24dp);
        butAddNew.setContentDescription("Add new tag");
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                try {
                    int fabSize = view.getWidth();
                    outline.setOval(0, 0, fabSize, fabSize);
                }
                catch (Exception Ex) {
                }
            }
        };
        butAddNew.setOutlineProvider(viewOutlineProvider);

        butAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("INOREADER", "Add new click");
                addTag();
            }
        });

        menuMore = (LinearLayout) view.findViewById(R.id.menu_more);
        menuMore.setVisibility(View.GONE);

        moreTagProperties = (TextView) view.findViewById(R.id.m_tag_properties);
        moreRenameTag = (TextView) view.findViewById(R.id.m_rename_tag);
        moreDeleteTag = (TextView) view.findViewById(R.id.m_delete_tag);

        View.OnClickListener moreButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "moreButtonClick");
                // The stored index is checked against the current list size because the list may
                // have been reloaded and shrunk since the menu opened. The menu closes after any
                // tap.
                if (menuMore.getTag() != null && ((int)menuMore.getTag() < InoReaderApp.dataManager.mListInoTags.size())) {
                    if (v == moreTagProperties) {
                        Log.i("INOREADER", "moreButtonClick: moreTagProperties");
                        TagPropertiesDialog propDlg = new TagPropertiesDialog();
                        propDlg.show(getActivity(), mFragment, InoReaderApp.dataManager.mListInoTags.get((int)menuMore.getTag()));
                    }
                    else if (v == moreRenameTag) {
                        Log.i("INOREADER", "moreButtonClick: moreRenameTag");
                        RenameTag(InoReaderApp.dataManager.mListInoTags.get((int)menuMore.getTag()));
                    }
                    else if (v == moreDeleteTag) {
                        Log.i("INOREADER", "moreButtonClick: moreDeleteTag");
                        DeleteTag(InoReaderApp.dataManager.mListInoTags.get((int)menuMore.getTag()));
                    }
                }
                hideMenu();
            }
        };

        moreTagProperties.setOnClickListener(moreButtonListener);
        moreRenameTag.setOnClickListener(moreButtonListener);
        moreDeleteTag.setOnClickListener(moreButtonListener);

        initHeader();
        listTags.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("INOREADER", "onScrollStateChanged: " + scrollState);
                listScrollState = scrollState;
                setBarTitle(false);
                // Worked example at density 2: the limits are 72px and 104px. A rest offset of
                // 50px scrolls back by 50px over 250ms. An offset of 90px scrolls forward 104 - 90
                // = 14px over 300ms. Offsets of 104px or more are left alone.
                if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int topOffset = UIutils.listViewScrollOffset(listTags);
                    // Snap back to the top or past the header title when the list stops in between
                    if (topOffset < UIutils.dp2px(TITLE_PULL_LIMIT)) {
                        listTags.smoothScrollBy(-topOffset, 250);
                    } else if (topOffset < UIutils.dp2px(TITLE_PULL_LIMIT + TITLE_PULL_LIMIT_SCROLL)) {
                        listTags.smoothScrollBy(UIutils.dp2px(TITLE_PULL_LIMIT + TITLE_PULL_LIMIT_SCROLL) - topOffset, 300);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // SCROLL_STATE_IDLE resolves without qualification because this anonymous class
                // implements OnScrollListener.
                if (listScrollState != SCROLL_STATE_IDLE) {
                    setBarTitle(false);
                }
            }
        });

        setTheme();

		// Called last, so the adapter, swipe layout and empty-state views it uses are already
		// bound.
		getTags();

		return view;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/* 
	 * Fragment's onResume
	 */
	@Override
	public void onResume() {
		// On each resume the two back flags are cleared, the navigation drawer is enabled, and the
		// same action bar colouring as onCreateOptionsMenu is applied again.
		super.onResume();

        Log.i("INOREADER", "HomeFragment onResume");
        InoReaderApp.dataManager.backToHome = false;
        InoReaderApp.dataManager.backArtToHome = false;
        MainActivity.mNavigationDrawerFragment.setDrawerState(true);

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
		actionBar.setDisplayHomeAsUpEnabled(true);

		try {
			Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24px);
			upArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(upArrow);
		} catch (Exception Ex) {
		}
    }

    /**
     * The orientation value is only logged; the adapter refresh makes the rows lay out again for
     * the new width.
     */
    void setOrientation(int newOrientation) {

        Log.i("INOREADER", "setOrientation: " + newOrientation);
        Log.i("INOREADER", "setOrientation firstVisItem = ");
        adapterTags.notifyDataSetChanged();
    }

    /**
     * Fades the menu in from alpha 0 over 150ms. setListener(null) clears the listener left by
     * hideMenu; without that, the end of this fade-in would run it and set the menu GONE again.
     */
    void showMenu() {
        if (menuMore.getVisibility() != View.VISIBLE) {
            menuMore.setVisibility(View.VISIBLE);
            menuMore.setAlpha(0.0f);
            menuMore.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setListener(null);
        }
    }

    /**
     * Separator under the bar, shown only while the title sits in the action bar.
     */
    LinearLayout topLine;

    /**
     * Offsets below 36dp give the bar a single-space title and keep the title in the header;
     * larger offsets copy the header text into the bar. The " " value is also what picks the fade
     * direction below. focus forces a redraw even when the title is unchanged.
     */
    void setBarTitle(boolean focus) {

        String barTitle;
        if (UIutils.listViewScrollOffset(listTags) < UIutils.dp2px(TITLE_PULL_LIMIT)) {
            barTitle = " ";
            topLine.setVisibility(View.INVISIBLE);
        }
        else {
            barTitle = textTitle.getText().toString();
            topLine.setVisibility(View.VISIBLE);
        }
        if (!currentTitle.equals(barTitle) || focus) {

            View childTitle = null;
            currentTitle = barTitle;
            final ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            Spannable text = new SpannableString(barTitle);
            text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The span sets a bold sans-serif face whose size is 16dp converted to pixels.
            text.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, UIutils.dp2px(16), null, null), 0, barTitle.length(), 0);
            childTitle = getToolbarTitle();
            if (childTitle != null) {
                if (barTitle.equals(" ")) {
                    AlphaAnimation alphaAnimTopic = new AlphaAnimation(1, 0);
                    alphaAnimTopic.setDuration(250);
                    alphaAnimTopic.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // currentTitle is read when the fade ends, so a title change made
                            // during the 250ms fade takes effect.
                            bar.setTitle(currentTitle);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    childTitle.startAnimation(alphaAnimTopic);
                    AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                    alphaAnim.setDuration(250);
                    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // AlphaAnimation does not change the view's alpha property, so it is
                            // set explicitly at the end to keep the header title visible.
                            textTitle.setAlpha(1);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    textTitle.startAnimation(alphaAnim);
                } else {
                    AlphaAnimation alphaAnimTopic = new AlphaAnimation(0, 1);
                    alphaAnimTopic.setDuration(250);
                    bar.setTitle(text);
                    childTitle.startAnimation(alphaAnimTopic);
                    AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                    alphaAnim.setDuration(250);
                    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // The header title's alpha is set to 0 at the end so it stays hidden
                            // once the animation is over.
                            textTitle.setAlpha(0);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    textTitle.startAnimation(alphaAnim);
                }
            } else {
                // With no toolbar TextView to animate, the title is set straight away.
                bar.setTitle(text);
            }
        }
    }

}
