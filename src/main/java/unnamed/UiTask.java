/*
 * Each task is built with an integer kind and a payload, and run() casts the payload to the type
 * that kind expects. It then updates lists, adapters, views, article annotations or shared app
 * state. Some kinds chain: kind 16 posts a kind 15 task that wraps it to the main handler, kind 28
 * schedules a kind 27 task that wraps it, and kind 6 reposts itself every second. Kinds 1, 25, 26
 * and any other value with no case do nothing.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.ArticlePlayService;


import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several UI callbacks, selected by kind, on the given payload.
public final class UiTask implements Runnable {
    /**
     * Chooses the branch in run(); a payload of the wrong type for the kind fails with a
     * ClassCastException only when run() executes.
     */
    public final int kind;
    public final Object payload;
    /** kind 0: the swiped action, taken when the swipe opens; the list may change before run(). */
    private final Object swipedAction;

    public UiTask(int type, Object data) {
        kind = type;
        payload = data;
        // Only kind 0 reads data here: its payload must be a SwipeRemoveListener whose adapter is
        // a RuleActionAdapter, and the element at its position is captured now. Every other kind
        // stores null.
        swipedAction = type == 0 ? ((RuleActionAdapter) ((SwipeRemoveListener) data).adapter).actions.get(((SwipeRemoveListener) data).position) : null;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SwipeRemoveListener meta = (SwipeRemoveListener) payload;
                RuleActionAdapter target = (RuleActionAdapter) meta.adapter;
                // The action swiped is removed by value, so the first equal element leaves the
                // list before the adapter is notified, wherever it stands by now.
                PendingAction action = (PendingAction) swipedAction;
                target.actions.remove(action);
                target.notifyDataSetChanged();
                return;
            case 2:
                BackgroundTask4 task1 = (BackgroundTask4) payload;
                ArticleDialogHolder holder = (ArticleDialogHolder) task1.target;
                JSONObject[] results = (JSONObject[]) task1.input;
                String errmsg = null;
                // Only the first array element is read, and a null first result is shown as a
                // server error.
                JSONObject result = results[0];
                if (result == null) {
                    errmsg = "Server error";
                } else {
                    try {
                        // A missing or null "annotations" value leaves the article untouched and
                        // shows no message.
                        if (!result.isNull("annotations")) {
                            ((InoFeedArticle) holder.article).annotations = results[0].getJSONArray("annotations");
                            holder.annotationsAdapter.notifyDataSetChanged();
                            PageActivity activity = (PageActivity) holder.mContext;
                            if (ErrorLogger.isActivityAlive(activity)) {
                                // The dot shows only while at least one annotation remains; for
                                // example, an empty array hides it.
                                activity.annotatedDot.setVisibility(((InoFeedArticle) holder.article).annotations.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                                ((PageActivity) holder.mContext).removeInlineAnnotations();
                            }
                            InoFeedArticle article = (InoFeedArticle) holder.article;
                            // When bit 0 of the article flags is set, the updated article is
                            // written back to the database.
                            if ((article.flags & 1) != 0) InoReaderApp.database.replaceintoArticle(article);
                        }
                    } catch (JSONException e) {
                        // getJSONArray throws when the value is not an array; the assignment then
                        // never happens and a parse error is shown.
                        errmsg = "Parse error";
                    }
                }
                // A toast is shown only on failure, using white and red entries picked by the
                // current theme index, for 3000 ms.
                if(errmsg != null) ToastUtil.show(null, errmsg, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                return;
            case 3:
                BackgroundTask4 task2 = (BackgroundTask4) payload;
                ArticleDialogHolder holder2 = (ArticleDialogHolder) task2.target;
                int[] results2 = (int[]) task2.extra;
                String errmsg2 = null;
                // Any status other than 200 in the first element of extra counts as a server
                // error, and no annotation is removed.
                if (results2[0] != 200) {
                    errmsg2 = "Server error";
                } else {
                    try {
                        // This is a linear scan for the annotation whose "id" equals the Long
                        // input; only the first match is removed before the loop breaks. If
                        // nothing matches, nothing changes and no toast appears.
                        for (int i = 0; i < ((InoFeedArticle) holder2.article).annotations.length(); i++) {
                            if(((InoFeedArticle) holder2.article).annotations.getJSONObject(i).getLong("id") == ((Long) task2.input).longValue()) {
                                ((InoFeedArticle) holder2.article).annotations.getJSONObject(i).getLong("id");
                                ((InoFeedArticle) holder2.article).annotations.remove(i);
                                if ((((InoFeedArticle) holder2.article).flags & 1) != 0) InoReaderApp.database.replaceintoArticle((InoFeedArticle) holder2.article);
                                holder2.annotationsAdapter.notifyDataSetChanged();
                                PageActivity activity2 = (PageActivity) holder2.mContext;
                                if (ErrorLogger.isActivityAlive(activity2)) {
                                    activity2.annotatedDot.setVisibility(((InoFeedArticle) holder2.article).annotations.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                                    ((PageActivity) holder2.mContext).removeInlineAnnotations();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // The cast of the input to Long is inside the try, so a wrong input type
                        // also ends up here as a parse error.
                        errmsg2 = "Parse error";
                    }
                }
                if(errmsg2 != null) ToastUtil.show(null, errmsg2, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                return;
            case 4:
                ((MenuItem) payload).setEnabled(true);
                return;
            case 5:
                ((ArticlesFragment2) ((OwnerRef) payload).target).loadArticlesView.setVisibility(View.VISIBLE);
                return;
            case 6:
                ArticlePlayService service = (ArticlePlayService) payload;
                MediaPlayer player = ArticlePlayService.mediaPlayer;
                if (player != null && player.isPlaying()) {
                    service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    service.updateMediaMetadata();
                    // While the static player exists and is playing, the same task is reposted
                    // after 1000 ms. The loop stops on the first run that finds the player null or
                    // paused, because nothing reposts it after that.
                    service.handler.postDelayed(this, 1000L);
                }
                return;
            case 7:
                ((ArticlesAdapterHolder) ((MultiTaskRunnable) payload).owner).adapter.notifyDataSetChanged();
                return;
            case 8:
                ArticlesFragment this_2 = ((ActionClickListener4) payload).fragment;
                this_2.removeTeamHeader();
                this_2.removeChannelHeader();
                return;
            case 9:
                // The saved position and continuation are cleared before getArticles(true), so the
                // reload does not start from the old state.
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.isSummarized = false;
                InoReaderApp.appState.isFullContent = false;
                InoReaderApp.appState.articleScrollY = 0;
                ((ActionClickListener4) payload).fragment.getArticles(true);
                return;
            case 10:
                ArticlesFragment this_3 = ((ActionClickListener4) payload).fragment;
                this_3.removeTeamHeader();
                this_3.removeChannelHeader();
                return;
            case 11:
                ArticlesFragment fragment11 = (ArticlesFragment) ((ScrollListener) payload).target;
                // The bar moves only while the adapter's last selected position is 0.
                if (fragment11.articleAdapter != null && fragment11.articleAdapter.lastSelectedPosition == 0) {
                    float stackY = fragment11.actionText.getY();
                    // With stackY 120, hiddenOffsetY 0 and a negative scroll direction, the bar
                    // animates 120 to 0 over 250 ms with deceleration. The branch below instead
                    // moves it to newArticlesBarTop with overshoot; when neither condition holds,
                    // nothing moves.
                    if (stackY > fragment11.hiddenOffsetY && fragment11.scrollDirection < 0) {
                        // Casting to int drops any fractional pixel of the current Y.
                        ValueAnimator anim1 = ValueAnimator.ofInt((int) stackY, fragment11.hiddenOffsetY).setDuration(250);
                        anim1.addUpdateListener(new PositionAnimatorListener(this, 2));

                        AnimatorSet anim2 = new AnimatorSet();
                        anim2.play(anim1);
                        anim2.setInterpolator(new DecelerateInterpolator());
                        anim2.start();
                    } else if (stackY < fragment11.newArticlesBarTop && fragment11.scrollDirection >= 0) {
                        ValueAnimator anim3 = ValueAnimator.ofInt((int) stackY, fragment11.newArticlesBarTop).setDuration(250);
                        anim3.addUpdateListener(new PositionAnimatorListener(this, 3));

                        AnimatorSet anim4 = new AnimatorSet();
                        anim4.play(anim3);
                        anim4.setInterpolator(new OvershootInterpolator());
                        anim4.start();
                    }
                }
                return;
            case 12:
                // No refresh happens if the fragment has no article adapter yet.
                if(((ArticlesFragment)((BroadcastHandler)((MultiTaskRunnable) payload).owner).target).articleAdapter != null) ((ArticlesFragment)((BroadcastHandler)((MultiTaskRunnable) payload).owner).target).articleAdapter.notifyDataSetChanged();
                return;
            case 13:
                final ViewUpdateTask vt = (ViewUpdateTask) payload;
                ActivityHolder4 parent = (ActivityHolder4) vt.target;
                ((ArticlesFragment) parent.target).cachedItems.remove(vt.arg);
                ((ArticlesFragment) parent.target).recentSearchAdapter.notifyDataSetChanged();
                return;
            case 14:
                ((ArticlesFragment)((BackgroundTask4) payload).target).articleAdapter.notifyDataSetChanged();
                return;
            case 15:
                // This payload is the kind 16 task that posted this one, and its own payload is
                // the MultiRoleHolder.
                UiTask t=(UiTask)payload;
                final MultiRoleHolder ev=(MultiRoleHolder)t.payload;
                // The reload is skipped when the fragment's swipe layout is null or the fragment
                // has no activity.
                if(((ArticlesFragment)ev.target).swipeLayout == null) {
                        return;
                } else {
                    if(((ArticlesFragment)ev.target).getActivity() != null) {
                        InoReaderApp.appState.isSummarized = false;
                        InoReaderApp.appState.lastItemLink = "";
                        InoReaderApp.appState.streamContinuation = "";
                        InoReaderApp.appState.articleScrollY = 0;

                        AppLog.info("INOREADER", "=== 1 ===GetArticles()");
                        ((ArticlesFragment) ev.target).getArticles(true);
                    }
                }
                return;
            case 16:
                InoReaderApp.updateNetworkState();
                // The network state is refreshed first, then the fragment reload is handed to the
                // main handler as a kind 15 task.
                final UiTask uiTask = new UiTask(15, this);
                InoReaderApp.mainHandler.post(uiTask);
                return;
            case 17:
                try {
                    // Any failure while removing the offline item is swallowed and leaves no
                    // trace.
                    InoReaderApp.database.removeOfflineItem(((ActionClickListener4)payload).fragment.currentFeed);
                } catch (Exception ex) {
                }
                return;
            case 18:
                ((DelayedClickListener)payload).items.add(Integer.valueOf(0));
                ((DelayedClickListener)payload).dialog.dismiss();
                return;
            case 19:
                ((DelayedClickListener)payload).items.add(Integer.valueOf(1));
                ((DelayedClickListener)payload).dialog.dismiss();
                return;
            case 20:
                ((DelayedClickListener)payload).items.add(Integer.valueOf(2));
                ((DelayedClickListener)payload).dialog.dismiss();
                return;
            case 21:
                ((DelayedClickListener)payload).items.add(Integer.valueOf(3));
                ((DelayedClickListener)payload).dialog.dismiss();
                return;
            case 22:
                ((DelayedClickListener)payload).items.add(Integer.valueOf(4));
                ((DelayedClickListener)payload).dialog.dismiss();
                return;
            case 23:
                try {
                    ((ArticlesFragment)((ArticlesLoadTask)payload).owner).listView.setSelection(0);
                } catch (Exception e) {
                }
                return;
            case 24:
                // Reaches the fragment through two owner links and refreshes its adapter only if
                // one exists.
                if(((ArticlesFragment)((ArticlesLoadTask)((MultiTaskRunnable) payload).owner).owner).articleAdapter != null) ((ArticlesFragment)((ArticlesLoadTask)((MultiTaskRunnable) payload).owner).owner).articleAdapter.notifyDataSetChanged();
                return;
            case 27:
                ((LinearLayout)((MultiTaskRunnable) ((UiTask) payload).payload).payload).setBackgroundColor(0);
                return;
            case 28:
                ((LinearLayout)((MultiTaskRunnable) payload).payload).setBackgroundColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
                ((CommentsActivity)((CommentsAdapter)((MultiTaskRunnable) payload).owner).activity).listView.postDelayed(new UiTask(27, this), 250);
                return;
        }
    }
}
