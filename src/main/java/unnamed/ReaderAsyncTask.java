/*
 * Runs one of seven network requests on AsyncTask's background thread and applies the result to
 * the screen that started it, chosen by mode. Each constructor fixes mode, owner and url, and some
 * also set payload. doInBackground switches on mode, calls InoReaderApiClient, and turns the reply
 * into a Boolean, String, FlaggedList or FeedResult. onPostExecute then switches on the same mode
 * and casts both result and owner back to the types that mode expects. payload is the state shared
 * between the two phases: it carries request input in, and modes 1, 5 and the default replace it
 * with reply data that onPostExecute reads.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ActionShareActivity;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask is used with raw types, so params, progress and result are all Object; each
 * doInBackground branch must return exactly the type its onPostExecute case casts to, or the cast
 * fails at runtime.
 */
public final class ReaderAsyncTask extends AsyncTask {
   // Selects which request this task runs and how its result is handled.
   public final int mode;
   /**
    * The screen that receives the result. Its runtime type must match mode: ActionShareActivity
    * for 0, ArticlesFragment for 1, CatalogFragment for 2, CommentsActivity for 3,
    * DiveInSubscriptionsFragment for 4, and UserListFragment for 5 and the default.
    */
   public final Object owner;
   /**
    * For mode 4 this is the label under which the fetched feeds are stored, not the address
    * fetched. In the default branch it is a channel id that is appended to the subscribe endpoint
    * and later matched against user ids.
    */
   public final String url;
   /**
    * Not final because both phases may overwrite it. It starts as request input (a feed address,
    * form params or a feeds URL) and can end holding an error text, a JSONObject or the raw server
    * answer.
    */
   public Object payload;

   /**
    * Builds a mode 0 quick-add subscription for a shared feed address.
    */
   public ReaderAsyncTask(ActionShareActivity activity, String feedUrl) {
      this.mode = 0;
      this.owner = activity;

      String quickAddUrl = null;
      try {
         // The address is URL-encoded as UTF-8 so that characters such as '?' or '&' inside it
         // cannot split the query string.
         quickAddUrl = InoReaderApp.apiBaseUrl + "subscription/quickadd?quickadd=feed/" + URLEncoder.encode(feedUrl, "utf-8");
      } catch (UnsupportedEncodingException e) {
         // the url stays null when the feed address cannot be encoded
      }
      this.url = quickAddUrl;

      // Keeps the unencoded address so that the success toast can show it as the user gave it.
      this.payload = feedUrl;
   }

   /**
    * payload stays null here until doInBackground fills it, so this fits only modes that need no
    * input payload.
    */
   public ReaderAsyncTask(Fragment fragment, String url, int mode) {
      this.mode = mode;
      this.owner = fragment;
      this.url = url;
   }

