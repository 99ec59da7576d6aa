/*
 * Turns AbsListView scroll callbacks into per-screen behaviour. onScroll mostly starts next-page
 * loads once the end of the list is on screen and moves headers or a floating bar.
 * onScrollStateChanged snaps lists to header edges and refreshes titles or adapters when scrolling
 * settles. The two callbacks share state through target fields that one writes and the other
 * reads, such as scrollState, offset and loading. Load guards like reloadPending, isLoading,
 * isSearchActive and loading are set here before each request so repeated events start one load,
 * and this class clears only kind 5's loading flag.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.TopicActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Scroll listener shared by several screens; {@code kind} selects the screen held in {@code target}.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
   /**
    * Selects the screen: 0 to 10 each cast target to a fixed type, and any other value treats
    * target as a TopicActivity. A target of the wrong type fails with ClassCastException on the
    * first event. Kinds 7, 8 and 9 do nothing on scroll, and kinds 2, 6 and 7 do nothing on state
    * changes.
    */
   public final int kind;
   /**
    * Screen the events act on; it is cast again on every event according to kind.
    */
   public final Object target;

   private void scrollStepOne(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   private void scrollStepTwo(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   private void scrollStepThree(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   private void stateStepOne(AbsListView view, int scrollState) {
   }

   private void stateStepTwo(AbsListView view, int scrollState) {
   }

   public ScrollListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The shared end test, firstVisibleItem + 1 + visibleItemCount > totalItemCount, holds once the
    * last item is on screen. Example: first 10, visible 5, total 15 gives 16 > 15, so items 10 to
    * 14 are shown and loading starts; with total 16 it does not.
    */
   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      switch(this.kind) {
      case 0:
         ArticlesFragment2 articleList = (ArticlesFragment2)this.target;
         // reloadPending is static, so the guard covers every ArticlesFragment2 instance; it is
         // set before getArticles, and this listener never clears it.
         if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
            try {
               Logger2.debug("INOREADER", "Scrolling AddPopArticles: " + InoReaderApp.dataManager.popularListEnd + ":" + ArticlesFragment2.reloadPending);
               if (!InoReaderApp.dataManager.popularListEnd && !ArticlesFragment2.reloadPending) {
                  ArticlesFragment2.reloadPending = true;
                  articleList.getArticles();
               }
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }
         // Records the first visible position on every event, whether or not a load started.
         articleList.holder[0] = firstVisibleItem;
         break;
      case 1:
         ArticlesFragment articlesFragment = (ArticlesFragment)this.target;
         if (articlesFragment.isAttached()) {
            AppUtils2.getListScrollOffset(articlesFragment.listView);
            articlesFragment.listView.getPaddingTop();
            articlesFragment.updateTitleBar(false);
            int childCount = articlesFragment.listView.getChildCount();
            // Pixel tops of the children now laid out; index 0 belongs to firstVisibleItem.
            int[] childTops = new int[childCount];

            for(int child = 0; child < childCount; ++child) {
               childTops[child] = articlesFragment.listView.getChildAt(child).getTop();
            }

            // Pixel distance scrolled since the last call, from the tops of the children both calls share
            int scrollDelta = 0;
            int lastFirst = articlesFragment.lastFirstVisibleItem;
            // A negative lastFirstVisibleItem or an empty list leaves the delta at 0. Example:
            // last first 5 with tops [-20, 80, 180], now first 6 with tops [-30, 70]; maxFirst 6
            // gives newIndex 0 and oldIndex 1, so delta is -30 - 80 = -110.
            if (lastFirst >= 0 && childCount > 0) {
               int maxFirst = Math.max(firstVisibleItem, lastFirst);
               int newIndex = maxFirst - firstVisibleItem;
               int previousFirst = articlesFragment.lastFirstVisibleItem;
               int oldIndex = maxFirst - previousFirst;
               if (newIndex < childCount && oldIndex < articlesFragment.lastChildTops.length) {
                  scrollDelta = childTops[newIndex] - articlesFragment.lastChildTops[oldIndex];
               } else if (firstVisibleItem > previousFirst) {
                  scrollDelta = -articlesFragment.listView.getHeight();
               } else {
                  scrollDelta = articlesFragment.listView.getHeight();
               }
            }

            // Saved only after the delta is computed, since the next call compares against this
            // snapshot.
            articlesFragment.lastFirstVisibleItem = firstVisibleItem;
            articlesFragment.lastChildTops = childTops;
            // The floating bar moves only once a load was attempted or the current feed has
            // articles, and only while it is not locked.
            if (articlesFragment.loadAttempts > 0 || articlesFragment.currentFeed != null && articlesFragment.currentFeed.count > 0) {
               if (!InoReaderApp.dataManager.floatingBarLocked && scrollDelta != 0) {
                  articlesFragment.floatingBarOffset = scrollDelta;
                  // The new Y is the current Y plus the delta, clamped to [actionTextMinY,
                  // actionTextMaxY]; e.g. Y 100, delta -110, min 0 gives -10, clamped to 0. The
                  // max clamp runs last, so it wins if min exceeds max.
                  float barY = articlesFragment.actionText.getY() + articlesFragment.floatingBarOffset;
                  float minY = articlesFragment.actionTextMinY;
                  if (barY < minY) {
                     barY = minY;
                  }

                  float maxY = articlesFragment.actionTextMaxY;
                  if (barY > maxY) {
                     barY = maxY;
                  }

                  articlesFragment.actionText.setY(barY);
               }
            }

            // previousFirstVisible is the fragment's own array, so writing element 0 below updates
            // the fragment's state.
            int[] lastFirstHolder = articlesFragment.previousFirstVisible;

            try {
               articlesFragment.firstVisiblePosition = firstVisibleItem;
               if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                  // This break leaves the whole switch, skipping the scroll-top button update and
                  // the previousFirstVisible write, while the first article's visual is negative.
                  if (InoReaderApp.dataManager.articles.size() > 0 && ((InoFeedArticle)InoReaderApp.dataManager.articles.get(0)).visual < 0) {
                     break;
                  }

                  // isLoading guards against repeat loads in the same way reloadPending does
                  // for kind 0.
                  if (!InoReaderApp.dataManager.articleListEnd && !articlesFragment.isLoading) {
                     articlesFragment.isLoading = true;
                     Logger2.debug("INOREADER", "=== 8 ===GetArticles(): " + firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
                     articlesFragment.loadArticles(false);
                  }
               }

               // The button shows only when the first visible item grew and hides only when it
               // shrank, measured against previousFirstVisible.
               articlesFragment.lastVisiblePosition = articlesFragment.listView.getLastVisiblePosition();
               if (InoReaderApp.settings.showScrollTopButton && !InoReaderApp.dataManager.scrollButtonSuppressed) {
                  // Scrolling down shows the button and scrolling up hides it with hideAnimation.
                  if (firstVisibleItem > lastFirstHolder[0] && articlesFragment.scrollTopButton.getVisibility() == View.GONE) {
                     articlesFragment.scrollTopButton.setVisibility(View.VISIBLE);
                     if (articlesFragment.lastVisiblePosition != InoReaderApp.dataManager.articles.size() && articlesFragment.lastVisiblePosition != InoReaderApp.dataManager.articles.size() - 1) {
                        articlesFragment.scrollTopButton.setVisibility(View.VISIBLE);
                     }
                  } else if (firstVisibleItem < lastFirstHolder[0] && articlesFragment.scrollTopButton.getVisibility() == View.VISIBLE) {
                     // The button is set GONE first, then hideAnimation runs on it.
                     articlesFragment.scrollTopButton.setVisibility(View.GONE);
                     articlesFragment.scrollTopButton.startAnimation(articlesFragment.hideAnimation);
                  }
               }

               // Updated after both comparisons so each event compares against the previous one.
               lastFirstHolder[0] = firstVisibleItem;
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }
         break;
      case 2:
         CatalogFragment catalog = (CatalogFragment)this.target;
         // While the list is ready, more results load only for a non-URL query of two or more
         // characters; otherwise more category results load for draftUrl once searchOffset is
         // positive.
         if (CatalogFragment.isListReady) {
            if (!URLUtil.isValidUrl(catalog.pendingQuery)) {
               String query = catalog.pendingQuery;
               if (query != null && query.length() > 1 && firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                  try {
                     if (!catalog.isSearchPending && !catalog.isSearchActive) {
                        catalog.isSearchActive = true;
                        // The static searchOffset takes the count of results already held, e.g.
                        // 20, just before the next page is requested.
                        CatalogFragment.searchOffset = InoReaderApp.appState.searchList.size();
                        catalog.searchDirectory("search/" + URLEncoder.encode(catalog.pendingQuery));
                     }
                  } catch (Exception e) {
                     ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
                  }
               }
            }
         } else {
            try {
               // isSearchActive is set before the request, so further scroll events skip it; this
               // listener never clears it.
               if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && !catalog.isSearchPending && !catalog.isSearchActive && CatalogFragment.searchOffset > 0) {
                  catalog.isSearchActive = true;
                  catalog.searchDirectory("category/" + URLEncoder.encode(InoReaderApp.appState.draftUrl));
               }
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }

         // Records the first visible position on every event.
         catalog.offsetHolder[0] = firstVisibleItem;
         break;
      case 3:
         DiscoverCategoriesActivity categoriesActivity = (DiscoverCategoriesActivity)this.target;
         // The title is refreshed only while the last reported scroll state, kept in scrollState, is
         // not idle.
         if (categoriesActivity.scrollState != SCROLL_STATE_IDLE) {
            categoriesActivity.updateTitle(false);
         }
         break;
      case 4:
         DiscoverFragment discover = (DiscoverFragment)this.target;
         // Same rule as kind 3: the title refreshes only while the stored scroll state is not
         // idle.
         if (discover.scrollState != SCROLL_STATE_IDLE) {
            discover.updateToolbarTitle(false);
         }
         break;
      case 5:
         if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
            try {
               DiscoverSearchActivity searchActivity = (DiscoverSearchActivity)this.target;
               // loading stays set even when mode is not 0 (websites). It is cleared only when
               // scrolling goes idle, in onScrollStateChanged.
               if (!searchActivity.loading && searchActivity.hasMore) {
                  searchActivity.loading = true;
                  if (searchActivity.mode == 0) {
                     searchActivity.search(false);
                  }
               }
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }
         break;
      case 6:
         FeedListFragment feedList = (FeedListFragment)this.target;
         // Same flow as kind 2, on FeedListFragment's fields and its own static searchOffset; the
         // readiness test reads CatalogFragment.isListReady.
         if (CatalogFragment.isListReady) {
            if (!URLUtil.isValidUrl(feedList.pendingQuery)) {
               String query = feedList.pendingQuery;
               if (query != null && query.length() > 1 && firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                  try {
                     if (!feedList.isSearchPending && !feedList.isSearchActive) {
                        feedList.isSearchActive = true;
                        FeedListFragment.searchOffset = InoReaderApp.appState.searchList.size();
                        feedList.searchDirectory("search/" + URLEncoder.encode(feedList.pendingQuery));
                     }
                  } catch (Exception e) {
                     ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
                  }
               }
            }
         } else {
            try {
               if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && !feedList.isSearchPending && !feedList.isSearchActive && FeedListFragment.searchOffset > 0) {
                  feedList.isSearchActive = true;
                  feedList.searchDirectory("category/" + URLEncoder.encode(InoReaderApp.appState.draftUrl));
               }
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }

         feedList.offsetHolder[0] = firstVisibleItem;
         break;
      case 7:
      case 8:
      case 9:
         break;
      case 10:
         DialogContext tagList = (DialogContext)this.target;
         // Same rule as kinds 3 and 4, on DialogContext's stored scroll state.
         if (tagList.scrollState != SCROLL_STATE_IDLE) {
            tagList.updateTitle(false);
         }
         break;
      default:
         TopicActivity topicActivity = (TopicActivity)this.target;
         if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
            try {
               // Loads more only while search is enabled, no load is running and the results are
               // not exhausted.
               if (topicActivity.searchEnabled && !topicActivity.loading && !topicActivity.exhausted) {
                  topicActivity.loading = true;
                  topicActivity.search(false);
               }
            } catch (Exception e) {
               ErrorLogger.logException(e, new StringBuilder("Scroll exception: "), "INOREADER");
            }
         }

         // offset holds the last scroll state written by onScrollStateChanged, so the header work
         // below runs only while the list is not idle.
         if (topicActivity.offset != 0) {
            int listOffset = AppUtils2.getListScrollOffset(topicActivity.subscriptionsList);
            int defaultIndex = TopicActivity.DEFAULT_INDEX;
            // The header slides up with the list until it is fully hidden
            if (listOffset < AppUtils2.dpToPx(36.0F)) {
               // Example: a listOffset of 20 px gives a top margin of -20 px; once it reaches 36
               // dp the margin jumps to a fixed -44 dp.
               AppUtils2.setViewMargins(topicActivity.headerContainer, 0, -listOffset, 0, 0);
            } else {
               AppUtils2.setViewMargins(topicActivity.headerContainer, 0, -AppUtils2.dpToPx(44.0F), 0, 0);
            }

            // " " marks the state where the list is under 36 dp from the top; past that the topic
            // title's text is used.
            String title;
            if (AppUtils2.getListScrollOffset(topicActivity.subscriptionsList) < AppUtils2.dpToPx(36.0F)) {
               topicActivity.topLine.setVisibility(View.INVISIBLE);
               title = " ";
            } else {
               title = topicActivity.topicTitle.getText().toString();
               topicActivity.topLine.setVisibility(View.VISIBLE);
            }

            // separator keeps the last applied title, so the fades run only when the state flips
            // rather than on every event.
            if (!topicActivity.separator.equals(title)) {
               topicActivity.separator = title;
               String headerText;
               // A real title: headerTitle gets it in the secondary colour, bold sans-serif at 16
               // dp, and fades in over 250 ms while topicTitle fades out.
               if (!topicActivity.separator.equals(" ")) {
                  headerText = topicActivity.separator;
                  SpannableString styledTitle = new SpannableString(headerText);
                  styledTitle.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, styledTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                  styledTitle.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(16.0F), (ColorStateList)null, (ColorStateList)null), 0, title.length(), 0);
                  topicActivity.headerTitle.setText(styledTitle);
                  Animation animation = new AlphaAnimation(0.0F, 1.0F);
                  animation.setDuration(250L);
                  topicActivity.headerTitle.startAnimation(animation);
                  animation = new AlphaAnimation(1.0F, 0.0F);
                  animation.setDuration(250L);
                  animation.setAnimationListener(new TopicAnimationListener(topicActivity, 1));
                  topicActivity.topicTitle.startAnimation(animation);
               } else {
                  // Back to " ": headerTitle fades out while topicTitle fades back in, each over
                  // 250 ms.
                  Animation animation = new AlphaAnimation(1.0F, 0.0F);
                  animation.setDuration(250L);
                  animation.setAnimationListener(new TopicAnimationListener(topicActivity, 2));
                  topicActivity.headerTitle.startAnimation(animation);
                  animation = new AlphaAnimation(0.0F, 1.0F);
                  animation.setDuration(250L);
                  animation.setAnimationListener(new TopicAnimationListener(topicActivity, 0));
                  topicActivity.topicTitle.startAnimation(animation);
               }
            }
         }
      }
   }

   /**
    * Runs when the list moves between idle, touch scroll and fling. Kinds 3, 4, 10, 9 and default
    * store the state on the target so onScroll or other code can read it.
    */
   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(this.kind) {
      case 0:
         // Redraws are held back while scrolling and done once
         // the list settles, except in view mode 2.
         ArticlesFragment2.articlesAdapter.lastSelectedPosition = scrollState;
         // View mode 2 is excluded from the idle refresh.
         if (scrollState == SCROLL_STATE_IDLE && InoReaderApp.appState.syncMode != 2) {
            Logger2.debug("INOREADER", "=== onScrollStateChanged notify ===");
            ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
         }
         break;
      case 1:
         ArticlesFragment articlesFragment = (ArticlesFragment)this.target;
         // The title bar updates on every state change, not only when idle.
         articlesFragment.updateTitleBar(false);
         if (scrollState == SCROLL_STATE_IDLE) {
            // Snap example: offset plus padding of 10 dp scrolls to position 0, 26 dp scrolls
            // forward 2 dp over 250 ms, and 28 dp or more leaves the list where it stopped.
            int listOffset = AppUtils2.getListScrollOffset(articlesFragment.listView);
            int paddingTop = articlesFragment.listView.getPaddingTop();
            // Snap to the top or past the header when the list stops inside it
            if (listOffset + paddingTop < AppUtils2.dpToPx(24.0F)) {
               articlesFragment.listView.smoothScrollToPosition(0);
            } else if (listOffset + paddingTop < AppUtils2.dpToPx(28.0F)) {
               articlesFragment.listView.smoothScrollBy(AppUtils2.dpToPx(28.0F) - (listOffset + paddingTop), 250);
            }

            int layoutMode = articlesFragment.articleAdapter.layoutMode;
         }

         // Same held-back redraw rule as kind 0, on this fragment's own adapter.
         articlesFragment.articleAdapter.lastSelectedPosition = scrollState;
         if (scrollState == SCROLL_STATE_IDLE && InoReaderApp.appState.syncMode != 2) {
            Logger2.debug("INOREADER", "=== onScrollStateChanged notify ===");
            articlesFragment.articleAdapter.notifyDataSetChanged();
         }

         if (articlesFragment.loadAttempts > 0 || articlesFragment.currentFeed != null && articlesFragment.currentFeed.count > 0) {
            if (!InoReaderApp.dataManager.floatingBarLocked && scrollState == SCROLL_STATE_IDLE) {
               // Uses the same gate as the bar movement in onScroll; UiTask kind 11 runs 100 ms
               // after the list goes idle, on actionText's UI thread.
               articlesFragment.actionText.postDelayed(new UiTask(11, this), 100L);
            }
         }

         // Marks the articles scrolled past the top of the list as read
         if (InoReaderApp.settings.markOnScroll && scrollState == SCROLL_STATE_IDLE) {
            try {
               Logger2.info("INOREADER", "SCROLL_STATE_IDLE: " + articlesFragment.listView.getFirstVisiblePosition() + "[" + articlesFragment.articleAdapter.columnCount + "]");
               ArrayList params = new ArrayList();
               // In layout mode 2 each list row holds columnCount articles; other modes have one
               // article per row.
               int columns;
               if (articlesFragment.articleAdapter.layoutMode == 2) {
                  columns = articlesFragment.articleAdapter.columnCount;
               } else {
                  columns = 1;
               }

               // Only rows above the first visible position are scanned. Example: 2 columns, 1
               // header, first visible 3 gives rows 0 to 2 and indices -1 to 4; -1 is skipped by
               // the range test.
               for(int row = 0; row < articlesFragment.listView.getFirstVisiblePosition(); ++row) {
                  for(int column = 0; column < columns; ++column) {
                     // An article qualifies only with visual 0, seen 1, not yet read and not
                     // marked unread; setting category_readed to 1 first means a later pass skips
                     // it.
                     int index = row * columns + column - articlesFragment.listView.getHeaderViewsCount();
                     if (index >= 0 && index < InoReaderApp.dataManager.articles.size() && ((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).visual == 0 && ((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).category_seen == 1 && ((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).category_readed == 0 && !((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).markedAsUnread) {
                        Logger2.info("INOREADER", "MARK AS READ ART IDX: " + index);
                        ((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).category_readed = 1;
                        params.add(new NameValuePair("a", "user/-/state/com.google/read"));
                        params.add(new NameValuePair("i", Long.toString(((InoFeedArticle)InoReaderApp.dataManager.articles.get(index)).id)));
                        InoReaderApp.dataManager.onArticleMarkedRead(index);
                     }
                  }
               }

               // All marked articles go out in one editTag call, with an "a" and an "i" pair per
               // article. Any exception in this pass is swallowed without logging.
               if (params.size() > 0) {
                  ReaderUtils.editTag(-1, null, params);
               }
            } catch (Exception e) {
            }
         }
         break;
      case 2:
         break;
      case 3:
         // The stored scrollState below is what onScroll checks before refreshing the title.
         ErrorLogger.logValue(scrollState, "onScrollStateChanged: ", "INOREADER");
         DiscoverCategoriesActivity categoriesActivity = (DiscoverCategoriesActivity)this.target;
         // scrollState stores the scroll state, and onScroll reads it to decide whether to refresh the
         // title.
         categoriesActivity.scrollState = scrollState;
         categoriesActivity.updateTitle(false);
         if (scrollState == SCROLL_STATE_IDLE) {
            // An offset under 34 dp scrolls back to the top, one from 34 up to 42 dp scrolls
            // forward to 42 dp, and larger offsets stay put.
            int listOffset = AppUtils2.getListScrollOffset(categoriesActivity.listView);
            int defaultIndex = DiscoverCategoriesActivity.DEFAULT_INDEX;
            if (listOffset < AppUtils2.dpToPx(34.0F)) {
               categoriesActivity.listView.smoothScrollBy(-listOffset, 250);
            } else if (listOffset < AppUtils2.dpToPx(42.0F)) {
               categoriesActivity.listView.smoothScrollBy(AppUtils2.dpToPx(42.0F) - listOffset, 250);
            }
         }
         break;
      case 4:
         ErrorLogger.logValue(scrollState, "onScrollStateChanged: ", "INOREADER");
         DiscoverFragment discover = (DiscoverFragment)this.target;
         discover.scrollState = scrollState;
         discover.updateToolbarTitle(false);
         // Same snap as kind 3 with edges at 30 and 38 dp.
         if (scrollState == SCROLL_STATE_IDLE) {
            int listOffset = AppUtils2.getListScrollOffset(discover.listView);
            if (listOffset < AppUtils2.dpToPx(30.0F)) {
               discover.listView.smoothScrollBy(-listOffset, 250);
            } else if (listOffset < AppUtils2.dpToPx(38.0F)) {
               discover.listView.smoothScrollBy(AppUtils2.dpToPx(38.0F) - listOffset, 250);
            }
         }
         break;
      case 5:
         // Clears the guard set in onScroll, so the next end-of-list scroll can request another
         // page.
         if (scrollState == SCROLL_STATE_IDLE) {
            ((DiscoverSearchActivity)this.target).loading = false;
         }
         break;
      case 6:
      case 7:
         break;
      case 8:
         // The keyboard is hidden only when a finger starts dragging the list, not on flings.
         if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ((MentionSearchActivity)this.target).hideKeyboard();
         }
         break;
      case 9:
         NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)this.target;
         // The drawer is held open with touch interception blocked while scrolling, and unlocked
         // when the list goes idle.
         drawerFragment.scrollState = scrollState;
         // The drawer stays locked while the list is scrolling
         if (scrollState == SCROLL_STATE_IDLE) {
            drawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerFragment.drawerLayout.requestDisallowInterceptTouchEvent(false);
            // Pull-to-refresh is re-enabled when the list goes idle. This listener never disables
            // it.
            drawerFragment.swipeRefreshLayout.setEnabled(true);
         } else {
            drawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            drawerFragment.drawerLayout.requestDisallowInterceptTouchEvent(true);
         }
         break;
      case 10:
         ErrorLogger.logValue(scrollState, "onScrollStateChanged: ", "INOREADER");
         DialogContext tagList = (DialogContext)this.target;
         tagList.scrollState = scrollState;
         tagList.updateTitle(false);
         // Same snap pattern with edges at 36 and 52 dp; the forward snap takes 300 ms instead of
         // 250.
         if (scrollState == SCROLL_STATE_IDLE) {
            int listOffset = AppUtils2.getListScrollOffset(tagList.tagList);
            if (listOffset < AppUtils2.dpToPx(36.0F)) {
               tagList.tagList.smoothScrollBy(-listOffset, 250);
            } else if (listOffset < AppUtils2.dpToPx(52.0F)) {
               tagList.tagList.smoothScrollBy(AppUtils2.dpToPx(52.0F) - listOffset, 300);
            }
         }
         break;
      default:
         TopicActivity topicActivity = (TopicActivity)this.target;
         // onScroll runs the header animation only while this value is not idle.
         topicActivity.offset = scrollState;
         if (scrollState == SCROLL_STATE_IDLE) {
            int listOffset = AppUtils2.getListScrollOffset(topicActivity.subscriptionsList);
            // Skipped at offset 0; otherwise under 36 dp scrolls to position 0 and 36 to 44 dp
            // scrolls forward to 44 dp, matching the header limits used in onScroll.
            if (listOffset > 0) {
               int defaultIndex = TopicActivity.DEFAULT_INDEX;
               if (listOffset < AppUtils2.dpToPx(36.0F)) {
                  topicActivity.subscriptionsList.smoothScrollToPosition(0);
               } else if (listOffset < AppUtils2.dpToPx(44.0F)) {
                  topicActivity.subscriptionsList.smoothScrollBy(AppUtils2.dpToPx(44.0F) - listOffset, 250);
               }
            }
         }
      }
   }
}
