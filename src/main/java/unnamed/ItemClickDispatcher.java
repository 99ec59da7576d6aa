/*
 * One item-click listener serves many lists. The kind picks a branch, and target is cast to the
 * owner that branch expects, such as a dialog holder, fragment, activity or ListView. Several
 * branches turn the tapped position into an index into a shared appState list and check that
 * index. They then either show an offline message or write selection and stream fields into
 * appState before starting an activity or replacing a fragment. The casts are unchecked, so the
 * kind passed to the constructor must match the target's type, or the first click throws
 * ClassCastException.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.WidgetConfigActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoLoggedUser;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.Vector;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
  /**
   * Fixed at construction. Any value without its own case, for example 1, 7 or 11, runs the
   * widget-configuration branch at the end.
   */
  public final int kind;
  /**
   * Owner object for the chosen kind; each case casts it to a different type.
   */
  public final Object target;

  public ItemClickDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    int i=kind;
    boolean selected;
    switch(i) {
      case 0:
        // Logged for every click, before the menu and bounds checks.
        Logger2.logNumbered(position, "listAnnotations item click: ", "===");
        ArticleDialogHolder holder0 = (ArticleDialogHolder) target;
        // While the more menu is open, a tap only closes it and never jumps to an annotation.
        if (holder0.moreMenuLayout.getVisibility() == View.VISIBLE) {
          holder0.hideMenu();
        } else {
          // An annotation jump needs readability 0, a non-null annotations array and a position
          // inside it; with three annotations, position 3 does nothing.
          if (((InoFeedArticle) holder0.article).readability == 0 && ((InoFeedArticle) holder0.article).annotations != null && position < ((InoFeedArticle) holder0.article).annotations.length()) {
            // Any JSON or cast failure below is swallowed, so a malformed annotation turns the tap
            // into a no-op.
            try {
              // Acts when end is absent or non-zero; an annotation whose end is exactly 0 is
              // skipped.
              if (((InoFeedArticle) holder0.article).annotations.getJSONObject(position).isNull("end") || ((InoFeedArticle) holder0.article).annotations.getJSONObject(position).getInt("end") != 0) {
                // The holder's context must be a PageActivity; otherwise the cast throws and the
                // catch swallows it.
                final PageActivity pageActivity = (PageActivity) holder0.mContext;
                // Both the scroll and the dismiss are skipped when isActivityAlive rejects the
                // activity.
                if (ErrorLogger.isActivityAlive(pageActivity)) {
                  pageActivity.scrollToAnnotation(((InoFeedArticle) holder0.article).annotations.getJSONObject(position).getLong("id"));
                  holder0.dialog.dismiss();
                }
              }
            } catch (Exception e0) {
            }
          }
        }
        return;
      case 2:
        ArticlesFragment2 articlesFragment20 = (ArticlesFragment2) target;
        // The list view is a static field of ArticlesFragment2. With one header row, position 3
        // maps to article 2, and a tap on the header gives -1, which is ignored.
        int adjustedPosition = position - ArticlesFragment2.listView.getHeaderViewsCount();
        try {
          if (adjustedPosition >= 0) {
            // The connectivity check runs before the bounds check, so when offline any non-header
            // tap shows the message, even one below the last article.
            if (!InoReaderApp.isNetworkConnected()) {
              // Message dialog - articles available only in online mode
              AlertDialog.Builder builder = new AlertDialog.Builder(articlesFragment20.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
              builder.setTitle(articlesFragment20.getResources().getString(R.string.articles_message));
              builder.setMessage(articlesFragment20.getResources().getString(R.string.articles_available_online_mode));
              builder.setPositiveButton(articlesFragment20.getResources().getString(R.string.button_OK), new DialogButtonListener3(0));
              AlertDialog alert = builder.create();
              alert.show();
            }
            else {
              // Rows past the end of articleList, and entries with a negative visual value, open
              // nothing.
              if ((adjustedPosition < InoReaderApp.appState.articleList.size()) && (InoReaderApp.appState.articleList.get(adjustedPosition).visual >= 0)) {
                // The pending load task is cancelled with interruption allowed, and its static
                // reference is cleared so later null checks see no task.
                if (ArticlesFragment2.articlesLoadTask != null) {
                  ArticlesFragment2.articlesLoadTask.cancel(true);
                  ArticlesFragment2.articlesLoadTask = null;
                }
                articlesFragment20.removeLoadingItem();
                InoReaderApp.appState.isFullContent = false;
                // The intent carries no index; the adjusted position is stored only in
                // appState.selectedIndex.
                InoReaderApp.appState.selectedIndex = adjustedPosition;
                Intent events = new Intent(articlesFragment20.getActivity().getApplicationContext(), PageActivity.class);
                // The subscription extra is added only when the fragment has a current feed.
                if (articlesFragment20.currentFeed != null) {
                  events.putExtra("subscription", articlesFragment20.currentFeed);
                }
                articlesFragment20.getActivity().startActivity(events);
                // Called right after startActivity so the slide transition applies to this start.
                articlesFragment20.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
              }
            }
          }
        } catch (Exception e) {
          // Any failure in this branch, such as a null getActivity() after the fragment is
          // detached, is logged rather than thrown.
          Logger2.logException(e, new StringBuilder("onItemClick exception: "), "INOREADER");
        }
        return;
      case 3:
        DiveInCatalogFragment fragment2 = (DiveInCatalogFragment) target;
        // The first grid row is a header of getNumColumns cells. With 3 columns, position 5
        // toggles category 2, and taps inside the header row do nothing.
        int correctedPo2 = position - fragment2.gridView.getNumColumns();
        if (correctedPo2 >= 0) {
          ((Categories) InoReaderApp.appState.categories.get(correctedPo2)).selected = !((Categories) InoReaderApp.appState.categories.get(correctedPo2)).selected;
          // show correct label
          selected = false;
          for (int k = 0; k < InoReaderApp.appState.categories.size(); k++) {
            if (((Categories) InoReaderApp.appState.categories.get(k)).selected) {
              selected = true;
              // Setting k to the size ends the scan at the first checked category.
              k = InoReaderApp.appState.categories.size();
            }
          }
          // The next button is enabled and relabelled only while at least one category is checked.
          if (selected) {
            fragment2.nextButton.setText(fragment2.getResources().getString(R.string.text_next));
          } else {
            fragment2.nextButton.setText(fragment2.getResources().getString(R.string.text_select_one));
          }
          fragment2.nextButton.setEnabled(selected);
          // When a category is selected the button uses the theme's link colour, otherwise the
          // overlay colour; the text colour is the same in both states.
          fragment2.nextButton.setBackgroundColor(selected ? ThemeColors.linkColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]);
          fragment2.nextButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
          // The static adapter is notified so the toggled cell redraws its checked state.
          DiveInCatalogFragment.adapter.notifyDataSetChanged();
        }
        return;
      case 4:
        DiveInSubscriptionsFragment fragment1 = (DiveInSubscriptionsFragment) target;
        // Same header adjustment as kind 2, against this fragment's own list view.
        int fixedPosition = position - fragment1.listView.getHeaderViewsCount();
        // The && short-circuits, so a header tap (fixedPosition -1) never reaches searchList.get;
        // entries with a negative visual value are ignored.
        if ((fixedPosition >= 0) && (((CategoriesChild) InoReaderApp.appState.searchList.get(fixedPosition)).visual >= 0)) {
          // Check network state ->  if offline mode show message else continue
          if (!InoReaderApp.isNetworkConnected()) {
            // Message dialog - articles available only in online mode
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment1.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setTitle(fragment1.getResources().getString(R.string.articles_message));
            builder.setMessage(fragment1.getResources().getString(R.string.articles_available_online_mode));
            // Unlike kind 2, no button is added here, so the message is left to the dialog's
            // default cancel behaviour.
            AlertDialog alert = builder.create();
            alert.show();
          } else {
            // Open Articles Fragment
            InoReaderApp.appState.previousIndex = fixedPosition;
            // The shared article list and stream fields are reset before the fragment is created.
            // The row index is saved both as previousIndex above and as selectedPosition below.
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.isSummarized = false;
            InoReaderApp.feedSubscribed = ((CategoriesChild) InoReaderApp.appState.searchList.get(fixedPosition)).subscribedForFeed;

            InputMethodManager inputManager = (InputMethodManager)
              fragment1.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            final Fragment nextFlag = new ArticlesFragment2();
            final Bundle args = new Bundle();
            
            // The fragment receives the feed's xmlUrl and title, with an empty item_id.
            args.putString("item_url", ((CategoriesChild) InoReaderApp.appState.searchList.get(fixedPosition)).xmlUrl);
            args.putString("item_id", "");
            args.putString("item_title", ((CategoriesChild) InoReaderApp.appState.searchList.get(fixedPosition)).title);
            InoReaderApp.appState.selectedPosition = fixedPosition;
            nextFlag.setArguments(args);
              
            FragmentManager fragmentManager = fragment1.getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // The frame to replace depends on the host activity's type. For any other host the
            // transaction is begun but never committed, so the tap changes only appState.
            if (fragment1.getActivity() instanceof EditSubscriptionsActivity) {
              fragmentTransaction.replace(R.id.edit_subscriptions_frame, nextFlag);
              fragmentTransaction.commit();
            } else if (fragment1.getActivity() instanceof DiscoveryActivity) {
              fragmentTransaction.replace(R.id.add_content_frame, nextFlag);
              fragmentTransaction.commit();
            } else if (fragment1.getActivity() instanceof MainActivity) {
              fragmentTransaction.replace(R.id.main_content_frame, nextFlag);
              fragmentTransaction.commit();
            }
          }
        }
        return;
      case 5:
        // Works like kind 4 with three differences: it indexes searchList with the raw position,
        // saves no previousIndex, and first hides the keyboard opened for the search input.
        FeedListFragment fragment01 = (FeedListFragment) target;
        // Check network state ->  if offline mode show message else continue
        if (!InoReaderApp.isNetworkConnected()) {
          // Message dialog - articles available only in online mode
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment01.context, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
          builder.setTitle(fragment01.getResources().getString(R.string.articles_message));
          builder.setMessage(fragment01.getResources().getString(R.string.articles_available_online_mode));
          AlertDialog alert = builder.create();
          alert.show();
        } else {
          // Open Articles Fragment
          InoReaderApp.appState.articleList.clear();
          InoReaderApp.appState.streamContinuation = "";
          InoReaderApp.appState.isSummarized = false;
          InoReaderApp.feedSubscribed = ((CategoriesChild) InoReaderApp.appState.searchList.get(position)).subscribedForFeed;

          InputMethodManager inputManager01 = (InputMethodManager)
            fragment01.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager01.hideSoftInputFromWindow(fragment01.searchInput.getWindowToken(), 0);

          final Fragment nextFlag = new ArticlesFragment2();
          final Bundle args = new Bundle();
                
          args.putString("item_url", ((CategoriesChild) InoReaderApp.appState.searchList.get(position)).xmlUrl);
          args.putString("item_id", "");
          args.putString("item_title", ((CategoriesChild) InoReaderApp.appState.searchList.get(position)).title);
          InoReaderApp.appState.selectedPosition = position;
          nextFlag.setArguments(args);
            
          FragmentManager fragmentManager = fragment01.getActivity().getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
          // Same container choice as kind 4; an unmatched host commits nothing.
          if (fragment01.getActivity() instanceof EditSubscriptionsActivity) {
            fragmentTransaction.replace(R.id.edit_subscriptions_frame, nextFlag);
            fragmentTransaction.commit();
          } else if (fragment01.getActivity() instanceof DiscoveryActivity) {
            fragmentTransaction.replace(R.id.add_content_frame, nextFlag);
            fragmentTransaction.commit();
          } else if (fragment01.getActivity() instanceof MainActivity) {
            fragmentTransaction.replace(R.id.main_content_frame, nextFlag);
            fragmentTransaction.commit();
          }
        }
        return;
      case 6:
        InfoActivity infoActivity6 = (InfoActivity) target;
        Vector<StatsHolder> entries6 = infoActivity6.logEntries;
        if ((position >= 0) && (position <= entries6.size())) {
          final Intent intentSinglePage6 = new Intent(infoActivity6.hostActivity, SinglePageActivity.class);
          // The art_id extra carries the entry's timestamp field.
          intentSinglePage6.putExtra("art_id", entries6.get(position).timestamp);
          infoActivity6.startActivity(intentSinglePage6);
          infoActivity6.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
        return;
      case 8:
        MentionSearchActivity mentionSearchActivity = (MentionSearchActivity) target;
        Vector<ArticleSummary> mentions = mentionSearchActivity.mentions;
        // Strict bounds: only positions 0 to size-1 are accepted.
        if ((position >= 0) && (position < mentions.size())) {
          final ArticleSummary selectedMention = mentions.get(position);
          // The running search is cancelled and the keyboard hidden before the activity finishes.
          mentionSearchActivity.cancelSearch();
          mentionSearchActivity.hideKeyboard();
          final Intent mentionSearchIntent = new Intent();
          // condition_idx returns the activity's own conditionIndex alongside the chosen mention's
          // fields.
          mentionSearchIntent.putExtra("condition_idx", mentionSearchActivity.conditionIndex);
          mentionSearchIntent.putExtra("mention_id", selectedMention.id);
          mentionSearchIntent.putExtra("mention_text", selectedMention.text);
          mentionSearchIntent.putExtra("mention_type_code", selectedMention.type);
          mentionSearchIntent.putExtra("mention_type_name", selectedMention.typeName);
          mentionSearchIntent.putExtra("mention_articles_24h", selectedMention.articles24h);
          mentionSearchIntent.putExtra("mention_articles_7d", selectedMention.articles7d);
          mentionSearchIntent.putExtra("mention_articles_30d", selectedMention.articles30d);
          // The result is set before finish, so the starting activity receives RESULT_OK with this
          // intent in onActivityResult.
          mentionSearchActivity.setResult(Activity.RESULT_OK, mentionSearchIntent);
          mentionSearchActivity.finish();
          mentionSearchActivity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
        return;
      case 9:
        NavigationDrawerFragment fragment9 = (NavigationDrawerFragment) target;
        // switch account
        if ((position >= 0) && (position <= InoReaderApp.appState.loggedUsers.size())) {
          // If row 0 has a swipe layout, the tap only shows the logout hint (and only when swipe
          // is enabled), then returns. Positions 1 to size map to loggedUsers.get(position - 1),
          // so position 2 selects loggedUsers.get(1).
          if (position == 0) {
            SwipeLayout editSwipeLayout = (SwipeLayout) view.findViewById(R.id.list_item_swipe);
            if (editSwipeLayout != null) {
              // Show hint for swipe
              if (editSwipeLayout.isSwipeEnabled()) {
                // Show hint of logout only
                final PopupBuilder popupBuilder = new PopupBuilder(fragment9.getActivity());
                popupBuilder.anchorView = editSwipeLayout;
                popupBuilder.text = fragment9.getResources().getString(R.string.text_swipe_to_logout);
                popupBuilder.gravity = Gravity.BOTTOM;
                popupBuilder.backgroundColor = ThemeColors.linkColors[ThemeColors.currentTheme];
                popupBuilder.arrowColor = ThemeColors.linkColors[ThemeColors.currentTheme];
                popupBuilder.textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                // 16 dp is converted to pixels; at density 2.0 each side gets 32 px.
                popupBuilder.paddingLeft = fragment9.getResources().getDisplayMetrics().density * 16.0F;
                popupBuilder.paddingRight = fragment9.getResources().getDisplayMetrics().density * 16.0F;
                final PopupTouchState popupTooltip = popupBuilder.build();
                popupTooltip.show();

                // After 1500 ms the main handler runs a MenuRunnable holding the tooltip.
                InoReaderApp.mainHandler.postDelayed(new MenuRunnable(popupTooltip, 0), 1500);
              }
              return;
            }
          }
          // When offline, the tap only shows a check-connection toast and changes no state.
          if (InoReaderApp.isNetworkConnected()) {
            ErrorLogger.log(new StringBuilder("User: "), ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userName, "INOREADER");
            // A failure while formatting or showing the toast is swallowed, so the switch still
            // goes ahead.
            try {
              final String msgRunning = String.format(fragment9.getResources().getString(R.string.switch_to_user),
                                                      ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userName);
              ToastUtil.show(fragment9.getActivity(), msgRunning, ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            } catch (Exception e) {
            }
            // addLoggedUser is called while the current-user fields still hold the outgoing
            // account. removeLoggedUser and saveUserKey are called only after all five fields hold
            // the chosen account.
            InoReaderApp.appState.addLoggedUser();
            InoReaderApp.appState.userId = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userId;
            InoReaderApp.appState.userName = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userName;
            InoReaderApp.appState.userEmail = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userEmail;
            InoReaderApp.appState.userPictureUrl = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userPictureUrl;
            InoReaderApp.appState.userKey = ((InoLoggedUser) InoReaderApp.appState.loggedUsers.get(position - 1)).userKey;
            InoReaderApp.appState.removeLoggedUser();
            InoReaderApp.appState.saveUserKey();

            // refresh user data
            ((MainActivity) fragment9.getActivity()).setUpNewActiveUser();
                  
            // show latest articles for user
            InoReaderApp.appState.currentFeedId = "state/com.google/root";
            // Both ids are set to the same fixed stream id, with the all-articles title and an
            // empty URL. The continuation, scroll position, draft tags, premium flag and pending
            // text are also reset.
            InoReaderApp.appState.currentArticleId = "state/com.google/root";
            InoReaderApp.appState.currentStreamTitle = fragment9.getResources().getString(R.string.item_all_articles);
            InoReaderApp.appState.currentStreamUrl = "";
            InoReaderApp.appState.isSummarized = false;
            InoReaderApp.appState.isFullContent = false;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.articleScrollY = 0;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.pendingText = "";
            InoReaderApp.feedSubscribed = true;

            Fragment selectedFragment1 = new ArticlesFragment();
            Bundle itemBundle = new Bundle();
            itemBundle.putString("folder_id", InoReaderApp.appState.currentFeedId);
            itemBundle.putString("item_id", InoReaderApp.appState.currentArticleId);
            itemBundle.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            itemBundle.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            selectedFragment1.setArguments(itemBundle);

            // Uses the fragment's own fragmentManager and always the main content frame, unlike
            // kinds 4 and 5.
            FragmentTransaction fragmentTransaction1 = fragment9.fragmentManager.beginTransaction();
            fragmentTransaction1.replace(R.id.main_content_frame, selectedFragment1);
            // commitAllowingStateLoss does not throw if the activity's state was already saved,
            // whereas commit would throw IllegalStateException.
            fragmentTransaction1.commitAllowingStateLoss();
            fragment9.closeDrawerDelayed();
          } else {
            ToastUtil.show(fragment9.getActivity(), fragment9.getActivity().getResources().getString(R.string.check_connection),
                      ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
          }
        }
        return;
      case 10:
        LogFragment logFragment10 = (LogFragment) target;
        Vector<StatsHolder> entries10 = logFragment10.items;
        AppLog.logDebug("INOREADER", "itemLogClick " + position);
        if ((position >= 0) && (position <= entries10.size())) {
          // Same as kind 6, but uses the fragment's activity for the intent context and the
          // transition.
          final Intent intentSinglePage10 = new Intent(logFragment10.getActivity(), SinglePageActivity.class);
          intentSinglePage10.putExtra("art_id", entries10.get(position).timestamp);
          logFragment10.startActivity(intentSinglePage10);
          logFragment10.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
        return;
      case 12:
        final ListView listView = (ListView) target;
        // Checks the tapped item only while nothing is checked; once any item is checked, further
        // taps here change nothing.
        if (listView.getCheckedItemCount() < 1) {
          listView.setItemChecked(position, true);
        }
        return;
      case 13:
        UserListFragment fragment13 = (UserListFragment) target;
        // Position 0 is skipped below; positions 1 to size map to users.get(position - 1), so
        // position 1 is the first user.
        Vector<ArticleLoader> users13 = fragment13.users;
        // switch users
        if ((position > 0) && (position <= users13.size())) {
          // first save current state
          final NavigationState itemEntry = new NavigationState();
          // The outgoing stream's ids, title, URL and search key are pushed to index 0 of
          // recentList before appState is overwritten below.
          itemEntry.feedId = InoReaderApp.appState.currentFeedId;
          itemEntry.articleId = InoReaderApp.appState.currentArticleId;
          itemEntry.title = InoReaderApp.appState.currentStreamTitle;
          itemEntry.url = InoReaderApp.appState.currentStreamUrl;
          itemEntry.searchKey = InoReaderApp.appState.lastSearchKey;
          InoReaderApp.appState.recentList.insertElementAt(itemEntry, 0);

          // show selected user articles
          InoReaderApp.appState.currentFeedId = "user/-/channel/" + users13.get(position - 1).id;
          // Both ids become "user/-/channel/" plus the user's id; an id of 42 gives
          // "user/-/channel/42".
          InoReaderApp.appState.currentArticleId = "user/-/channel/" + users13.get(position - 1).id;
          InoReaderApp.appState.currentStreamTitle = users13.get(position - 1).name;
          InoReaderApp.appState.currentStreamUrl = users13.get(position - 1).profileUrl;
          // selectedIndex -1 lies below every valid list index, so no article is selected.
          InoReaderApp.appState.selectedIndex = -1;
          InoReaderApp.appState.streamContinuation = "";
          InoReaderApp.appState.lastItemLink = "";
          InoReaderApp.appState.articleScrollY = 0;
          InoReaderApp.appState.articleList.clear();
          InoReaderApp.appState.draftTags = "";
          InoReaderApp.appState.isPremium = false;
          InoReaderApp.appState.searchQuery = "";
          InoReaderApp.appState.searchApplied = false;

          Fragment selectedFragment13 = new ArticlesFragment();
          Bundle itemBundle = new Bundle();
          itemBundle.putString("folder_id", InoReaderApp.appState.currentFeedId);
          itemBundle.putString("item_id", InoReaderApp.appState.currentArticleId);
          itemBundle.putString("item_title", InoReaderApp.appState.currentStreamTitle);
          itemBundle.putString("item_url", InoReaderApp.appState.currentStreamUrl);
          selectedFragment13.setArguments(itemBundle);

          FragmentManager fragmentManager13 = fragment13.getActivity().getSupportFragmentManager();
          FragmentTransaction fragmentTransaction13 = fragmentManager13.beginTransaction();
          fragmentTransaction13.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
          // This branch replaces the users frame, not one of the content frames used by kinds 4, 5
          // and 9.
          fragmentTransaction13.replace(R.id.users_frame, selectedFragment13);
          fragmentTransaction13.commit();
        }
        return;
      default:
        WidgetConfigActivity widgetConfigActivity100 = (WidgetConfigActivity) target;
        Vector<ArticleState> items100 = widgetConfigActivity100.items;
        // The clicked entry's link and label are logged as a warning before the task starts.
        AppLog.logWarning("INOREADER", "Item clicked: " + items100.get(position).link + " : " + items100.get(position).label);
        // ConfigureWidgetTask runs on the shared thread pool instead of AsyncTask's serial default
        // executor. It receives the position both in its constructor and as its execute parameter.
        new ConfigureWidgetTask(widgetConfigActivity100, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{position});
        return;
    }
  }
}
