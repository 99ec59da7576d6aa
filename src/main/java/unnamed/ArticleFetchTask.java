/*
 * Fetches reader data off the UI thread and applies the result to the shared app state. For type
 * 0, doInBackground loads a batch of articles, resets each article's seen flag and fills its
 * tag-free text. When grouping is on, it also inserts feed or date header entries into the batch.
 * For other types it turns one JSON response into a single article holding the full content.
 * onPostExecute runs on the UI thread and handles the result in the PageActivity branch or in
 * postToFragment. Both clear the owner's task field, append to InoReaderApp.appState.articleList,
 * remove entries with a negative visual, mark the selected article read and may add an end item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task type 0 loads a batch of articles and appends it to the shared article list; any other type
 * fetches one article's full content. Both paths pass a QueueState, whose running flag reports
 * success. The owner is PageActivity or, through the second constructor, PageFragment (its
 * contentLoadTask and readabilityTask).
 */
public final class ArticleFetchTask extends AsyncTask {
   /**
    * A value of 0 selects the batch load in doInBackground, onPostExecute and postToFragment;
    * every other value selects the full-content fetch, though only 1 changes the loading text in
    * the constructors.
    */
   public final int taskType;
   /**
    * The constructor that was used sets exactly one of pageActivity and pageFragment;
    * onPostExecute chooses its branch by testing pageFragment for null.
    */
   public final PageActivity pageActivity;
   public final PageFragment pageFragment;
   /**
    * For type 0 this is the list source passed to ArticleParser.loadArticlesFromList; for other
    * types it is the address given to InoReaderApiClient.getJson.
    */
   public final String source;

