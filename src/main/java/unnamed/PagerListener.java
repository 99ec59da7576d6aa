/*
 * Reacts to scrolling and selection in an article pager for one of three hosts chosen by kind: 0
 * for a PageActivity, 1 for a PageFragment, and any other value for a SinglePageActivity, with
 * target cast to match. While a page is dragged, it fades the top bar between the values reported
 * by the two visible pages and may reveal the top and button bars. When a page is selected, it
 * stores it as the selected index in the shared app state and, if the article is subscribed and
 * unread, marks it read locally and sends a read-state tag edit through ReaderUtils.editTag. Near
 * the end of the list it asks the host for more articles, and in the activity mode it pauses
 * videos in the neighbouring pages.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;

public final class PagerListener extends ViewPager.SimpleOnPageChangeListener {
  /**
   * Kind and target must agree, because each callback casts target by kind; a mismatched pair
   * fails with ClassCastException on the first callback.
   */
  public final int kind;
  public final Object target;

  private void ignore(int overflow_selected) { }

  public PagerListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Blends the top bar between the pages around the scroll position.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    switch (kind) {
      case 0:
        PageActivity pActivity = (PageActivity) (target);
        // Pages with no held view are skipped. On a settled page (offset 0) the page applies its
        // own value; otherwise the values of the left page and the next page are read with false
        // and blended here.
        if (pActivity.pageViews.get(position) != null) {
          if (positionOffset == 0.0f) {
            pActivity.pageViews.get(position).updateReadProgress(true);
          } else if (pActivity.pageViews.get(position + 1) != null) {
            float currentAlpha = pActivity.pageViews.get(position).updateReadProgress(false);
            // Linear blend weighted by the drag offset, for example left 1.0, next 0.0 and offset
            // 0.25 give (0 * 0.25 + 0.75 * 1.0) * 255 = 191.25, truncated to 191.
            int blended = (int) ((pActivity.pageViews.get(position + 1).updateReadProgress(false) * positionOffset + (1.0f - positionOffset) * currentAlpha) * 255.0f);
            // Clamp to 0..255
            int alpha = 0;
            if (blended >= 0) {
              alpha = blended;
            }
            if (alpha > 255) {
              alpha = 255;
            }
            // Turns the clamped byte back into 0..1, so 191 gives about 0.749 as the bar colour's
            // alpha.
            float fraction = alpha / 255.0f;
            pActivity.topBar.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], fraction));
            // The back form fades opposite to the bar, so one is opaque while the other is clear.
            pActivity.backFormLayout.setAlpha(1.0f - fraction);
            pActivity.topBarLine.setAlpha(fraction);
          }
          // The scroll position is the left visible page; when that is not the current item, the
          // checks below use the page to its right instead.
          if (position != pActivity.contentPager.getCurrentItem()) {
            position++;
          }
          if (position >= 0 && position < InoReaderApp.appState.articleList.size()) {
            boolean enhancedLayout = InoReaderApp.appState.articleList.get(position).enhancedLayout;
          }
          // The top bar is revealed only when the fullscreen flag is clear and the
          // page is scrolled less than the distance the bar is moved up.
          if (pActivity.pageViews.get(position) != null && pActivity.pageViews.get(position).webView != null) {
            pActivity.pageViews.get(position).updateTopMargin();
            // Example: a bar slid up by 120 px has getY() of -120, so the bars reappear only while
            // the page is scrolled less than 120 px.
            if ((pActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                && pActivity.pageViews.get(position).webView.getScrollY() < (int) -pActivity.topBar.getY()) {
              pActivity.showTopBar();
              pActivity.showButtonBar();
            }
          }
        }
        return;
      case 1:
        // Mirrors kind 0 using webViews, updateTopImageFade and backForm, with checkFullScreen in
        // place of updateTopMargin and no separate bar line to fade.
        PageFragment pFragment = (PageFragment) (target);
        if (pFragment.webViews.get(position) != null) {
          if (positionOffset == 0.0f) {
            pFragment.webViews.get(position).updateTopImageFade(true);
          } else if (pFragment.webViews.get(position + 1) != null) {
            float currentAlpha = pFragment.webViews.get(position).updateTopImageFade(false);
            int blended = (int) ((pFragment.webViews.get(position + 1).updateTopImageFade(false) * positionOffset + (1.0f - positionOffset) * currentAlpha) * 255.0f);
            // Clamp to 0..255
            int alpha = 0;
            if (blended >= 0) {
              alpha = blended;
            }
            if (alpha > 255) {
              alpha = 255;
            }
            float fraction = alpha / 255.0f;
            pFragment.topBar.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], fraction));
            pFragment.backForm.setAlpha(1.0f - fraction);
          }
          if (position != pFragment.contentPager.getCurrentItem()) {
            position++;
          }
          if (position >= 0 && position < InoReaderApp.appState.articleList.size()) {
            boolean enhancedLayout = InoReaderApp.appState.articleList.get(position).enhancedLayout;
          }
          if (pFragment.webViews.get(position) != null && pFragment.webViews.get(position).webView != null) {
            pFragment.webViews.get(position).checkFullScreen();
            if ((pFragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                && pFragment.webViews.get(position).webView.getScrollY() < (int) -pFragment.topBar.getY()) {
              pFragment.showTopBar();
              pFragment.showButtonBar();
            }
          }
        }
        return;
      default:
        // No blending here; only the article helper's header alpha is reapplied once the scroll
        // settles at offset 0.
        SinglePageActivity sActivity = (SinglePageActivity) (target);
        ContentFragment2 articlePage = sActivity.articleHelper;
        if (articlePage != null) {
          if (positionOffset == 0.0f) {
            articlePage.updateHeaderAlpha(true);
          }
          sActivity.contentPager.getCurrentItem();
        }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {


    // Kind 1 logs nothing; the other kinds log the new scroll state.
    switch (this.kind) {
      case 0:
        Logger3.log("INOREADER", "onPageScrollStateChanged: [" + (state) + "]");
        return;
      case 1:
        return;
      default:
        Logger3.log("INOREADER", "onPageScrollStateChanged: [" + (state) + "]");
    }

  }

  /**
   * Marks the selected article as read and updates the pages around it.
   */
  @Override
  public final void onPageSelected(final int position) {

    switch (kind) {
      case 0:
        PageActivity pActivity = (PageActivity) (target);
        // This call sits outside the try below, so an exception it throws is not caught by this
        // listener.
        pActivity.checkReviewPrompt(position);

        try {
          int i = position;
          // For an out-of-range position, i stays equal to position and selectedIndex keeps its
          // old value, yet the bar and video steps after this block still run with that old value.
          if (position >= 0 && position < InoReaderApp.appState.articleList.size()) {
            // With the flag set, indexMap maps a pager position to an article index. A null
            // entry fails on unboxing, and the catch below logs it.
            i = InoReaderApp.settings.articlesGroup != 0 ? (Integer) pActivity.indexMap.get(position) : position;
            InoReaderApp.appState.selectedIndex = (i);
            Logger3.log("INOREADER", "-->ARTICLE: " + InoReaderApp.appState.selectedIndex + " : " + InoReaderApp.appState.articleList.size());

            // Mark the newly selected article as read
            if (InoReaderApp.appState.isInSubscriptions((InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex)))) {
              // Marking needs resumedOnce set and the read flag at 0; the flag is set to 1 first,
              // so the first pair built below is named "a", and the second pair carries the
              // article id.
              if (pActivity.resumedOnce && InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;
                java.util.List list = new java.util.ArrayList();
                list.add(new NameValuePair((InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) ? "r" : "a", "user/-/state/com.google/read"));
                list.add(new NameValuePair("i", Long
                    .toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                ReaderUtils.editTag(InoReaderApp.appState.selectedIndex,
                    "", list);
                InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);

              }
            }

            int numRemaining = 3;
            // Example: with 20 articles, indexes 17 to 19 trigger loadContent, unless the list is
            // summarized.
            if (InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size() - numRemaining && !InoReaderApp.appState.isSummarized) {
              // Near the end of the list, load more articles
              pActivity.loadContent();
            }
            // The media bar closes on each selection except the one right after suppressReview is
            // set.
            if (!pActivity.suppressReview) {
              pActivity.closeMediaBar();
            }
          }
          // Reset even for out-of-range positions, so suppressReview affects a single selection
          // only.
          pActivity.suppressReview = false;

          // Receives the mapped article index i, not the raw pager position.
          pActivity.refreshArticleBars(i);
          // Pause videos in the neighbouring pages
          if (InoReaderApp.appState.selectedIndex > 0 && pActivity.pageViews.get(InoReaderApp.appState.selectedIndex - 1) != null && pActivity.pageViews.get(InoReaderApp.appState.selectedIndex - 1).webView != null) {
            pActivity.pageViews.get(InoReaderApp.appState.selectedIndex - 1).webView.loadUrl("javascript:var videos = document.getElementsByTagName('video'); for (var i = 0; i < videos.length; i++) {videos[i].pause();}")
            ;
          }
          if (InoReaderApp.appState.selectedIndex < pActivity.pageViews.size() - 1 && pActivity.pageViews.get(InoReaderApp.appState.selectedIndex + 1) != null && pActivity.pageViews.get(InoReaderApp.appState.selectedIndex + 1).webView != null) {
            pActivity.pageViews.get(InoReaderApp.appState.selectedIndex + 1).webView.loadUrl("javascript:var videos = document.getElementsByTagName('video'); for (var i = 0; i < videos.length; i++) {videos[i].pause();}")
            ;
          }
          if (pActivity.pageViews.get(InoReaderApp.appState.selectedIndex) != null && pActivity.pageViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
            pActivity.pageViews.get(InoReaderApp.appState.selectedIndex).updateTopMargin();
            if ((pActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
              // Outside full screen, show the bars when the page is no taller than the pager
              int pagerHeight = pActivity.contentPager.getMeasuredHeight();
              // Web content height is in CSS pixels, so it is scaled by display density before
              // comparing with the pager; for example 500 at density 2 gives 1000 px.
              int webViewHeight = (int) (pActivity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.getContentHeight() * pActivity.getResources().getDisplayMetrics().density);
              int scrollY = pActivity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.getScrollY
                  ();
              // Bars are shown only when the whole article fits in the pager and it is scrolled
              // less than the bar's upward offset.
              if (webViewHeight <= pagerHeight && scrollY < (int) -pActivity.topBar.getY()) {
                pActivity.showTopBar();

                pActivity.showButtonBar();
              }
            }
          }
        } catch (Exception e) {
          // Any exception in the selection steps is logged rather than thrown back into the pager.
          ErrorLogger.logException(e, new StringBuilder().append("EXCEPTION in onPageSelected: "), "INOREADER");
        }
        break;
      case 1:
        PageFragment pFragment = (PageFragment) (target);

        try {

          // Ignore positions outside the article list

          if (position >= 0 && position < InoReaderApp.appState.articleList.size()) {
            // No index mapping in this mode; the pager position is the article index.
            InoReaderApp.appState.selectedIndex = (position);
            Logger3.log("INOREADER", "-->ARTICLE: " + InoReaderApp.appState.selectedIndex + " : " + InoReaderApp.appState.articleList.size());

            // Mark the newly selected article as read
            if (InoReaderApp.appState.isInSubscriptions((InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex)))) {
              // Same read-marking steps as kind 0, gated by readRecorded instead of resumedOnce.
              if (pFragment.readRecorded && InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;
                java.util.List list = new java.util.ArrayList();
                list.add(new NameValuePair((InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) ? "r" : "a", "user/-/state/com.google/read"));
                list.add(new NameValuePair("i", Long
                    .toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                ReaderUtils.editTag(InoReaderApp.appState.selectedIndex,
                    "", list);
                InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);

              }
            }

            int numRemaining = 3;
            if (InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size() - numRemaining && !InoReaderApp.appState.isSummarized) {
              // Near the end of the list, load more articles
              pFragment.loadArticles();
            }
          }
          // Called for every position, including out-of-range ones, with the raw pager position.
          pFragment.updateButtonStates(position);
          // The full-screen check is folded into this condition, so bars are considered only
          // outside full screen.
          if (pFragment.webViews.get(InoReaderApp.appState.selectedIndex) != null && pFragment.webViews.get(InoReaderApp.appState.selectedIndex).webView != null && (pFragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            int pagerHeight = pFragment.contentPager.getMeasuredHeight();
            int webViewHeight = (int) (pFragment.webViews.get(InoReaderApp.appState.selectedIndex).webView.getContentHeight() * pFragment.getActivity().getResources().getDisplayMetrics().density);
            int scrollY = pFragment.webViews.get(InoReaderApp.appState.selectedIndex).webView.getScrollY();
            if (webViewHeight <= pagerHeight && scrollY < (int) (-pFragment.topBar.getY())) {
              pFragment.showTopBar();
              pFragment.showButtonBar();
            }
          }
        } catch (Exception e) {
          ErrorLogger.logException(e, new StringBuilder().append("EXCEPTION in onPageSelected: "), "INOREADER");
        }
        break;
      default:
        SinglePageActivity sActivity = (SinglePageActivity) (target);
        try {
          // If this is the initial article mark it as read
          if (position == 0) {
            if (InoReaderApp.appState.isInSubscriptions(InoReaderApp.appState.currentArticle)) {
              if (sActivity.resumeHandled && InoReaderApp.appState.currentArticle.category_readed == 0) {
                InoReaderApp.appState.currentArticle.category_readed = 1;
                java.util.List list = new java.util.ArrayList();
                // Same two tag pairs as the list modes, built from currentArticle.
                list.add(new NameValuePair((InoReaderApp.appState.currentArticle.category_readed == 0) ? "r" : "a", "user/-/state/com.google/read"));
                list.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));

                ReaderUtils.editTag(-1, "", list);
                InoReaderApp.appState.decrementUnread(-1);
              }
            }
          }
          // Icons are refreshed for every selected position, not only page 0.
          sActivity.refreshIcons();
        } catch (Exception e) {
          ErrorLogger.logException(e, new StringBuilder().append("EXCEPTION in onPageSelected: "), "INOREADER");
        }
        break;
    }

  }
}