   /**
    * Mode 4 constructor: url becomes the label key, and feedsUrl, kept in payload, is the address
    * actually requested.
    */
   public ReaderAsyncTask(DiveInSubscriptionsFragment fragment, String url, String feedsUrl) {
      this.mode = 4;
      this.owner = fragment;
      this.url = url;
      this.payload = feedsUrl;
      // Shows the loading view at once on the calling thread, so the task has to be built on the
      // UI thread; onPostExecute hides the view again.
      fragment.loadContentLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Used by the modes that post form parameters, such as 2 and 3, where params becomes the
    * payload that doInBackground casts back to ArrayList.
    */
   public ReaderAsyncTask(Object owner, String url, ArrayList params, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.url = url;
      this.payload = params;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      // Runs off the UI thread, so no branch here touches views; all UI work waits for
      // onPostExecute.
      switch(this.mode) {
      case 0: {
         JSONObject response = (new InoReaderApiClient()).getJson(this.url);
         int numResults;
         // A missing reply, or one without streamId, counts as zero results.
         if(response != null && !response.isNull("streamId")) {
            try {
               numResults = response.getInt("numResults");
            } catch (JSONException e) {
               Logger2.logError("INOREADER JSON Parser", "Error parsing data " + e.toString());
               numResults = 0;
            } catch (OutOfMemoryError e) {
               Logger2.logError("INOREADER JSON Parser", "Error parsing data " + e.toString());
               numResults = 0;
            }
         } else {
            numResults = 0;
         }

         // Succeeds only when exactly one result came back; a count of 0 or 2 both report failure.
         return Boolean.valueOf(numResults == 1);
      }
      case 1: {
         String answer = InoReaderApiClient.getText(InoReaderApp.appState.userKey, this.url);
         ViewUtils2.setTextOnTarget("Answer: ", answer, "INOREADER");
         boolean saved;
         if(answer == null) {
            saved = false;
         } else if(answer.contains("Error")) {
            this.payload = answer.substring(answer.indexOf("Error=") + 6, answer.length());
            saved = false;
         } else {
            // Only the exact answer OK counts as saved; any other text, including OK with extra
            // characters, is a failure.
            saved = answer.equals("OK");
         }

         return Boolean.valueOf(saved);
      }
      case 2: {
         String answer = null;

         try {
            // Any exception leaves answer null. onPostExecute then builds a JSONObject from it,
            // which ends in a caught exception and the failure toast.
            answer = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, this.url, (ArrayList)this.payload);
         } catch (Exception e) {
         }

         return answer;
      }
      case 3: {
         ArrayList requestParams = (ArrayList)this.payload;
         FlaggedList result = new FlaggedList();
         result.success = false;
         result.items = new Vector();
         // The result starts as a success; only a null reply, a parse error or cancellation below
         // clears it.
         result.success = true;
         InoReaderApiClient apiClient = new InoReaderApiClient();
         JSONObject response = null;

         try {
            response = apiClient.postJson(this.url, requestParams);
            if(response == null) {
               result.success = false;
            } else {
               // A reply without a comments array throws JSONException, which is handled below.
               JSONArray comments = response.getJSONArray("comments");

               for(int i = 0; i < comments.length(); ++i) {
                  InoArticleComment comment = new InoArticleComment();
                  JSONObject item = comments.getJSONObject(i);
                  // Each field is copied only when it is present and not JSON null, so absent
                  // fields keep the defaults of InoArticleComment.
                  if(!item.isNull("commentBody")) {
                     comment.commentBody = item.getString("commentBody");
                  }

                  if(!item.isNull("userProfilePicture")) {
                     comment.commentPic = item.getString("userProfilePicture");
                  }

                  if(!item.isNull("userUserName")) {
                     comment.commentUser = item.getString("userUserName");
                  }

                  if(!item.isNull("userRealName")) {
                     comment.commentRealName = item.getString("userRealName");
                  }

                  if(!item.isNull("id")) {
                     // Numeric fields are read with getString and then parsed, so both JSON
                     // numbers and numeric strings work. A non-numeric value throws
                     // NumberFormatException, which the generic catch turns into a failed list.
                     comment.commentId = Integer.parseInt(item.getString("id"));
                  }

                  if(!item.isNull("parentId")) {
                     comment.commentParentId = Integer.parseInt(item.getString("parentId"));
                  }

                  if(!item.isNull("rootId")) {
                     comment.commentRootId = Integer.parseInt(item.getString("rootId"));
                  }

                  if(!item.isNull("commentDate")) {
                     comment.commentDate = Integer.parseInt(item.getString("commentDate"));
                  }

                  if(!item.isNull("likesCount")) {
                     comment.commentLikes = Integer.parseInt(item.getString("likesCount"));
                  }

                  if(!item.isNull("userId")) {
                     comment.commentUserId = Integer.parseInt(item.getString("userId"));
                  }

                  if(!item.isNull("privacy")) {
                     comment.commentPrivacy = Integer.parseInt(item.getString("privacy"));
                  }

                  if(!item.isNull("isFlaggedByUser")) {
                     comment.commentFlag = Integer.parseInt(item.getString("isFlaggedByUser"));
                  }

                  if(!item.isNull("flagsCount")) {
                     comment.commentFlagCount = Integer.parseInt(item.getString("flagsCount"));
                  }

                  if(!item.isNull("isDeleted")) {
                     comment.isDeleted = Integer.parseInt(item.getString("isDeleted"));
                  }

                  if(!item.isNull("isBroadcast")) {
                     comment.isBroadcast = Integer.parseInt(item.getString("isBroadcast"));
                  }

                  if(!item.isNull("isLikedByUser")) {
                     comment.isLikedByUser = Integer.parseInt(item.getString("isLikedByUser"));
                  }

                  if(!item.isNull("broadcastTeams")) {
                     JSONArray teams = item.getJSONArray("broadcastTeams");

                     for(int j = 0; j < teams.length(); ++j) {
                        // Team entries are stored as their string form, whatever their JSON type.
                        comment.broadcastTeams.add(teams.get(j).toString());
                     }
                  }

                  result.items.add(comment);
               }
            }
         } catch (JSONException e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            result.success = false;
            // A reply that is exactly {"items":null} has no comments array, yet it is treated as a
            // successful empty list.
            if(response != null && response.toString().equals("{\"items\":null}")) {
               result.success = true;
            }
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            result.success = false;
         }

         // A cancelled task reports failure with no items, even when the request itself succeeded.
         // AsyncTask sends the result of a cancelled task to onCancelled instead of onPostExecute.
         if(this.isCancelled()) {
            result.success = false;
            result.items.clear();
         }

         return result;
      }
      case 4: {
         String feedsUrl = (String)this.payload;
         FeedResult result = new FeedResult();
         // feeds is the same Vector as result.feeds, so adding to it or clearing it changes the
         // returned result.
         Vector feeds = result.feeds;
         result.success = true;
         InoReaderApiClient apiClient = new InoReaderApiClient();
         JSONObject response = null;

         try {
            // Posts with no parameters to the feeds address held in payload, not to url.
            response = apiClient.postJson(feedsUrl, null, new int[0][]);
            if(response != null) {
               JSONArray feedArray = response.getJSONArray("feeds");

               for(int i = 0; i < feedArray.length(); ++i) {
                  JSONObject item = feedArray.getJSONObject(i);
                  CategoriesChild child = new CategoriesChild();
                  if(!item.isNull("title")) {
                     child.title = item.getString("title").toString();
                  }

                  if(!item.isNull("description")) {
                     child.description = item.getString("description").toString();
                  }

                  if(!item.isNull("xmlUrl")) {
                     child.xmlUrl = item.getString("xmlUrl").toString();
                  }

                  if(!item.isNull("iconUrl")) {
                     child.iconUrl = item.getString("iconUrl").toString();
                  }

                  if(!item.isNull("imageUrl")) {
                     child.imageUrl = item.getString("imageUrl").toString();
                  }

                  if(!item.isNull("subscribers")) {
                     child.subscribers = item.getInt("subscribers");
                  }

                  // An empty-string articlesPerWeek is skipped because getInt would throw on it
                  // and abort the whole list.
                  if(!item.isNull("articlesPerWeek") && !item.getString("articlesPerWeek").isEmpty()) {
                     child.articlesPerWeek = item.getInt("articlesPerWeek");
                  }

                  feeds.add(child);
               }
            } else {
               result.success = false;
            }
         } catch (JSONException e) {
            Logger2.logError("INOREADER", "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
            result.success = false;
            // Same special case as in mode 3: a reply of exactly {"items":null} counts as an empty
            // success.
            if(response != null && response.toString().equals("{\"items\":null}")) {
               result.success = true;
            }
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            result.success = false;
         }

         if(this.isCancelled()) {
            result.success = false;
            feeds.clear();
         } else if(result.success) {
            Iterator iterator = feeds.iterator();

            while(iterator.hasNext()) {
               ((CategoriesChild)iterator.next()).selected = true;
            }
         }

         return result;
      }
      case 5: {
         // The parsed reply is kept in payload for onPostExecute to read; the Boolean only says
         // whether a reply came back.
         this.payload = (new InoReaderApiClient()).postJsonBody(this.url, null);
         return Boolean.valueOf(this.payload != null);
      }
      default: {
         // Here url holds a channel id, not an address, and it is appended to the subscribe
         // endpoint.
         String subscribeUrl = InoReaderApp.apiBaseUrl + "channel/subscribe?id=" + this.url;
         String answer = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, subscribeUrl, null);
         // The raw answer is kept in payload; onPostExecute trims it and checks the OK prefix
         // again before changing anything.
         this.payload = answer;
         return Boolean.valueOf(answer != null && answer.startsWith("OK"));
      }
      }
   }