   /**
    * Only type 1 touches the UI here: the activity's loading text switches to the full-content
    * message, and any exception from that is logged and construction still completes.
    */
   public ArticleFetchTask(PageActivity activity, String source, int taskType) {
      this.taskType = taskType;
      this.source = source;
      this.pageActivity = activity;
      this.pageFragment = null;
      switch(taskType) {
      case 1:
         try {
            activity.loadArticlesText.setText(activity.getResources().getString(R.string.content_loading_full_content));
         } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("PageActivity GetInoFullArticleTask exception: "), "BBB");
         }
      default:
         break;
      }
   }

   /**
    * As the constructor above, for PageFragment. Type 1 changes the fragment's loading text.
    */
   public ArticleFetchTask(PageFragment fragment, String source, int taskType) {
      this.taskType = taskType;
      this.source = source;
      this.pageActivity = null;
      // Because pageFragment is non-null, onPostExecute hands the result to postToFragment instead
      // of the activity branch.
      this.pageFragment = fragment;
      if(taskType == 1) {
         try {
            fragment.loadArticlesText.setText(fragment.getResources().getString(R.string.content_loading_full_content));
         } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("PageFragment GetInoFullArticleTask exception: "), "BBB");
         }
      }
   }

   /** The context date headers are formatted with: the owner's activity. */
   public final Context dateContext() {
      // The constructors set exactly one owner, so the fragment branch is taken only for
      // fragment-built tasks.
      return this.pageActivity != null ? this.pageActivity.currentActivity : this.pageFragment.activity;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      switch(this.taskType) {
      case 0: {
         // A false running flag on the returned state marks a failed load, which both result paths
         // treat as the fallback case.
         QueueState state = ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize, this.source, null);
         Vector queue = state.queue;
         // If the task was cancelled during the load, the batch is emptied and marked failed, so
         // the loops below do nothing; the result paths also check isCancelled themselves.
         if(this.isCancelled()) {
            state.running = false;
            queue.clear();
         }

         Iterator loadedArticles = queue.iterator();

         while(loadedArticles.hasNext()) {
            InoFeedArticle loaded = (InoFeedArticle)loadedArticles.next();
            // Real articles get category_seen 0 while headers get 1; textContent keeps a tag-free
            // copy of content.
            loaded.category_seen = 0;
            loaded.textContent = ArticleTextUtils.stripHtml(loaded.content);

            try {
               // If canMarkRead throws, canBeMarked keeps the value the parsed article already
               // had.
               loaded.canBeMarked = InoReaderApp.appState.canMarkRead(loaded);
            } catch (Exception e) {
               ;
            }
         }

         // Grouping headers are added only when the list shows no search results and a grouping mode is set:
         // 1 groups by feed, 2 by date.
         if(!InoReaderApp.appState.searchApplied && InoReaderApp.settings.articlesGroup != 0) {
            // previous is the batch article from the last pass. After set and add the cursor sits
            // past the re-added article, so next() returns the following batch article, and
            // inserted headers are never visited or used as previous.
            InoFeedArticle previous = null;
            ListIterator iterator = queue.listIterator(0);

            // Insert a feed header (1001) or a date header (1002) in front of each new group.
            while(iterator.hasNext()) {
               InoFeedArticle current = (InoFeedArticle)iterator.next();
               // Feed headers are added only when grouping by feed with a non-zero filter, and
               // only when the current stream id neither starts with feed/ nor ends in the
               // annotated, recently-read or saved-web-pages states.
               if(InoReaderApp.settings.articlesGroup == 1 && InoReaderApp.settings.articlesFilter != 0 && !InoReaderApp.appState.currentArticleId.startsWith("feed/") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/annotated") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/recently-read") && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
                  if(previous != null) {
                     // A new feed group starts when origin_id differs from the previous article's
                     // origin_id.
                     if(previous.visual != 1001 && !previous.origin_id.equals(current.origin_id)) {
                        InoFeedArticle header = new InoFeedArticle();
                        header.visual = 1001;
                        header.origin_id = current.origin_id;
                        header.origin_title = current.origin_title;
                        header.timestampUsec = current.timestampUsec;
                        header.crawlTimeMsec = current.crawlTimeMsec;
                        header.category_seen = 1;
                        header.category_readed = 1;

                        try {
                           // The header's image comes from the first subscription whose label
                           // equals origin_id; with no match, or if the loop throws, hrefImageUrl
                           // stays unset.
                           Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();

                           while(subscriptions.hasNext()) {
                              ArticleState subscription = (ArticleState)subscriptions.next();
                              if(header.origin_id.equals(subscription.label)) {
                                 header.hrefImageUrl = subscription.source;
                                 break;
                              }
                           }
                        } catch (Exception e) {
                           ;
                        }

                        // set replaces the article that next() just returned with the header, and
                        // add puts that article back right after it. For example, batch [A(f1),
                        // B(f2)] becomes [A, H(f2), B].
                        iterator.set(header);
                        iterator.add(current);
                     }
                  } else {
                     try {
                        // For the first batch article the comparison is with the list already on
                        // screen. A header goes in when that list is empty, or when its last entry
                        // is a plain article (visual 0) from another feed, or when the last entry
                        // is a -101 item and the entry before it is from another feed. Any
                        // exception here skips the header.
                        if(InoReaderApp.appState.articleList.size() == 0 || InoReaderApp.appState.articleList.lastElement().visual == 0 && !InoReaderApp.appState.articleList.lastElement().origin_id.equals(current.origin_id) || InoReaderApp.appState.articleList.lastElement().visual == -101 && InoReaderApp.appState.articleList.size() > 1 && !InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2).origin_id.equals(current.origin_id)) {
                           InoFeedArticle header = new InoFeedArticle();
                           header.visual = 1001;
                           header.origin_id = current.origin_id;
                           header.origin_title = current.origin_title;
                           header.timestampUsec = current.timestampUsec;
                           header.crawlTimeMsec = current.crawlTimeMsec;
                           header.category_seen = 1;
                           header.category_readed = 1;

                           try {
                              Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();

                              while(subscriptions.hasNext()) {
                                 ArticleState subscription = (ArticleState)subscriptions.next();
                                 if(header.origin_id.equals(subscription.label)) {
                                    header.hrefImageUrl = subscription.source;
                                    break;
                                 }
                              }
                           } catch (Exception e) {
                              ;
                           }

                           iterator.set(header);
                           iterator.add(current);
                        }
                     } catch (Exception e) {
                        ;
                     }
                  }
               }

               // Date grouping skips the filter and stream checks that feed grouping uses. Two
               // articles share a group when formatArticleDate returns the same string for both.
               if(InoReaderApp.settings.articlesGroup == 2) {
                  if(previous != null) {
                     if(previous.visual != 1002 && (!ReaderSession.formatArticleDate(this.dateContext(), previous).equals(ReaderSession.formatArticleDate(this.dateContext(), current)))) {
                        InoFeedArticle header = new InoFeedArticle();
                        header.visual = 1002;
                        // The header's title is the date text that formatArticleDate gives for the
                        // first article of the group.
                        header.title = ReaderSession.formatArticleDate(this.dateContext(), current);
                        header.origin_id = current.origin_id;
                        header.origin_title = current.origin_title;
                        header.timestampUsec = current.timestampUsec;
                        header.crawlTimeMsec = current.crawlTimeMsec;
                        header.category_seen = 1;
                        header.category_readed = 1;

                        try {
                           Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();

                           while(subscriptions.hasNext()) {
                              ArticleState subscription = (ArticleState)subscriptions.next();
                              if(header.origin_id.equals(subscription.label)) {
                                 header.hrefImageUrl = subscription.source;
                                 break;
                              }
                           }
                        } catch (Exception e) {
                           ;
                        }

                        iterator.set(header);
                        iterator.add(current);
                     }
                  } else {
                     try {
                        // This is the same first-article test as for feed headers, but it compares
                        // formatted dates of the on-screen tail instead of origin_id.
                        if(InoReaderApp.appState.articleList.size() == 0 || InoReaderApp.appState.articleList.lastElement().visual == 0 && (!ReaderSession.formatArticleDate(this.dateContext(), InoReaderApp.appState.articleList.lastElement()).equals(ReaderSession.formatArticleDate(this.dateContext(), current))) || InoReaderApp.appState.articleList.lastElement().visual == -101 && InoReaderApp.appState.articleList.size() > 1 && !ReaderSession.formatArticleDate(this.dateContext(), InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2)).equals(ReaderSession.formatArticleDate(this.dateContext(), current))) {
                           InoFeedArticle header = new InoFeedArticle();
                           header.visual = 1002;
                           header.title = ReaderSession.formatArticleDate(this.dateContext(), current);
                           header.origin_id = current.origin_id;
                           header.origin_title = current.origin_title;
                           header.timestampUsec = current.timestampUsec;
                           header.crawlTimeMsec = current.crawlTimeMsec;
                           header.category_seen = 1;
                           header.category_readed = 1;

                           try {
                              Iterator subscriptions = InoReaderApp.appState.subscriptionList.iterator();

                              while(subscriptions.hasNext()) {
                                 ArticleState subscription = (ArticleState)subscriptions.next();
                                 if(header.origin_id.equals(subscription.label)) {
                                    header.hrefImageUrl = subscription.source;
                                    break;
                                 }
                              }
                           } catch (Exception e) {
                              ;
                           }

                           iterator.set(header);
                           iterator.add(current);
                        }
                     } catch (Exception e) {
                        ;
                     }
                  }
               }

               previous = current;
            }
         }

         // The batch is returned with its headers in place; nothing reaches articleList until a
         // result path appends it.
         return state;
      }
      default: {
         // running starts true and is set false on a null response or on any exception. The single
         // article is added as the last step of the try, so a failure leaves the queue empty.
         QueueState result = new QueueState();
         result.running = true;
         InoReaderApiClient client = new InoReaderApiClient();

         try {
            JSONObject json = client.getJson(this.source);
            if(json == null) {
               result.running = false;
            } else {
               InoFeedArticle article = new InoFeedArticle();
               // Fields that are missing or JSON null leave the article's content or direction
               // unset.
               if(!json.isNull("content")) {
                  article.content = json.getString("content");
                  article.content = article.content.replace("href=\"//", "href=\"https://");
                  article.content = article.content.replace("href=\'//", "href=\'https://");
               }

               if(!json.isNull("direction")) {
                  article.direction = json.getString("direction");
               }

               result.queue.add(article);
            }
         } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            result.running = false;
         } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            result.running = false;
         }

         return result;
      }
      }
   }

   @Override
   public final void onPostExecute(Object object) {
      if(this.pageFragment != null) {
         this.postToFragment((QueueState)object);
         return;
      }
      PageActivity activity = this.pageActivity;
      switch(this.taskType) {
      case 0: {
         QueueState state = (QueueState)object;
         // contentTask is cleared before any check, so it is null after every outcome, including
         // cancel and an expired token.
         activity.contentTask = null;

         if (!InoReaderApp.tokenExpired) {
            if (!isCancelled()) {
               Vector loaded = state.queue;
               // A failed load resets the scroll position and redraws the list and does not append
               // anything.
               if(!state.running) {
                  InoReaderApp.appState.articleScrollY = 0;
                  // A failed network load falls back to the local database from the first row.
                  InoReaderApp.appState.loadedCount = 0;
                  activity.renderArticleList();
               } else {
                  if(loaded.size() > 0) {
                     if(InoReaderApp.appState.articleList.size() == 0) {
                        // lastSyncTime, in seconds, is stamped only when this batch is the first
                        // to fill an empty list.
                        InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
                     }

                     for(int i = 0; i < loaded.size(); ++i) {
                        InoReaderApp.appState.articleList.add((InoFeedArticle)loaded.get(i));
                     }

                     // A batch shorter than initialCount is treated as the last page: isSummarized
                     // is set and streamContinuation is overwritten. With initialCount 20, a batch
                     // of 7 ends paging and a batch of exactly 20 does not.
                     if(loaded.size() < InoReaderApp.settings.initialCount) {
                        Logger2.info("INOREADER", "==== PAGE DONE 2 ====");
                        InoReaderApp.appState.isSummarized = true;
                        InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
                     }

                     if(InoReaderApp.appState.currentArticleId.equals("/article/") || InoReaderApp.appState.selectedIndex == 0) {
                        // If entry 0 has id 0 and more entries follow, the selection moves to
                        // index 1, so the entry marked read below is the next one.
                        if(InoReaderApp.appState.selectedIndex == 0 && InoReaderApp.appState.articleList.get(0).id == 0L && InoReaderApp.appState.articleList.size() > 1) {
                           InoReaderApp.appState.selectedIndex = 1;
                        }

                        // The read mark is applied locally first and then sent through editTag,
                        // with action a on the read state and the article id.
                        if(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
                           InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;
                           ArrayList tagParams = new ArrayList();
                           tagParams.add(new NameValuePair("a", "user/-/state/com.google/read"));
                           tagParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                           ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", tagParams);
                        }

                        activity.refreshArticleBars(InoReaderApp.appState.selectedIndex);
                     }
                  } else {
                     Logger2.info("INOREADER", "==== PAGE DONE 3 ====");
                     InoReaderApp.appState.isSummarized = true;
                     InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
                  }

                  // isOnline is cleared after every successful load, whether or not articles
                  // arrived.
                  InoReaderApp.appState.isOnline = false;
               }

               activity.loadContentLayout.setVisibility(View.GONE);
               activity.contentPager.setVisibility(View.VISIBLE);
               boolean removed = false;
               // All entries with a visual below zero, such as -101 items, are removed from the
               // whole list; removed records whether any were found.
               Iterator items = InoReaderApp.appState.articleList.iterator();

               while(items.hasNext()) {
                  if(((InoFeedArticle)items.next()).visual < 0) {
                     items.remove();
                     removed = true;
                  }
               }

               Logger2.info("INOREADER", "--- RemoveNonArticleItems:" + removed);
               if(activity.pagerAdapter != null) {
                  activity.pagerAdapter.notifyDataSetChanged();
               }

               // The index is checked against the list size because the removals above can shrink
               // the list below it.
               if(removed && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                  if(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
                     InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;
                     ArrayList tagParams = new ArrayList();
                     InoFeedArticle selected = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                     String action = "a";
                     if(selected.category_readed == 0) {
                        action = "r";
                     }

                     tagParams.add(new NameValuePair(action, "user/-/state/com.google/read"));
                     tagParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
                     ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", tagParams);
                     // Only this mark, made after a removal, also lowers the unread count; the
                     // first-article mark above does not.
                     InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);
                  }

                  activity.invalidateOptionsMenu();
                  activity.refreshArticleBars(InoReaderApp.appState.selectedIndex);
               }

               // On a finished stream, a list view gets discoverItem appended after the cleanup,
               // so it stays as the last entry; single-article mode only refreshes the pager.
               if(InoReaderApp.appState.isSummarized) {
                  if(InoReaderApp.appState.currentArticleId.equals("/article/")) {
                     activity.pagerAdapter.notifyDataSetChanged();
                  } else {
                     InoReaderApp.appState.articleList.add(InoReaderApp.appState.discoverItem);
                     activity.pagerAdapter.notifyDataSetChanged();
                  }
               }

               // A cached link that contains /c/ opens CommentsActivity. The text after /c/ is
               // parsed as the comment id, so a link ending /c/42 gives 42; a non-numeric tail
               // keeps 0 and logs a warning.
               if(InoReaderApp.appState.cacheManager.link.contains("/c/")) {
                  if(InoReaderApp.appState.articleList.size() <= 1) {
                     InoReaderApp.appState.selectedIndex = 0;
                  }

                  try {
                     // Page 0's fragment is stored in pageViews before the comments screen opens;
                     // any exception from this is ignored.
                     activity.pageViews.put(0, (ContentFragment)activity.pagerAdapter.getItem(0));
                  } catch (Exception e) {
                     ;
                  }

                  Intent commentsIntent = new Intent(activity.getApplicationContext(), CommentsActivity.class);
                  activity.startActivity(commentsIntent);
                  int commentId = 0;

                  try {
                     commentId = Integer.parseInt(InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/c/") + 3, InoReaderApp.appState.cacheManager.link.length()));
                  } catch (NumberFormatException e) {
                     Logger2.warn("INOREADER", "PageActivity: invalid comment id in notification link: " + InoReaderApp.appState.cacheManager.link);
                  }

                  // After one second, a ViewUpdateTask of type 8 runs with this task and the
                  // parsed comment id.
                  activity.contentPager.postDelayed(new ViewUpdateTask(this, commentId, 8), 1000L);
               }

               // Outside fullscreen, the page is scrolled at
               // least as far as the top bar has moved up. For example, a bar at y = -56 raises
               // scrollY to 56.
               if((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && activity.pageViews.get(InoReaderApp.appState.selectedIndex) != null && activity.pageViews.get(InoReaderApp.appState.selectedIndex).webView != null && activity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.getScrollY() < (int)(-activity.topBar.getY())) {
                  activity.pageViews.get(InoReaderApp.appState.selectedIndex).webView.scrollTo(0, (int)(-activity.topBar.getY()));
               }
            }

         } else {
            // With an expired token, errorCode is reset and the activity finishes without using
            // the batch.
            InoReaderApp.appState.errorCode = 0;
            activity.finish();
         }
      }
      break;
      default:
       // This is the full-content result for the activity; mobilizeTask is cleared before the
       // token check.
       QueueState state = (QueueState) object;
       activity.mobilizeTask = null;

       if (InoReaderApp.tokenExpired) {
         activity.finish();

       } else {
         Vector results = state.queue;
         InoFeedArticle article;
         BottomPopup popup;
         if (!state.running) {
           // A failed fetch shows a 3-second toast in the theme's white and red colours and leaves
           // the article unchanged.
           ToastUtil.show(activity.currentPage, activity.getResources().getString(R.string.error_toast_full_content), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
         } else if (results.size() == 1) {
           // Content is applied only for exactly one result and a pendingIndex inside the list; an
           // index of -1 or beyond the end drops the result.
           if (activity.pendingIndex >= 0 && activity.pendingIndex < InoReaderApp.appState.articleList.size()) {
             article = InoReaderApp.appState.articleList.get(activity.pendingIndex);
             // Any translation is undone first: title and direction go back to their saved
             // originals and translationStatus goes to 0, and then content and webContent take the
             // fetched HTML.
             if (article.originalTitle != null) {
               article.title = article.originalTitle;
             }

             if (article.originalDirection != null) {
               article.direction = article.originalDirection;
             }

             article.translationStatus = 0;
             article.content = ((InoFeedArticle) results.get(0)).content;
             article.webContent = ((InoFeedArticle) results.get(0)).content;
             // Setting pendingIndex to -1 marks the request as handled, so a later result cannot
             // overwrite this article.
             activity.pendingIndex = -1;
             // When playbackState is 2, playback is reset and a RemoteTaskRunner of type 15 is
             // posted to the main handler.
             if (activity.playbackState == 2) {
               activity.resetMediaPlayback();
               InoReaderApp.mainHandler.post(new RemoteTaskRunner(15, this));
             }

             // A Free plan sees the upgrade popup only while the shared preference named by its id
             // is false.
             if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.plan != null && InoReaderApp.appState.account.plan.equals("Free") && !InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", 0).getBoolean("popup_article_free_mobilize", false)) {
               JSONObject popupConfig = new JSONObject();

               try {
                 popupConfig.put("id", "popup_article_free_mobilize");
                 popupConfig.put("title", activity.getString(R.string.text_1042));
                 popupConfig.put("button_caption", activity.getString(R.string.menu_item_update_to_pro));
                 popupConfig.put("button_action_upgrade", "YES");
                 popupConfig.put("link_caption", activity.getString(R.string.text_1043));
                 popupConfig.put("link_url", "https://links.example/persist-full-content");
               } catch (JSONException e) {
                 ;
               }

               popup = new BottomPopup();
               popup.show(activity.currentActivity, popupConfig, new DateSelectedCallback(6, this));
             } else if (InoReaderApp.appState.isProAccount() && !InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", 0).getBoolean("popup_article_mobilize", false)) {
               JSONObject popupConfig = new JSONObject();

               try {
                 popupConfig.put("id", "popup_article_mobilize");
                 popupConfig.put("image", "mobilize");
                 popupConfig.put("title", activity.getString(R.string.text_1044));
                 popupConfig.put("subtitle", activity.getString(R.string.text_1045));
                 popupConfig.put("button_caption", activity.getString(R.string.text_1046));
               } catch (JSONException e) {
                 ;
               }

               popup = new BottomPopup();
               popup.show(activity.currentActivity, popupConfig, new BillingConfig(28));
             }
           }
         }

         // Restoring the pager and refreshing the bars run after every outcome that did not hit an
         // expired token, including failures; exceptions are swallowed.
         try {
           activity.loadContentLayout.setVisibility(View.GONE);
           activity.contentPager.setVisibility(View.VISIBLE);
           activity.pagerAdapter.notifyDataSetChanged();
           activity.refreshArticleBars(InoReaderApp.appState.selectedIndex);
         } catch (Exception e) {
           ;
         }
       }
      }
   }

   /**
    * The result for a PageFragment owner. Type 0 appends the batch like the PageActivity path, with
    * the fragment's end-of-stream item; any other type applies the full content to the article at
    * readabilityArticleIdx.
    */
   public final void postToFragment(QueueState state) {
      PageFragment fragment = this.pageFragment;
      // The task field that matches the type is cleared before anything else, on every outcome.
      if(this.taskType == 0) {
         fragment.contentLoadTask = null;
      } else {
         fragment.readabilityTask = null;
      }

      // An ended session closes the main screen before any result is used.
      if(InoReaderApp.tokenExpired) {
         if(fragment.getActivity() instanceof MainActivity) {
            fragment.getActivity().finish();
         }
         return;
      }

      // This full-content path mirrors the activity's, using readabilityArticleIdx instead of
      // pendingIndex and without playback handling or popups.
      if(this.taskType != 0) {
         if(!state.running) {
            ToastUtil.show(fragment.activity, fragment.getResources().getString(R.string.error_toast_full_content), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
         } else if(state.queue.size() == 1 && fragment.readabilityArticleIdx >= 0 && fragment.readabilityArticleIdx < InoReaderApp.appState.articleList.size()) {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(fragment.readabilityArticleIdx);
            if(article.originalTitle != null) {
               article.title = article.originalTitle;
            }
            if(article.originalDirection != null) {
               article.direction = article.originalDirection;
            }
            article.translationStatus = 0;
            article.content = ((InoFeedArticle)state.queue.get(0)).content;
            article.webContent = ((InoFeedArticle)state.queue.get(0)).content;
            fragment.readabilityArticleIdx = -1;
         }

         try {
            fragment.loadContentLayout.setVisibility(View.GONE);
            fragment.contentPager.setVisibility(View.VISIBLE);
            fragment.pagerAdapter.notifyDataSetChanged();
            fragment.updateButtonStates(InoReaderApp.appState.selectedIndex);
         } catch (Exception e) {
            ;
         }
         return;
      }

      // A cancelled batch is dropped after its task field has been cleared.
      if(isCancelled()) {
         return;
      }

      Vector loaded = state.queue;
      if(!state.running) {
         // A failed network load falls back to the local database from the first row.
         InoReaderApp.appState.articleScrollY = 0;
         InoReaderApp.appState.isOnline = false;
         // Unlike the activity path, loadedCount is left alone and loadArticlesFromServer is
         // called again with isOnline false.
         fragment.loadArticlesFromServer();
         return;
      }

      if(loaded.size() > 0) {
         if(InoReaderApp.appState.articleList.size() == 0) {
            InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
         }

         for(int i = 0; i < loaded.size(); ++i) {
            InoReaderApp.appState.articleList.add((InoFeedArticle)loaded.get(i));
         }

         if(loaded.size() < InoReaderApp.settings.initialCount) {
            Logger2.info("INOREADER", "==== PAGE DONE 2 ====");
            InoReaderApp.appState.isSummarized = true;
            InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
         }

         // In single-article mode, or with the first item selected, the first article is marked
         // read locally and on the server as soon as it arrives.
         if(InoReaderApp.appState.currentArticleId.equals("/article/") || InoReaderApp.appState.selectedIndex == 0) {
            // Unlike the activity path, index 0 is marked here even when its id is 0.
            if(InoReaderApp.appState.articleList.get(0).category_readed == 0) {
               InoReaderApp.appState.articleList.get(0).category_readed = 1;
               ArrayList tagParams = new ArrayList();
               tagParams.add(new NameValuePair("a", "user/-/state/com.google/read"));
               tagParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(0).id)));
               ReaderUtils.editTag(0, "", tagParams);
            }
            fragment.updateButtonStates(0);
         }
      } else {
         Logger2.info("INOREADER", "==== PAGE DONE 3 ====");
         InoReaderApp.appState.isSummarized = true;
         InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
      }
      // As in the activity path, isOnline is cleared after any successful load.
      InoReaderApp.appState.isOnline = false;

      fragment.loadContentLayout.setVisibility(View.GONE);
      fragment.contentPager.setVisibility(View.VISIBLE);

      // Entries with a negative visual are dropped before the end item is added, so at most one
      // stays, and last. The current article is marked read only when something was removed.
      boolean removed = false;
      Iterator items = InoReaderApp.appState.articleList.iterator();
      while(items.hasNext()) {
         if(((InoFeedArticle)items.next()).visual < 0) {
            items.remove();
            removed = true;
         }
      }

      if(removed && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
         InoFeedArticle selected = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
         if(selected.category_readed == 0) {
            selected.category_readed = 1;
            ArrayList tagParams = new ArrayList();
            tagParams.add(new NameValuePair("a", "user/-/state/com.google/read"));
            tagParams.add(new NameValuePair("i", Long.toString(selected.id)));
            ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", tagParams);
            InoReaderApp.appState.decrementUnread(InoReaderApp.appState.selectedIndex);
         }

         fragment.getActivity().invalidateOptionsMenu();
         fragment.updateButtonStates(InoReaderApp.appState.selectedIndex);
      }

      // The end-of-stream item, chosen as ArticlePageLoader does for this fragment.
      if(InoReaderApp.appState.isSummarized && !InoReaderApp.appState.currentArticleId.equals("/article/")) {
         // readLaterItem is used unless the account exists, is Pro, has the current stream as a
         // source and uses sort order 0; in that case libraryItem is added instead.
         if(InoReaderApp.appState.account == null || !InoReaderApp.appState.isProAccount() || !InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId) || InoReaderApp.settings.articlesSortOrder != 0) {
            InoReaderApp.appState.articleList.add(InoReaderApp.appState.readLaterItem);
         } else {
            InoReaderApp.appState.articleList.add(InoReaderApp.appState.libraryItem);
         }
      }

      if(fragment.pagerAdapter != null) {
         fragment.pagerAdapter.notifyDataSetChanged();
      }

      // A comment link opens the comments screen, which then gets the comment to highlight.
      if(InoReaderApp.appState.cacheManager.link.contains("/c/")) {
         // A list with at most one entry resets the selection to 0 before the comments screen
         // opens.
         if(InoReaderApp.appState.articleList.size() <= 1) {
            InoReaderApp.appState.selectedIndex = 0;
         }

         fragment.startActivity(new Intent(fragment.getActivity().getApplicationContext(), CommentsActivity.class));
         int commentId = 0;
         try {
            // The substring runs to the end of the link, so a link ending /c/7 gives comment id 7.
            commentId = Integer.parseInt(InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/c/") + 3));
         } catch (NumberFormatException e) {
            Logger2.warn("INOREADER", "PageFragment: invalid comment id in notification link: " + InoReaderApp.appState.cacheManager.link);
         }
         fragment.contentPager.postDelayed(new ViewUpdateTask(this, commentId, 8), 1000L);
      }

      // Outside fullscreen the page is scrolled at least as far as the top bar has moved up.
      ContentFrameFragment page = fragment.webViews.get(InoReaderApp.appState.selectedIndex);
      // For example, with the top bar at y = -40 and the page at scrollY 10, the page is scrolled
      // to 40.
      if((fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && page != null && page.webView != null && page.webView.getScrollY() < (int)(-fragment.topBar.getY())) {
         page.webView.scrollTo(0, (int)(-fragment.topBar.getY()));
      }
   }
}
