/*
 * A click listener for the articles screen whose action code, fixed at construction, picks one of
 * about two dozen behaviours in a single switch. Most branches read and write fields of the shared
 * static appState, such as the current feed and article ids, stream title, search filter, article
 * list and navigation items. They then call back into the owning ArticlesFragment to refresh
 * views, launch activities or start background work. Two branches save the current stream at the
 * head of recentList before switching to a user channel, so that stream can be restored later.
 * Dialogs are built inline, with their state kept in helper objects whose listeners are attached
 * after the dialog is shown.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One instance is made per clickable view, with its action code. Many branches call getActivity()
 * and cast the result to AppCompatActivity, so they depend on the fragment being attached to an
 * activity when the click arrives.
 */
public final class ActionClickListener4 implements View.OnClickListener {
  /**
   * Selects the branch in onClick. Codes 0 to 22 have their own cases, and any other value runs
   * the default branch.
   */
  public final int action;
  /**
   * Owning fragment. Its fields are read and assigned directly rather than through setters, so its
   * state changes as a side effect of clicks.
   */
  public final ArticlesFragment fragment;

  public ActionClickListener4(
      ArticlesFragment fragment,
      int action) {
    this.action = action;
    this.fragment = fragment;
  }

  // Starts offline sync for the current feed (PRO, not yet synced), otherwise opens its offline settings.
  private final void onOfflineClick(View v) {
    if (InoReaderApp.appState.isProAccount() && !InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) {
      // The new item is stored as fragment.currentFeed before its fields are filled in. Because it
      // is the same object, later reads through currentFeed see the id, state and progress set on
      // the next lines.
      OfflineItem offlineItem = new OfflineItem();
      this.fragment.currentFeed = offlineItem;
      offlineItem.id = InoReaderApp.appState.currentArticleId;
      offlineItem.state = 5;
      offlineItem.progress = 100;
      // UiTask 17 runs on its own thread, concurrently with the list and state updates that follow
      // on the calling thread.
      new Thread(new UiTask(17, this)).start();
      // The item is registered in offlineItems before the sync thread starts, so the list already
      // holds it when startSyncThread receives it.
      InoReaderApp.appState.offlineItems.add(this.fragment.currentFeed);
      // Only the first subscription whose label equals the new item's id is flagged. The break
      // stops the scan, so duplicate labels further down stay unchanged.
      for (ArticleState item : InoReaderApp.appState.subscriptionList) {
        if (item.label.equals(this.fragment.currentFeed.id)) {
          item.starred = true;
          break;
        }
      }
      // The order is sync start, then loading state on the fragment, then a local broadcast so
      // other registered receivers reload their items.
      InoReaderApp.appState.startSyncThread(this.fragment.currentFeed);
      this.fragment.updateLoadingState(this.fragment.currentFeed);
      ErrorLogger.sendBroadcast("com.obroto.inoreader.REFRESH_ITEMS", LocalBroadcastManager.getInstance(this.fragment.activity2));
      return;
    }
    // Reached for non-PRO accounts, and for PRO accounts whose stream already has a source.
    Intent intent3 = new Intent(this.fragment.getActivity().getApplicationContext(), OfflineSettingsActivity.class);
    // The index comes from getOfflineIndex for the same id that is sent as item_id, so the two
    // extras describe one entry.
    intent3.putExtra("offline_item_idx", InoReaderApp.appState.getOfflineIndex(InoReaderApp.appState.currentArticleId));
    intent3.putExtra("item_id", InoReaderApp.appState.currentArticleId);
    this.fragment.getActivity().startActivity(intent3);
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View v) {
    String languageName;
    switch (this.action) {
      // Looks for the first subscription whose label equals the current stream id and opens its
      // folder menu. With no match, nothing is shown.
      case 0:
        Logger2.log("INOREADER", "Link click: status = 1");
        for (ArticleState item : InoReaderApp.appState.subscriptionList) {
          if (item.label.equals(InoReaderApp.appState.currentArticleId)) {
            MainActivity.navigationDrawerFragment.showFolderMenu(item);
            break;
          }
        }
        return;
      case 1:
        // The flag is set before updateHeaders(true), so the header update runs with the
        // repository already marked as needing a refresh.
        InoReaderApp.appState.feedRepository.needsRefresh = true;
        this.fragment.updateHeaders(true);
        return;
      case 2:
        ArticlesFragment articlesFragment = this.fragment;
        articlesFragment.launchActivity(new Intent(((AppCompatActivity) articlesFragment.getActivity()), UpgradeActivity.class));
        return;
      // Pushes the current stream onto index 0 of recentList, then switches to the channel taken
      // from the view tag. For example, a tag of 42 gives "user/-/channel/42" for both feed and
      // article id, and "42" as lastSearchKey.
      case 3:
        NavigationState navigationState = new NavigationState();
        navigationState.feedId = InoReaderApp.appState.currentFeedId;
        navigationState.articleId = InoReaderApp.appState.currentArticleId;
        navigationState.title = InoReaderApp.appState.currentStreamTitle;
        navigationState.url = InoReaderApp.appState.currentStreamUrl;
        navigationState.searchKey = InoReaderApp.appState.lastSearchKey;
        InoReaderApp.appState.recentList.insertElementAt(navigationState, 0);
        InoReaderApp.appState.currentFeedId = "user/-/channel/" + v.getTag();
        InoReaderApp.appState.currentArticleId = "user/-/channel/" + v.getTag();
        InoReaderApp.appState.currentStreamTitle = "";
        InoReaderApp.appState.currentStreamUrl = "";
        InoReaderApp.appState.lastSearchKey = "" + v.getTag();
        // What happens next depends on the host activity. In MainActivity, UiTask 8 is posted with
        // a 500 ms delay and UsersActivity opens with USER_ID. In UsersActivity, a
        // UserListFragment replaces the users frame. In any other host, the app state has already
        // changed but nothing new is shown.
        if (this.fragment.getActivity() instanceof MainActivity) {
          this.fragment.mainHandler.postDelayed(new UiTask(8, this), 500L);
          ArticlesFragment articlesFragment2 = this.fragment;
          Intent intent = new Intent(((AppCompatActivity) articlesFragment2.getActivity()), UsersActivity.class);
          intent.putExtra("USER_ID", "" + v.getTag());
          articlesFragment2.launchActivity(intent);
          return;
        } else if (!(this.fragment.getActivity() instanceof UsersActivity)) {
          return;
        } else {
          UserListFragment userListFragment = new UserListFragment();
          FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
          transaction.replace(R.id.users_frame, userListFragment);
          // commitAllowingStateLoss lets the swap go through even after the activity has saved its
          // state. In that case the change may not survive a restore.
          transaction.commitAllowingStateLoss();
          return;
        }
      case 4:
        // Only a non-PRO account whose current stream already has a source is sent to the upgrade
        // screen. Every other combination does nothing.
        if (!InoReaderApp.appState.isProAccount() && InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) {
          ArticlesFragment articlesFragment3 = this.fragment;
          Intent intent2 = new Intent(((AppCompatActivity) articlesFragment3.getActivity()), UpgradeActivity.class);
          articlesFragment3.launchActivity(intent2);
          return;
        }
        return;
      case 5:
        {
          // The search filter is created lazily and seeded with the current stream id and title,
          // so the dialogs below always find a non-null filter.
          if (InoReaderApp.appState.searchFilter == null) {
            InoReaderApp.appState.searchFilter = new FilterPreferences();
            InoReaderApp.appState.searchFilter.query = InoReaderApp.appState.currentArticleId;
            InoReaderApp.appState.searchFilter.title = InoReaderApp.appState.currentStreamTitle;
          }
          int filterType = this.fragment.filterType;
          // fragment.filterType chooses the dialog. 0 opens the item picker, 1 opens the
          // site-popularity choice, and any other value shows nothing.
          if (filterType == 0) {
            // ListState gathers the picker's activity, query, title, callback, list view and
            // adapter. The same items list is later set as the adapter's source, so entries added
            // to listState.items appear in the list.
            ListState listState = new ListState();
            ArrayList items = new ArrayList<>();
            listState.items = items;
            AppCompatActivity hostActivity = (AppCompatActivity) this.fragment.getActivity();
            String str = InoReaderApp.appState.searchFilter.query;
            String str2 = InoReaderApp.appState.searchFilter.title;
            MultiAdapter multiAdapter = new MultiAdapter(7, this);
            listState.activity = hostActivity;
            listState.query = str;
            listState.title = str2;
            listState.callback = multiAdapter;
            AppCompatActivity dialogActivity = (AppCompatActivity) listState.activity;
            Dialog dialog = new Dialog(dialogActivity, R.style.full_screen_dialog);
            // The window animation and dim amount are set on the dialog window before show(), so
            // they apply when it first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialog.getWindow().setDimAmount(0.5f);
            // Android requires FEATURE_NO_TITLE to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_item_dialog);
            dialog.show();
            // Layout params are copied and applied after show(), so the dialog fills the screen from
            // the bottom.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(params);
            // DismissHandler2 receives the ListState, giving the dismiss code access to the same
            // picker state.
            dialog.setOnDismissListener(new DismissHandler2(14, listState));
            LinearLayout menuWrapper = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);
            // Background colour, outline provider and clipping together give the menu wrapper the
            // shape described by OutlineProvider 17.
            menuWrapper.setBackgroundColor(ThemeColors.highlightColors[ThemeColors.currentTheme]);
            menuWrapper.setOutlineProvider(new OutlineProvider(17));
            menuWrapper.setClipToOutline(true);
            LinearLayout titleLayout = (LinearLayout) dialog.findViewById(R.id.ll_title);
            // The helper's return value is cast to the close ImageView, which is then tinted with
            // the current theme's secondary colour.
            ImageView closeImage = (ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], titleLayout, dialog, R.id.img_close);
            Integer[] iconColors = ThemeColors.secondaryColors;
            closeImage.setColorFilter(iconColors[ThemeColors.currentTheme].intValue());
            TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
            ((TextView) ViewUtils2.setTextColorAndFindDialogView(iconColors[ThemeColors.currentTheme], titleView, dialog, R.id.tv_title))
                .setText(((AppCompatActivity) listState.activity).getString(R.string.text_results_in));
            GradientDrawable searchBackground = new GradientDrawable();
            // The corner radius is the value returned by tintDrawableAndMeasure for 4.0f, applied
            // to the drawable passed in.
            searchBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], searchBackground, 4.0f));
            EditText searchText = (EditText) dialog.findViewById(R.id.ed_search_item);
            searchText.setBackground(searchBackground);
            searchText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            searchText.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            searchText.setMaxLines(1);
            searchText.setSingleLine();
            // IME_ACTION_DONE fits the single-line search field.
            searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The watcher gets the same ListState, so typing filters the shared picker state.
            searchText.addTextChangedListener(new SearchTextWatcher(9, listState));
            // At this point listState.listView and listState.adapter are not yet assigned. They
            // are set on the lines below.
            listState.applyFilter(null);
            ListView itemList = (ListView) dialog.findViewById(R.id.list_items);
            listState.listView = itemList;
            itemList.setFastScrollEnabled(true);
            Context context = (AppCompatActivity) listState.activity;
            // The adapter's source is the same items list held by listState, and its inflater
            // comes from the host activity.
            ItemListAdapter2 adapter = new ItemListAdapter2(6);
            adapter.source = items;
            adapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listState.adapter = adapter;
            ((ListView) listState.listView).setAdapter(adapter);
            ((ListView) listState.listView).setOnItemClickListener(new ItemClickHandler(listState, 5, dialog));
            ((LinearLayout) dialog.findViewById(R.id.ll_title)).setOnClickListener(new ClickListenerDispatcher(18, listState));
            ((ImageView) dialog.findViewById(R.id.img_close)).setOnClickListener(new DialogClickListener4(dialog, 28));
          } else if (filterType == 1) {
            // Builds the three article-source options, keyed "0" to "2".
            ArticlesFragment articlesFragment4 = this.fragment;
            // LinkedHashMap keeps insertion order, so the options appear as all, popular, then
            // most popular.
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("0", articlesFragment4.getResources().getString(R.string.text_all_sites));
            linkedHashMap.put("1", articlesFragment4.getResources().getString(R.string.text_popular_sites));
            linkedHashMap.put("2", articlesFragment4.getResources().getString(R.string.text_most_popular_sites));
            // The current choice is passed as a string so it can match a map key. For example,
            // articlesFrom 2 becomes "2" and selects the third option. PickerListener receives the
            // same map.
            new ImageLoader(6)
                .showChoiceDialog(((AppCompatActivity) articlesFragment4.getActivity()), articlesFragment4.getResources().getString(R.string.text_articles_from), "" + InoReaderApp.appState.searchFilter.articlesFrom, linkedHashMap,
                new PickerListener(this, 5, linkedHashMap));
          }
          return;
        }
      case 6:
        {
          // Opens a dialog for saving a web page by URL, with the text field prefilled from the
          // clipboard.
          Logger2.log("INOREADER", "Add web page click");
          AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity2, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
          builder.setTitle(this.fragment.getResources().getString(R.string.save_page_title));
          builder.setMessage(this.fragment.getResources().getString(R.string.save_page_sign));
          final EditText editText = new EditText((AppCompatActivity) this.fragment.getActivity());
          editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
          ClipboardManager clipboardManager = (ClipboardManager) this.fragment.activity2.getSystemService(Context.CLIPBOARD_SERVICE);
          if (clipboardManager.getText() != "") {
            editText.setText(clipboardManager.getText());
          }
          // The EditText is wrapped by AppUtils2.wrapWithPadding before being set as the dialog
          // view.
          builder.setView(AppUtils2.wrapWithPadding(editText));
          // The save listener is given the EditText itself, so it reads whatever the field holds
          // when the button is pressed.
          builder.setPositiveButton(this.fragment.getResources().getString(R.string.button_save), new DeleteTagListener(this, 1, editText));
          builder.setNegativeButton(this.fragment.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(1));
          AlertDialog create = builder.create();
          create.show();
          // Button styling runs after show(), because an AlertDialog creates its buttons only when
          // shown.
          AppUtils2.styleDialogButtons(create);
          return;
        }
      case 7:
        // Builds the bottom filter panel. Every row is themed and given a FilterController, whose
        // code says which setting the row changes.
        Logger2.log("INOREADER", "SEARCH FILTER");
        // Uses the same lazy seeding as case 5, so the copy below never reads from a null filter.
        if (InoReaderApp.appState.searchFilter == null) {
          InoReaderApp.appState.searchFilter = new FilterPreferences();
          InoReaderApp.appState.searchFilter.query = InoReaderApp.appState.currentArticleId;
          InoReaderApp.appState.searchFilter.title = InoReaderApp.appState.currentStreamTitle;
        }
        // The panel works on a copy taken from syncState when it opens, and that copy is stored on
        // the fragment as searchFilter.
        FilterPreferences filterPreferences = new FilterPreferences(0);
        filterPreferences.query = InoReaderApp.appState.searchFilter.query;
        filterPreferences.title = InoReaderApp.appState.searchFilter.title;
        filterPreferences.articlesFrom = InoReaderApp.appState.searchFilter.articlesFrom;
        filterPreferences.matchOption = InoReaderApp.appState.searchFilter.matchOption;
        filterPreferences.searchScope = InoReaderApp.appState.searchFilter.searchScope;
        filterPreferences.sortOption = InoReaderApp.appState.searchFilter.sortOption;
        filterPreferences.dateRangeOption = InoReaderApp.appState.searchFilter.dateRangeOption;
        filterPreferences.customRangeStart = InoReaderApp.appState.searchFilter.customRangeStart;
        filterPreferences.customRangeEnd = InoReaderApp.appState.searchFilter.customRangeEnd;
        filterPreferences.languageCode = InoReaderApp.appState.searchFilter.languageCode;
        this.fragment.searchFilter = filterPreferences;
        ArticleFilterPanel filterPanel = new ArticleFilterPanel();
        AppCompatActivity hostActivity3 = (AppCompatActivity) this.fragment.getActivity();
        // TypedHolder 8, which holds this listener, is stored as the panel's filterOptions.
        TypedHolder typedHolder = new TypedHolder(8, this);
        filterPanel.host = hostActivity3;
        filterPanel.filterOptions = typedHolder;
        filterPanel.dialog = new Dialog(filterPanel.host, R.style.full_screen_dialog);
        filterPanel.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        filterPanel.dialog.getWindow().setDimAmount(0.5f);
        filterPanel.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Gravity is set on the window attributes before setContentView and show(), so the panel
        // is anchored at the bottom.
        filterPanel.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        filterPanel.dialog.setContentView(R.layout.search_filter_dlg);
        filterPanel.dialog.show();
        // The dismiss handler receives the panel, so closing the dialog can act on the panel's
        // state.
        filterPanel.dialog.setOnDismissListener(new DismissHandler2(11, filterPanel));
        // Field names do not follow the layout ids. dateTypeLabel1 to 4 hold the match-mode views
        // (all, any, phrase, advanced).
        filterPanel.dateTypeLabel1 = (TextView) filterPanel.dialog.findViewById(R.id.tv_match_all);
        filterPanel.dateTypeLabel2 = (TextView) filterPanel.dialog.findViewById(R.id.tv_match_any);
        filterPanel.dateTypeLabel3 = (TextView) filterPanel.dialog.findViewById(R.id.tv_match_phrase);
        filterPanel.dateTypeLabel4 = (TextView) filterPanel.dialog.findViewById(R.id.tv_match_advanced);
        // sortLabel1 to 3 hold the search-in views (title and content, title only, content only).
        filterPanel.sortLabel1 = (TextView) filterPanel.dialog.findViewById(R.id.tv_title_content);
        filterPanel.sortLabel2 = (TextView) filterPanel.dialog.findViewById(R.id.tv_title_only);
        filterPanel.sortLabel3 = (TextView) filterPanel.dialog.findViewById(R.id.tv_content_only);
        // readLabel1 to 3 hold the sort-order views (newest, oldest, best).
        filterPanel.readLabel1 = (TextView) filterPanel.dialog.findViewById(R.id.tv_newest_first);
        filterPanel.readLabel2 = (TextView) filterPanel.dialog.findViewById(R.id.tv_oldest_first);
        filterPanel.readLabel3 = (TextView) filterPanel.dialog.findViewById(R.id.tv_best_first);
        // filterLabel1 to 6 hold the age views, from past 24 hours through all time to custom
        // interval.
        filterPanel.filterLabel1 = (TextView) filterPanel.dialog.findViewById(R.id.tv_past_24_hours);
        filterPanel.filterLabel2 = (TextView) filterPanel.dialog.findViewById(R.id.tv_past_week);
        filterPanel.filterLabel3 = (TextView) filterPanel.dialog.findViewById(R.id.tv_past_month);
        filterPanel.filterLabel4 = (TextView) filterPanel.dialog.findViewById(R.id.tv_past_year);
        filterPanel.filterLabel5 = (TextView) filterPanel.dialog.findViewById(R.id.tv_all_time);
        filterPanel.filterLabel6 = (TextView) filterPanel.dialog.findViewById(R.id.tv_custom_interval);
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_container)).setBackgroundColor(ThemeColors.highlightColors[ThemeColors.currentTheme]);
        ((ImageView) filterPanel.dialog.findViewById(R.id.img_close)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((ImageView) filterPanel.dialog.findViewById(R.id.img_close)).setOnClickListener(new FilterController(filterPanel, 12));
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_reset_all)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_reset_all)).setOnClickListener(new FilterController(filterPanel, 13));
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_title_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_language)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_title_language)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // A blank language code shows the all-languages string. Otherwise the display name is
        // looked up in appState.languageNames by that code.
        if (ArticleTextUtils.isBlank(InoReaderApp.appState.searchFilter.languageCode)) {
          languageName = filterPanel.host.getString(R.string.text_all_languages);
        } else {
          languageName = InoReaderApp.appState.languageNames.get(InoReaderApp.appState.searchFilter.languageCode);
        }
        TextView textView = (TextView) filterPanel.dialog.findViewById(R.id.tv_title_language);
        // PRO accounts see the plain language name. Other accounts see the name followed by a "
        // PRO" badge in the theme's link colour.
        if (InoReaderApp.appState.isProAccount()) {
          textView.setText(languageName);
        } else {
          // Style 0 is normal weight, and the size is the view's current text size in pixels, so
          // the span changes only the font family.
          TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("sans-serif-medium", 0, (int) textView.getTextSize(), null, null);
          SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(languageName);
          // The span covers the whole name. For "English" that is characters 0 to 7.
          spannableStringBuilder.setSpan(textAppearanceSpan, 0, languageName.length(), 0);
          SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(" PRO");
          // The range 0 to 4 is the length of " PRO", leading space included, so both spans cover
          // the whole badge.
          spannableStringBuilder2.setSpan(new TextAppearanceSpan("sans-serif-medium", 0, (int) textView.getTextSize(), null, null), 0, 4, 0);
          spannableStringBuilder2.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, 4, 0);
          spannableStringBuilder.append((CharSequence) spannableStringBuilder2);
          textView.setText(spannableStringBuilder);
        }
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_language_change)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_language_content)).setOnClickListener(new FilterController(filterPanel, 14));
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_separator_language)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_match)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((ImageView) filterPanel.dialog.findViewById(R.id.img_advanced_info)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) filterPanel.dialog.findViewById(R.id.img_advanced_info)).setOnClickListener(new FilterController(filterPanel, 15));
        // applyTextColors runs once per option group, after that group's header is themed and
        // before its listeners are attached.
        filterPanel.applyTextColors();
        // Match-mode rows use FilterController codes 16 to 19. Close, reset, language and advanced
        // info use 12 to 15.
        filterPanel.dateTypeLabel1.setOnClickListener(new FilterController(filterPanel, 16));
        filterPanel.dateTypeLabel2.setOnClickListener(new FilterController(filterPanel, 17));
        filterPanel.dateTypeLabel3.setOnClickListener(new FilterController(filterPanel, 18));
        filterPanel.dateTypeLabel4.setOnClickListener(new FilterController(filterPanel, 19));
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_separator_match)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_searchin)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        filterPanel.applyTextColors();
        // Search-in rows use codes 0 to 2.
        filterPanel.sortLabel1.setOnClickListener(new FilterController(filterPanel, 0));
        filterPanel.sortLabel2.setOnClickListener(new FilterController(filterPanel, 1));
        filterPanel.sortLabel3.setOnClickListener(new FilterController(filterPanel, 2));
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_separator_searchin)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_sortby)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        filterPanel.applyTextColors();
        // Sort-order rows use codes 3 to 5.
        filterPanel.readLabel1.setOnClickListener(new FilterController(filterPanel, 3));
        filterPanel.readLabel2.setOnClickListener(new FilterController(filterPanel, 4));
        filterPanel.readLabel3.setOnClickListener(new FilterController(filterPanel, 5));
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_separator_sortby)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((TextView) filterPanel.dialog.findViewById(R.id.tv_age)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        filterPanel.applyTextColors();
        // Age rows use codes 6 to 11, with 11 for the custom interval.
        filterPanel.filterLabel1.setOnClickListener(new FilterController(filterPanel, 6));
        filterPanel.filterLabel2.setOnClickListener(new FilterController(filterPanel, 7));
        filterPanel.filterLabel3.setOnClickListener(new FilterController(filterPanel, 8));
        filterPanel.filterLabel4.setOnClickListener(new FilterController(filterPanel, 9));
        filterPanel.filterLabel5.setOnClickListener(new FilterController(filterPanel, 10));
        filterPanel.filterLabel6.setOnClickListener(new FilterController(filterPanel, 11));
        // The custom interval row stays visible for non-PRO accounts, but is made unclickable and
        // dimmed to 0.6 alpha.
        if (!InoReaderApp.appState.isProAccount()) {
          filterPanel.filterLabel6.setClickable(false);
          filterPanel.filterLabel6.setAlpha(0.6f);
        } else {
          filterPanel.filterLabel6.setClickable(true);
          filterPanel.filterLabel6.setAlpha(1.0f);
        }
        ((LinearLayout) filterPanel.dialog.findViewById(R.id.ll_separator_age)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        return;
      case 8:
        // The view tag must hold an Integer page index. The top view is rebuilt before the
        // articles reload for that page.
        this.fragment.currentPage = (Integer) v.getTag();
        this.fragment.setupTopView();
        this.fragment.reloadArticles();
        return;
      case 9:
        // Codes 9 and 10 both delegate to onSelectClick, which receives the clicked view.
        this.fragment.onSelectClick(v);
        return;
      case 10:
        this.fragment.onSelectClick(v);
        return;
      case 11:
        // Expands or collapses the tag buttons in steps of 10. With 23 tags, clicks go 10 to 20,
        // 20 to 23, 23 to 13, then 13 to 23. When the list is full it shrinks, otherwise it grows,
        // and it never drops below 10.
        int visibleCount = this.fragment.visibleTagCount;
        int size = this.fragment.tagList.size();
        int currentCount = this.fragment.visibleTagCount;
        this.fragment.visibleTagCount = visibleCount < size ? Math.min(currentCount + 10, this.fragment.tagList.size()) : Math.max(10, currentCount - 10);
        // The buttons are rebuilt before the adapter is notified, so the list redraws with the new
        // count.
        this.fragment.refreshTagButtons();
        this.fragment.articleAdapter.notifyDataSetChanged();
        return;
      case 12:
        ErrorLogger.log(new StringBuilder("viewNewArticles click: "), InoReaderApp.appState.currentArticleId, "INOREADER");
        // Posting through actionText runs UiTask 9 on the UI thread after the current message
        // finishes.
        this.fragment.actionText.post(new UiTask(9, this));
        return;
      case 13:
        try {
          // Marks unread articles above the last visible row as read. Rows strictly below
          // lastVisiblePosition are included, so with 5 that means rows 0 to 4, and the last
          // visible row itself is left alone. When nothing is laid out, the position is -1 and the
          // loop does not run.
          int lastVisiblePosition = this.fragment.listView.getLastVisiblePosition();
          ArrayList arrayList = new ArrayList<>();
          // The request starts with the read-state tag under key "a", followed by one "i" pair per
          // article id that gets marked.
          arrayList.add(new NameValuePair("a", "user/-/state/com.google/read"));
          int markedCount = 0;
          for (int position = 0; position < lastVisiblePosition; position++) {
            // Only rows with a non-negative visual value and category_readed of 0 are marked. Each
            // is flagged read locally and its unread count decremented before the server call.
            if (InoReaderApp.appState.articleList.get(position).visual >= 0 && InoReaderApp.appState.articleList.get(position).category_readed == 0) {
              arrayList.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(position).id)));
              InoReaderApp.appState.articleList.get(position).category_readed = 1;
              markedCount++;
              InoReaderApp.appState.decrementUnread(position);
            }
          }
          // Both the adapter refresh and the editTag request are skipped when no row changed.
          if (markedCount > 0) {
            this.fragment.articleAdapter.notifyDataSetChanged();
            ReaderUtils.editTag(-1, "", arrayList);
          }
          // For label streams, except the tags and searches entries, the current navigation item
          // and item 0 have their counts reduced by markedCount. This happens only while a count
          // is below unreadCountLimit, since counts at the limit presumably stand for a capped
          // value. Results are then clamped at 0, so 7 minus 10 becomes 0.
          if (InoReaderApp.appState.currentArticleId.contains("/label/") && !((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).label.equals("state/com.google/tags") && !((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).label.equals("state/com.google/searches")) {
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority < InoReaderApp.unreadCountLimit) {
              ((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority -= markedCount;
            }
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority < 0) {
              ((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.index)).priority = 0;
            }
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(0)).priority < InoReaderApp.unreadCountLimit) {
              ((ArticleState) InoReaderApp.appState.navigationItems.get(0)).priority -= markedCount;
            }
            if (((ArticleState) InoReaderApp.appState.navigationItems.get(0)).priority < 0) {
              ((ArticleState) InoReaderApp.appState.navigationItems.get(0)).priority = 0;
            }
          }
        } catch (Exception e) {
        }
        return;
      case 14:
        Logger2.log("INOREADER", "BUTTON BOTTOM ACTION");
        // The action is chosen by comparing the button's current text with localized strings.
        // Create-search starts BottomActionTask 0, subscribe-channel starts task 1, and any other
        // text does nothing.
        if (this.fragment.createSearchButton.getText().equals(this.fragment.activity.getString(R.string.create_active_search))) {
          // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel with other
          // AsyncTasks, instead of queuing on the serial default executor.
          new BottomActionTask(this.fragment, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
          return;
        } else if (this.fragment.createSearchButton.getText().equals(this.fragment.activity.getString(R.string.text_subscribe_channel))) {
          new BottomActionTask(this.fragment, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
          return;
        } else {
          return;
        }
      case 15:
        // Clears the search field and hides the clear button.
        this.fragment.searchEditText.setText("");
        // INVISIBLE, so the button keeps its space in the layout.
        this.fragment.clearButton.setVisibility(View.INVISIBLE);
        return;
      case 16:
        // Leaves search mode, shows the article frame again and hides the error layout before the
        // menu is rebuilt.
        this.fragment.setSearchMode(false);
        // invalidateOptionsMenu rebuilds the menu for the non-search mode.
        this.fragment.articlesFrame.setVisibility(View.VISIBLE);
        this.fragment.errorLayout.setVisibility(View.GONE);
        this.fragment.getActivity().invalidateOptionsMenu();
        return;
      case 17:
        // Acts only when the tag is a Long. Any other tag, including null, makes the click do
        // nothing.
        if (v.getTag() != null && v.getTag().getClass() == Long.class) {
          Logger2.log("INOREADER", "ArticlesFragment user click: " + ((Long) v.getTag()).longValue());
          NavigationState navigationState2 = new NavigationState();
          navigationState2.feedId = InoReaderApp.appState.currentFeedId;
          navigationState2.articleId = InoReaderApp.appState.currentArticleId;
          navigationState2.title = InoReaderApp.appState.currentStreamTitle;
          navigationState2.url = InoReaderApp.appState.currentStreamUrl;
          navigationState2.searchKey = InoReaderApp.appState.lastSearchKey;
          // As in case 3, the current stream is pushed onto recentList first. Here the switch also
          // clears paging, scroll, article list, search and premium state, so the channel loads
          // from scratch.
          InoReaderApp.appState.recentList.insertElementAt(navigationState2, 0);
          InoReaderApp.appState.currentFeedId = "user/-/channel/" + ((Long) v.getTag()).longValue();
          InoReaderApp.appState.currentArticleId = "user/-/channel/" + ((Long) v.getTag()).longValue();
          InoReaderApp.appState.currentStreamTitle = "";
          InoReaderApp.appState.currentStreamUrl = "";
          // Unlike case 3, lastSearchKey is emptied rather than set to the id, and searchFilter is
          // set to null, so later filter dialogs reseed from the new stream.
          InoReaderApp.appState.lastSearchKey = "";
          InoReaderApp.appState.selectedIndex = -1;
          InoReaderApp.appState.streamContinuation = "";
          InoReaderApp.appState.lastItemLink = "";
          InoReaderApp.appState.articleScrollY = 0;
          InoReaderApp.appState.articleList.clear();
          InoReaderApp.appState.draftTags = "";
          InoReaderApp.appState.isPremium = false;
          InoReaderApp.appState.searchQuery = "";
          InoReaderApp.appState.searchApplied = false;
          InoReaderApp.appState.searchFilter = null;
          InoReaderApp.appState.isSummarized = false;
          if (this.fragment.getActivity() instanceof MainActivity) {
            // UiTask 10 is posted here, where case 3 posts 8. UsersActivity is also opened without
            // a USER_ID extra.
            this.fragment.mainHandler.postDelayed(new UiTask(10, this), 500L);
            ArticlesFragment articlesFragment6 = this.fragment;
            articlesFragment6.launchActivity(new Intent(((AppCompatActivity) articlesFragment6.getActivity()), UsersActivity.class));
            return;
          } else if (!(this.fragment.getActivity() instanceof UsersActivity)) {
            return;
          } else {
            UserListFragment userListFragment2 = new UserListFragment();
            FragmentManager fragmentManager2 = this.fragment.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
            transaction2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction2.replace(R.id.users_frame, userListFragment2);
            transaction2.commitAllowingStateLoss();
            return;
          }
        }
        return;
      case 18:
        // The tag is a numeric string naming the tab. Clicking the already selected tab does
        // nothing.
        if (this.fragment.filterType != Integer.parseInt((String) v.getTag())) {
          // Running tasks are cancelled, and the old type is saved before the new one is set and
          // the tab indicator animates.
          this.fragment.cancelTasks();
          this.fragment.previousFilterType = this.fragment.filterType;
          this.fragment.filterType = Integer.parseInt((String) v.getTag());
          this.fragment.animateTabIndicator(true);
          // Type 1 is the premium view and is offered only to a loaded PRO account. Without one,
          // only the tags header is shown. Switching isPremium in either direction resets
          // streamContinuation and pageNumber before refetching, so paging starts over.
          if (this.fragment.filterType != 1) {
            if (InoReaderApp.appState.isPremium) {
              InoReaderApp.appState.isPremium = false;
              InoReaderApp.appState.streamContinuation = "";
              InoReaderApp.appState.pageNumber = 0;
              this.fragment.getArticles(true);
            }
            // The tags header is hidden only when articles are already loaded.
            if (InoReaderApp.appState.articleList.size() > 0) {
              this.fragment.artTagsHeader.setVisibility(View.GONE);
            }
            this.fragment.articlesFrame.setVisibility(View.VISIBLE);
          } else if (InoReaderApp.appState.account != null && InoReaderApp.appState.isProAccount()) {
            if (!InoReaderApp.appState.isPremium) {
              InoReaderApp.appState.isPremium = true;
              InoReaderApp.appState.streamContinuation = "";
              InoReaderApp.appState.pageNumber = 0;
              this.fragment.getArticles(true);
            }
            this.fragment.articlesFrame.setVisibility(View.VISIBLE);
          } else {
            this.fragment.artTagsHeader.setVisibility(View.VISIBLE);
          }
          // Search UI, search item and list are refreshed for every switch, whichever branch ran
          // above.
          this.fragment.updateSearchUi();
          this.fragment.updateSearchItem();
          ArticlesAdapter articleAdapter = this.fragment.articleAdapter;
          if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
          }
          // The new filter type is stored in appState.retryCount.
          InoReaderApp.appState.retryCount = this.fragment.filterType;
          return;
        }
        return;
      case 19:
        this.fragment.confirmMarkAllRead();
        return;
      case 20:
        // Offline handling lives in onOfflineClick above.
        onOfflineClick(v);
        return;
      case 21:
        this.fragment.openCurrentChannel();
        return;
      case 22:
        Logger2.log("INOREADER", "Link click: lastStatus = 0");
        // Only in MainActivity, the fragment in the main content frame opens InfoActivity for the
        // label of this fragment's feedFilter.
        if (this.fragment.getActivity() instanceof MainActivity) {
          Fragment currentFragment = ((MainActivity) ((AppCompatActivity) this.fragment.getActivity())).getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
          ArticleState feedFilter = this.fragment.feedFilter;
          Logger2.log("INOREADER", "showInfo");
          Intent intent4 = new Intent(currentFragment.getActivity(), InfoActivity.class);
          intent4.putExtra("subscription_id", feedFilter.label);
          currentFragment.startActivity(intent4);
          // overridePendingTransition is called right after startActivity, so these animations
          // replace the default transition for this launch.
          currentFragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
          return;
        }
        return;
      default:
        // Apart from its log text, the default branch does the same as case 0.
        Logger2.log("INOREADER", "Link click: status = 0");
        for (ArticleState item : InoReaderApp.appState.subscriptionList) {
          if (item.label.equals(InoReaderApp.appState.currentArticleId)) {
            MainActivity.navigationDrawerFragment.showFolderMenu(item);
            break;
          }
        }
        return;
    }
  }
}