   /**
    * Runs on the UI thread with the value doInBackground returned, dispatching on the same mode to
    * the owner's screen.
    */
   @Override
   public final void onPostExecute(Object result) {
      String url = this.url;
      Object owner = this.owner;
      switch(this.mode) {
      case 0: {
         if(((Boolean)result).booleanValue()) {
            MultiRoleHolder.makeText(InoReaderApp.appContext, InoReaderApp.appContext.getResources().getString(R.string.successful_subscribed_toast) + " " + (String)this.payload).show();
         } else {
            Context context = InoReaderApp.appContext;
            MultiRoleHolder.makeText(context, context.getResources().getString(R.string.error_subscribed_toast)).show();
         }

         // The activity is cleaned up and closed whatever the outcome, after the toast has been
         // queued.
         ActionShareActivity activity = (ActionShareActivity)owner;
         activity.requestInProgress = false;
         View progressBar = activity.progressBar;
         if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }

         activity.finish();
         // Passing 0 for both animations closes the activity without a transition animation.
         activity.overridePendingTransition(0, 0);
         return;
      }
      case 1: {
         Boolean saved = (Boolean)result;
         ArticlesFragment fragment = (ArticlesFragment)owner;
         // Skips all UI work if the fragment was detached or lost its activity while the request
         // ran, since the toasts need that activity's resources.
         if(fragment.isAdded() && fragment.activity != null) {
            if(saved.booleanValue()) {
               // Reloads the article list so the newly saved page shows up.
               fragment.reloadArticles();
               AppCompatActivity activity = fragment.activity;
               ToastUtil.show(activity, activity.getResources().getString(R.string.successful_saved_page_toast), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
            } else {
               AppCompatActivity activity = fragment.activity;
               ToastUtil.show(activity, activity.getResources().getString(R.string.error_saved_page_toast), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }

            String errorText = (String)this.payload;
            if(errorText != null) {
               errorText.equals("");
            }
         }

         return;
      }
      case 2: {
         String answer = (String)result;
         CatalogFragment fragment = (CatalogFragment)owner;
         Logger2.logDebug("INOREADER", "=-=-=SubscribeViaUrl onPostExec: BEGIN");
         // Both limit answers start with the overSubscriptionLimit prefix and lead to the upgrade
         // dialog, which receives the full answer.
         if(answer != null && (answer.startsWith("overSubscriptionLimit") || answer.startsWith("overSubscriptionLimitHard"))) {
            Activity activity = (AppCompatActivity) fragment.getActivity();
            // The dialog is only shown on a live activity; showing a dialog on a finishing or
            // destroyed activity fails.
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
               (new UpgradeDialog()).showUpgradeDialog(activity, answer);
            }
         } else {
            try {
               JSONObject response = new JSONObject(answer);
               // Missing fields default to 0 and null, and either one sends the flow to the
               // not-found toast.
               int numResults = !response.isNull("numResults") ? response.getInt("numResults") : 0;
               String streamId = !response.isNull("streamId") ? response.getString("streamId") : null;
               if(!response.isNull("streamName")) {
                  response.getString("streamName");
               }

               // The subscription counts as made only when at least one result and a streamId came
               // back.
               if(numResults > 0 && streamId != null) {
                  ToastUtil.show(((AppCompatActivity) fragment.getActivity()), "Successfully subscribed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
                  // Two local broadcasts tell in-app receivers that a feed was subscribed and that
                  // item lists should reload.
                  Intent subscribedIntent = new Intent("com.obroto.inoreader.SUBSCRIBED_FOR_FEED");
                  LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(subscribedIntent);
                  Intent reloadIntent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                  LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(reloadIntent);
               } else {
                  ToastUtil.show(((AppCompatActivity) fragment.getActivity()), "Feed not found", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
               }
            } catch (JSONException e) {
               Logger2.logError("INOREADER", "EXCEPTION: " + e.getMessage());
               ToastUtil.show(((AppCompatActivity) fragment.getActivity()), "Subscription failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            } catch (Exception e) {
               Logger2.logError("INOREADER", "EXCEPTION: " + e.getMessage());
               ToastUtil.show(((AppCompatActivity) fragment.getActivity()), "Subscription failed", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
         }

         return;
      }
      case 3: {
         FlaggedList commentsResult = (FlaggedList)result;
         CommentsActivity activity = (CommentsActivity)owner;
         SwipeToLoadLayout swipeLayout = activity.swipeLayout;
         ArrayList displayedComments = activity.displayedComments;
         // Stops the pull-to-refresh spinner whether or not the load succeeded.
         if(swipeLayout.isRefreshing()) {
            activity.swipeLayout.setRefreshing(false);
         }

         // Reset on every comments result, whether or not it succeeded.
         InoReaderApp.appState.isFullContent = false;
         Vector items = commentsResult.items;
         if(commentsResult.success) {
            // The comments belong to the screen's article (CommentsActivity.article); none leaves
            // all comments as they were.
            if(activity.article != null) {
               // The fetched comments replace the article's list wholesale. commentsCount counts
               // only the comments whose isDeleted is not 1, so 5 comments with 2 deleted give a
               // count of 3.
               activity.article.inoComments.clear();
               activity.article.commentsCount = 0;

               for(int i = 0; i < items.size(); ++i) {
                  activity.article.inoComments.add((InoArticleComment)items.get(i));
                  if(((InoArticleComment)items.get(i)).isDeleted != 1) {
                     ++activity.article.commentsCount;
                  }
               }

               // organizeComments runs before the adapter refresh and before displayedComments is
               // searched below.
               activity.organizeComments();
               activity.adapter.notifyDataSetChanged();
               // A positive highlightCommentId is looked up in displayed order. Once found, it is
               // reset to -1 so later reloads do not act on it again, and the row index is passed
               // to a ViewUpdateTask posted on the list 100 ms later.
               if(activity.highlightCommentId > 0) {
                  for(int i = 0; i < displayedComments.size(); ++i) {
                     if(activity.highlightCommentId == ((InoArticleComment)displayedComments.get(i)).commentId) {
                        activity.highlightCommentId = -1;
                        activity.listView.postDelayed(new ViewUpdateTask(this, i, 3), 100L);
                        return;
                     }
                  }
               }
            }
         }

         return;
      }
      case 4: {
         FeedResult feedResult = (FeedResult)result;
         Logger2.logDebug("INOREADER", "=-=-=DiveInSubscriptionsFragment onPostExec: BEGIN");
         DiveInSubscriptionsFragment fragment = (DiveInSubscriptionsFragment)owner;
         // Hides the loading view that the mode 4 constructor showed.
         fragment.loadContentLayout.setVisibility(View.GONE);
         // Empty results, including failures, leave the shared tables, the button and the adapter
         // untouched.
         if(feedResult.feeds.size() > 0) {
            // The feeds are cached under url, replacing any earlier list for that label.
            InoReaderApp.appState.labelTable.put(url, feedResult.feeds);
            // searchList is rebuilt from every label in labelTable: first a header entry with
            // visual set to -109 and the label as its title, then that label's feeds.
            InoReaderApp.appState.searchList.clear();

            for(Object item : InoReaderApp.appState.labelTable.entrySet()) {
               Map.Entry entry = (Map.Entry)item;
               String label = (String)entry.getKey();
               CategoriesChild header = new CategoriesChild();
               header.visual = -109;
               header.title = label;
               InoReaderApp.appState.searchList.add(header);
               Vector children = (Vector)entry.getValue();
               InoReaderApp.appState.searchList.addAll(children);
            }

            // Scans every label's feeds, not only the ones just loaded, for at least one selected
            // entry.
            boolean anySelected = false;
            Iterator iterator = InoReaderApp.appState.searchList.iterator();
            while(iterator.hasNext()) {
               if(((CategoriesChild)iterator.next()).selected) {
                  anySelected = true;
                  break;
               }
            }

            // Views are only updated while the fragment is attached, because requireContext throws
            // otherwise.
            if(fragment.isAdded()) {
               // With a selection the button reads text_next, is enabled and uses the link color;
               // with none it reads text_select_channel, is disabled and uses the overlay color.
               fragment.nextButton.setText(fragment.requireContext().getString(anySelected ? R.string.text_next : R.string.text_select_channel));
               fragment.nextButton.setEnabled(anySelected);
               fragment.nextButton.setBackgroundColor(anySelected ? ThemeColors.linkColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]);
               fragment.nextButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
               fragment.listAdapter.notifyDataSetChanged();
            }
         }

         Logger2.logDebug("INOREADER", "=-=-=DiveInSubscriptionsFragment onPostExec: END");
         return;
      }
      case 5: {
         Boolean loaded = (Boolean)result;
         UserListFragment fragment = (UserListFragment)owner;
         Vector users = fragment.users;

         try {
            Logger2.logDebug("INOREADER", "GetUsersTask onPostExecute: " + loaded);
            if(loaded.booleanValue()) {
               // The JSONObject is the one doInBackground stored in payload.
               JSONObject response = (JSONObject)this.payload;
               // The list is only replaced when the reply has a subscribers field; otherwise the
               // users already shown stay.
               if(response != null && !response.isNull("subscribers")) {
                  users.removeAllElements();
                  JSONArray subscribers = ((JSONObject)this.payload).getJSONArray("subscribers");

                  for(int i = 0; i < subscribers.length(); ++i) {
                     JSONObject item = subscribers.getJSONObject(i);
                     ArticleLoader user = new ArticleLoader();
                     if(!item.isNull("id")) {
                        user.id = item.getString("id");
                     }

                     if(!item.isNull("name")) {
                        user.name = item.getString("name");
                     }

                     if(!item.isNull("username")) {
                        item.getString("username");
                     }

                     if(!item.isNull("summary")) {
                        user.summary = item.getString("summary");
                     }

                     if(!item.isNull("profileURL")) {
                        user.profileUrl = item.getString("profileURL");
                     }

                     if(!item.isNull("profilePicture")) {
                        user.profilePicture = item.getString("profilePicture");
                     }

                     // Numeric fields are read as strings and parsed. A bad value throws, which
                     // the catch below logs, and users added before it stay in the list.
                     if(!item.isNull("registeredOn")) {
                        user.registeredOn = Integer.parseInt(item.getString("registeredOn"));
                     }

                     if(!item.isNull("subscribers")) {
                        user.subscribers = Integer.parseInt(item.getString("subscribers"));
                     }

                     if(!item.isNull("broadcasts")) {
                        user.broadcasts = Integer.parseInt(item.getString("broadcasts"));
                     }

                     if(!item.isNull("access")) {
                        user.access = item.getString("access");
                     }

                     if(!item.isNull("addedOn")) {
                        Integer.parseInt(item.getString("addedOn"));
                     }

                     if(!item.isNull("broadcastNotification")) {
                        user.broadcastNotification = item.getBoolean("broadcastNotification");
                     }

                     if(!item.isNull("commentNotification")) {
                        user.commentNotification = item.getBoolean("commentNotification");
                     }

                     // A user whose id matches a blocked user's userId is marked selected. With no
                     // account loaded, no user is marked.
                     UserProfile account = InoReaderApp.appState.account;
                     if(account != null) {
                        ArrayList blockedUsers = account.blockedUsers;
                        int size = blockedUsers.size();

                        for(int j = 0; j < size; ++j) {
                           BlockedUser blockedUser = (BlockedUser)blockedUsers.get(j);
                           // The int userId is turned into a string to compare with user.id; for
                           // example, 42 becomes "42".
                           if(("" + blockedUser.userId).equals(user.id)) {
                              user.selected = true;
                              break;
                           }
                        }
                     }

                     users.add(user);
                  }

                  // Called once, after the whole list is rebuilt.
                  fragment.adapter.notifyDataSetChanged();
               }
            }
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("GetUsersTask onPostExecute exception: "), "INOREADER");
         }

         return;
      }
      default: {
         Boolean subscribed = (Boolean)result;
         UserListFragment fragment = (UserListFragment)owner;

         try {
            Logger2.logDebug("INOREADER", "SubscribeTask onPostExecute: " + subscribed);
            // The raw answer from doInBackground is trimmed, so " OK" also counts as success
            // below. A null answer makes trim throw, which the catch logs, and the list is left as
            // it was.
            this.payload = ((String)this.payload).trim();
            Logger2.logDebug("INOREADER", "SubscribeTask answer: " + (String)this.payload);
            if(((String)this.payload).startsWith("OK")) {
               // Tells in-app receivers to reload items after a successful subscribe.
               Intent reloadIntent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
               LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(reloadIntent);
               Iterator iterator = fragment.users.iterator();

               while(iterator.hasNext()) {
                  ArticleLoader user = (ArticleLoader)iterator.next();
                  // url holds the channel id here. The first matching user is marked selected and
                  // the method returns without checking the rest.
                  if(user.id.equals(url)) {
                     user.selected = true;
                     fragment.adapter.notifyDataSetChanged();
                     return;
                  }
               }
            }
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("SubscribeTask onPostExecute exception: "), "INOREADER");
         }

         return;
      }
      }
   }
}
