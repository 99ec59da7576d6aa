/*
 * Shows the articles held in InoReaderApp.appState.articleList one page at a time in a ViewPager,
 * with a sliding top bar and button bar, a text-to-speech media bar, share and tag sheets, and
 * keyboard and volume-key navigation. Most methods work on the article at appState.selectedIndex
 * and reach its page through pageViews, which maps article indexes to ContentFragment instances.
 * onCreate binds the views, registers local broadcasts and attaches the pager; onResume marks the
 * first shown article read. loadContent either builds a stream URL for ArticleFetchTask or hands
 * off to renderArticleList and ArticlePageLoader. onDestroy cancels every task field and drops the
 * view references, so no method here may run after it.
 */
package com.obroto.inoreader.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.JsSelectionCallback;
import unnamed.SystemUiVisibilityHandler;
import unnamed.ActivityInsetsListener;
import unnamed.Callback;
import unnamed.DialogButtonListener3;
import unnamed.AnnotationMenuCallback;
import unnamed.MultiModeTask;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.MultiComparator;
import unnamed.ItemClickHandler;
import unnamed.FontSizeSet;
import unnamed.MediaControllerCallback2;
import unnamed.CreateFolderTask;
import unnamed.ArticlePageLoader;
import unnamed.SwitchedTimerTask;
import unnamed.ApiTask;
import unnamed.ArticleFetchTask;
import unnamed.CardTransformer;
import unnamed.ContentFragment;
import unnamed.PagerListener;
import unnamed.BroadcastSender;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.AppUtils2;
import unnamed.ArticleDialogHelper;
import unnamed.OfflineItem;
import unnamed.TaskRunnable;
import unnamed.ToastUtil;
import unnamed.InoTask;
import androidx.fragment.app.Fragment;
import unnamed.NewItemClickListener;
import unnamed.ThemeColors;
import unnamed.MediaBrowserCallback;
import unnamed.Logger3;
import unnamed.UserProfile;
import unnamed.ViewUtils2;
import unnamed.ItemListAdapter2;
import unnamed.LocaleWrapper;
import unnamed.WebViewCallback;
import unnamed.NameValuePair;
import unnamed.PageTabListener;
import androidx.drawerlayout.widget.DrawerLayout;
import unnamed.DismissActionListener;
import unnamed.KeyEventListener;
import unnamed.KeyHelpDialog;
import unnamed.ReaderUtils;
import unnamed.ReaderSession;
import unnamed.PageActionListener;
import unnamed.ToolbarAnimationListener;
import unnamed.UpgradeDialog;
import unnamed.FilterPreferences;
import unnamed.PageAnimatorListener;
import unnamed.SlideAnimationListener;
import unnamed.InsetsUtil;
import unnamed.AppPreferences;
import unnamed.ArticleState;
import unnamed.PageRunnable;
import androidx.viewpager.widget.ViewPager;
import unnamed.PageMenuClickListener;
import unnamed.DialogClickListener4;
import unnamed.ReviewPrompt;
import unnamed.BroadcastHandler;
import unnamed.ArticlePagerAdapter2;

/**
 * Acts as the KeyEventListener and Callback for its pages; handleKeyEvent, scrollToTop and
 * onThemeChanged are the overrides those interfaces require. Article state is not kept here but in
 * the shared InoReaderApp.appState, so edits made by this activity are visible to the rest of the
 * app as soon as they happen.
 */
public class PageActivity extends AppCompatActivity implements KeyEventListener, Callback {

    /**
     * Drawable resource ids fixed in the static block below. resetMediaPlayback puts playIconRes
     * on the play/pause button, onCreate shows thumbImageRes in the auto-advance thumb, and
     * toggleMediaAnimation restores playBarsIdleRes whenever the bar animation stops.
     */
    public static final int playIconRes;
    public static final int pauseIconRes;
    public static final int defaultIconRes;
    public static final int thumbImageRes;
    public static final int playBarsIdleRes;
    /**
     * Holds 30 frame ids. The array order, not the numeric order of the ids, is the sequence any
     * code indexing it will follow.
     */
    public static final int[] playBarsFrameIds;

    static {
        new OvershootInterpolator();
        new DecelerateInterpolator(3.0F);
        new DecelerateInterpolator();
        playIconRes = 2131166250;
        pauseIconRes = 2131166249;
        defaultIconRes = 2131166248;
        thumbImageRes = 2131166247;
        playBarsIdleRes = 2131166281;
        playBarsFrameIds = new int[]{2131166251, 2131166262, 2131166273, 2131166275, 2131166276, 2131166277, 2131166278,
                2131166279, 2131166280, 2131166252, 2131166253, 2131166254, 2131166255, 2131166256, 2131166257,
                2131166258, 2131166259, 2131166260, 2131166261, 2131166263, 2131166264, 2131166265, 2131166266,
                2131166267, 2131166268, 2131166269, 2131166270, 2131166271, 2131166272, 2131166274};
    }

    /**
     * Views of the text-to-speech media bar, found in onCreate inside R.layout.activity_page. They
     * stay null until then, so the media methods below must not run before onCreate has bound
     * them.
     */
    public LinearLayout mediaBarLayout;
    public RelativeLayout autoAdvanceLayout;
    public LinearLayout autoAdvanceView;
    public ImageView autoAdvanceThumb;
    public ImageView playBarsImage;
    public TextView playTimeText;
    public RelativeLayout playPauseLayout;
    public RelativeLayout playPauseImageLayout;
    public ImageView playPauseImage;

    /**
     * Media session objects that releaseMediaPlayer disconnects and sets back to null.
     * getMediaController() refers to the activity's own controller, which releaseMediaPlayer also
     * clears with setMediaController(null).
     */
    public MediaBrowser mediaBrowser = null;
    public MediaController mediaController = null;
    public MediaBrowserCallback mediaBrowserCallback;
    public MediaControllerCallback2 mediaControllerCallback;
    public FrameLayout loadContentLayout;
    public TextView loadArticlesText;
    /**
     * Set only while the play-bars animation runs. toggleMediaAnimation creates it and cancels it,
     * and releases it on stop.
     */
    public Timer playBarsTimer;
    /**
     * Holds the root layout found by R.id.rl_page_activity in onCreate. The later lookups for the
     * top bar, button bar, pager, navigation arrows and loading overlay search inside this view.
     * It is a separate member from the clearTtsState() method that shares its name.
     */
    public View clearTtsState;
    public LinearLayout navigationArrows;
    public LinearLayout arrowUpLayout;
    public LinearLayout arrowDownLayout;
    /**
     * Maps an article index to its page fragment. onCreate creates the map and onDestroy empties
     * it and sets it to null. Almost every caller looks up selectedIndex and returns early when
     * the entry or its webView is missing.
     */
    public HashMap<Integer, ContentFragment> pageViews;
    public RelativeLayout topBar;
    public RelativeLayout topBarBack;
    public LinearLayout backFormLayout;
    public TextView countText;
    public RelativeLayout annotatedDot;
    public ImageView mediaPlayerImage;
    public LinearLayout topBarLine;
    public RelativeLayout buttonBar;
    public Button shareButton;
    public Button readButton;
    public Button summarizeButton;
    public Button starButton;
    public Button tagButton;
    public Button moreButton;
    public ArticleDialogHelper unusedMcState;
    public int playBarsFrame;
    /**
     * Filled in onCreate by appState.findSubscription, using the stream id that is current when
     * the page view opens.
     */
    public ArticleState subscriptionItem;
    /**
     * Taken from the "subscription" intent extra and may be null. openCreateAccount forwards its
     * title and xmlUrl only when it is present.
     */
    public CategoriesChild subscription;
    /**
     * Registered in onCreate for six local broadcast actions and unregistered in onDestroy. Both
     * fields are then set to null so a second unregister cannot happen.
     */
    public BroadcastHandler refreshReceiver;
    public LocalBroadcastManager broadcastManager;
    /**
     * onActionModeFinished starts this thread and onActionModeStarted interrupts it if it is still
     * alive, so at most one is tracked at a time.
     */
    public Thread refreshThread;
    /**
     * Both are set to this in onCreate and cleared in onDestroy. They serve as the Context for
     * dialogs, toasts and intents, so those paths need onCreate to have run.
     */
    public PageActivity currentActivity = null;
    public PageActivity currentPage = null;
    /**
     * Stays false until the first onResume, which uses it to mark the opening article read exactly
     * once per activity instance.
     */
    public boolean resumedOnce = false;

    public ViewPager contentPager = null;
    public ArticlePagerAdapter2 pagerAdapter = null;

    /**
     * Each task field doubles as an in-flight guard: toggleReadability starts a task only while
     * its field is null. onDestroy cancels any that are set and clears them.
     */
    public ArticlePageLoader loadTask = null;
    public ArticleFetchTask contentTask = null;
    public InoTask restoreReadability = null;
    public ArticleFetchTask mobilizeTask = null;
    public ApiTask undoMobilizeTask = null;

    /**
     * pendingIndex records which article a mobilize or undo-mobilize request was started for.
     * onDestroy uses it to set that article's readability back to 0 when it cancels a pending
     * mobilize. pendingFlag records whether the article had saved feed content when the undo
     * request began.
     */
    public boolean pendingFlag = false;
    public int pendingIndex = -1;
    /**
     * Used only when settings.articlesGroup is nonzero. The keys are Integer pager positions
     * counted from 0, and each value is the article index shown at that position; showArticleAt
     * and checkReviewPrompt both rely on this layout.
     */
    public LinkedHashMap indexMap = new LinkedHashMap<>();
    /**
     * Set true when the text-selection action mode starts.
     */
    public boolean actionModeActive;
    public int lastTtsTick;
    /**
     * Values seen here: 0 after resetMediaPlayback or closeMediaBar, and 1 after toggleMediaBar
     * pauses and hides the bar. toggleReadability resets playback only when the value is 2.
     */
    public int playbackState;
    /** Articles read aloud one after another by auto-advance; at 20 auto-advance switches off. */
    public int retryCount;
    public int pauseIconRes2;
    public boolean suppressReview;
    /**
     * Cancelled, purged and nulled at the start of releaseMediaPlayer, so it cannot fire while the
     * media objects are being torn down.
     */
    public Timer mediaConnectTimer;
    /**
     * Timing data for the text being spoken. updateTtsHighlight compares it by reference with each
     * fragment's ttsData, and clearTtsState sets it back to null.
     */
    public JSONArray ttsTimings;
    /**
     * uptimeMillis of the last highlight attempt. updateTtsHighlight uses it to allow at most one
     * attempt every 200 ms.
     */
    public long lastHighlightTime;
    /**
     * True between onResume and onPause. Highlight updates are dropped while it is false.
     */
    public boolean isForeground;

    /**
     * The font size entry at the text-size setting is read when the activity is constructed, so that
     * index must be valid before the activity is created.
     */
    public PageActivity() {
        int position = InoReaderApp.settings.textSize;
        int i = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
        int j = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
        int k = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
        float f = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;
        // Defaults for the TTS and media state. isForeground stays false until onResume, and
        // ttsTimings stays null until timings arrive.
        actionModeActive = false;
        lastTtsTick = 0;
        playbackState = 0;
        pauseIconRes2 = 0;
        suppressReview = false;
        mediaConnectTimer = null;
        ttsTimings = null;
        lastHighlightTime = 0L;
        isForeground = false;
    }

    /**
     * Teardown in a fixed order: first the connect timer, then the playback UI, then the
     * notification, and finally the browser and controller. Only after that are the references
     * nulled and the activity's controller unset.
     */
    public final void releaseMediaPlayer() {
        try {
            if (mediaConnectTimer != null) {
                mediaConnectTimer.cancel();
                mediaConnectTimer.purge();
                mediaConnectTimer = null;
            }
            // Stops the transport and resets the media bar while the controller is still attached,
            // so the stop command has a controller to reach.
            resetMediaPlayback();
            try {
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(9876);
            } catch (Exception e) {
            }
            // If mediaBrowser is null this call throws. The outer catch absorbs it, and the
            // nulling and setMediaController(null) below do not run.
            mediaBrowser.disconnect();
            mediaController.sendCommand("disconnect", null, null);
            mediaBrowser = null;
            mediaController = null;
            setMediaController(null);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the button bar out of view. A non-null tag means a slide is already under way. Both
     * the early-return path and the animating path set appState.buttonBarHeight to 0, so readers
     * of that value see no bar either way.
     */
    public final void hideButtonBar() {
        Logger3.log("INOREADER", "hideButtonBar");
        if ((buttonBar.getVisibility() == View.GONE) || (buttonBar.getTag() != null)) {
            InoReaderApp.appState.buttonBarHeight = 0;
            return;
        }

        InoReaderApp.appState.buttonBarHeight = 0;
        // Snaps the bar to its resting spot before animating it away. For example, with a 2000 px
        // parent and a 168 px bar it starts at y = 1832.
        float height = buttonBar.getHeight();
        float parentHeight = ((View) buttonBar.getParent()).getHeight();
        buttonBar.setVisibility(View.VISIBLE);
        buttonBar.setY(parentHeight - height);
        // The "1" tag blocks further show or hide calls until it is cleared. Clearing it is left
        // to PageAnimatorListener, which is given mode 3 here.
        buttonBar.setTag("1");
        // Counts down from 100 to 0 over 300 ms. SlideAnimationListener receives the parent and
        // bar heights so it can turn each animated value into a position.
        ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(300L);
        animator.addUpdateListener(new SlideAnimationListener(this, parentHeight, height, 0));
        animator.addListener(new PageAnimatorListener(this, 3));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Returns when the bar already sits at y equal to minus its height, which is fully off the
     * top, or when a slide is already tagged. Otherwise it animates from the current y using
     * ToolbarAnimationListener and PageAnimatorListener in mode 1.
     */
    public final void hideTopBar() {
        Logger3.log("INOREADER", "hideTopBar");
        if ((topBar.getY() == -topBar.getHeight()) || (topBar.getTag() != null)) {
            return;
        }
        float topBarY = topBar.getY();
        topBar.setTag("1");
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
        animator.addUpdateListener(new ToolbarAnimationListener(this, topBarY, 1));
        animator.addListener(new PageAnimatorListener(this, 1));
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Removes the inline annotation wrappers from the current page but keeps their text. Each
     * wrapper's outerHTML is replaced with its innerHTML. getElementsByClassName returns a live
     * collection, so every replacement shrinks it and index 0 is always the next wrapper; three
     * wrappers mean three passes and then length 0 ends the loop.
     */
    public final void removeInlineAnnotations() {
        if (pageViews.get(InoReaderApp.appState.selectedIndex) == null || pageViews.get(InoReaderApp.appState.selectedIndex).webView == null) {
            return;
        }
        ContentFragment fragment = pageViews.get(InoReaderApp.appState.selectedIndex);
        fragment.webView.evaluateJavascript("var annotations = document.getElementsByClassName('article_annotation_inline');while (annotations.length > 0) {annotations[0].outerHTML = annotations[0].innerHTML;}", new WebViewCallback(fragment, 1));
    }

    /**
     * Switches the current article between its feed text and its full (mobilized) text. A
     * readability value of 0 becomes 1, and any other value becomes 0. Turning it on either shows
     * cached webContent or fetches it. Turning it off restores rssContent, or fetches that when
     * nothing was saved.
     */
    public final void toggleReadability() {
        InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
        article.readability = ((article.readability == 0 ? 1 : 0));
        if (article.readability == 1) {
            // The feed text is saved only once, before the first swap, so later toggles can always
            // restore what the feed supplied.
            if (article.rssContent == null) {
                article.rssContent = article.content;
            }

            if (article.webContent == null || InoReaderApp.appState.isVersionsDisabled()) {
                UserProfile userInfo = InoReaderApp.appState.account;
                // Builds the mobilize request from the article id and optional flags. For id 42,
                // with the optimized view on, logged in and no image proxy, the query starts
                // "mobilize?ino=reader&i=42&filterEhnacedLayout=1" and then the app id and key.
                // Logged-out users add skip_auth=1.
                String url = InoReaderApp.apiBaseUrl + "mobilize?ino=reader&i=" + Long.toString(article.id) + (InoReaderApp.settings.optimizedArticleView ? "&filterEhnacedLayout=1" : "") + (InoReaderApp.appState.isLoggedIn() ? "" : "&skip_auth=1") + ((userInfo != null && userInfo.imageProxyEnabled.equals("1")) ? "&imageProxy=1" : "") + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

                if (!InoReaderApp.appState.isVersionsDisabled()) {
                    url = url.concat("&versions=1");
                }
                // A request that is already running wins; a second toggle during the fetch flips
                // the flag again but starts no new task. The method returns with readability
                // already at 1 and the content not yet swapped.
                if (mobilizeTask == null) {
                    pendingIndex = InoReaderApp.appState.selectedIndex;
                    mobilizeTask = new ArticleFetchTask(this, url, 1);
                    mobilizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                }
                return;
            }

            // Restoring the original title and direction and setting translationStatus to 0
            // removes any translation before the new body is shown.
            if (article.originalTitle != null) {
                article.title = article.originalTitle;
            }
            if (article.originalDirection != null) {
                article.direction = article.originalDirection;
            }
            article.translationStatus = 0;
            article.content = article.webContent;
            // Hides the loading overlay that the W shortcut shows and rebuilds the pages.
            // Exceptions are swallowed so that the playback check below still runs.
            try {
                loadContentLayout.setVisibility(View.GONE);
                contentPager.setVisibility(View.VISIBLE);
                pagerAdapter.notifyDataSetChanged();
                refreshArticleBars(InoReaderApp.appState.selectedIndex);
            } catch (Exception e) {
            }
            // A content swap while playbackState is 2 stops playback and posts a runnable to follow up
            // on the new text, because the old TTS timings no longer match the page.
            if (playbackState == 2) {
                resetMediaPlayback();
                InoReaderApp.mainHandler.post(new PageRunnable(this, 2));
            }
            return;
        }

        // Turning readability off informs the server through undo-mobilize when versions are
        // enabled. There is no return after this, so the local restore below runs at the same
        // time.
        if (!InoReaderApp.appState.isVersionsDisabled()) {
            String undoUrl = InoReaderApp.apiBaseUrl + "undo-mobilize?ino=reader&article_id=" + Long.toString(article.id)
                    + "&pictures=1&annotations=1&summaries=1&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
            if (undoMobilizeTask == null) {
                pendingIndex = InoReaderApp.appState.selectedIndex;
                pendingFlag = (article.rssContent != null);
                undoMobilizeTask = new ApiTask(this, undoUrl);
                undoMobilizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            }
        }

        String rssContent = article.rssContent;
        // Without saved feed text, InoTask reloads it by article id, guarded by its own field.
        // Nothing is swapped until that task finishes.
        if (rssContent == null) {
            Long articleId = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id;
            if (restoreReadability == null) {
                restoreReadability = new InoTask(this, articleId);
                restoreReadability.execute(new String[0]);
            }
            return;
        }

        if (article.originalTitle != null) {
            article.title = article.originalTitle;
        }
        if (article.originalDirection != null) {
            article.direction = article.originalDirection;
        }
        article.translationStatus = 0;
        article.content = rssContent;
        try {
            loadContentLayout.setVisibility(View.GONE);
            contentPager.setVisibility(View.VISIBLE);
            pagerAdapter.notifyDataSetChanged();
            refreshArticleBars(InoReaderApp.appState.selectedIndex);
        } catch (Exception e2) {
        }
        // Same follow-up as in the mobilize branch, but posted with PageRunnable mode 3 because
        // this time the feed text was restored.
        if (playbackState == 2) {
            resetMediaPlayback();
            InoReaderApp.mainHandler.post(new PageRunnable(this, 3));
        }
    }

    /**
     * Fully closes text-to-speech: pauses playback, restores the icon tint, hides the bar, sets
     * playbackState to 0, switches auto-advance off and releases the media session. Any exception
     * is printed, and the remaining steps are skipped.
     */
    public final void closeMediaBar() {
        try {
            if (getMediaController() != null) {
                getMediaController().getTransportControls().pause();
            }
            mediaPlayerImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
            mediaBarLayout.setVisibility(View.GONE);
            playbackState = 0;
            View autoAdvanceLayout = this.autoAdvanceLayout;
            // autoAdvanceLayout's tag is the Integer state that onCreate sets to 0. A nonzero tag
            // means auto-advance is on, and a simulated click turns it off before the session is
            // released.
            if (autoAdvanceLayout != null && autoAdvanceLayout.getTag() != null && ((Integer) this.autoAdvanceLayout.getTag()).intValue() != 0) {
                this.autoAdvanceLayout.performClick();
            }
            releaseMediaPlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts or stops the play-bars animation. Starting always cancels an existing timer first, so
     * two timers never tick together. Stopping when no timer exists does nothing.
     */
    public final void toggleMediaAnimation(boolean start) {
        Timer timer = playBarsTimer;
        int icon = playBarsIdleRes;
        if (start) {
            if (timer != null) {
                try {
                    timer.cancel();
                    playBarsTimer.purge();
                    playBarsImage.setImageResource(icon);
                } catch (Exception e) {
                }
            }
            playBarsTimer = new Timer();
            // Runs immediately and then every 66 ms, about 15 times a second. java.util.Timer runs
            // the task on its own background thread, not on the UI thread.
            playBarsTimer.scheduleAtFixedRate(new SwitchedTimerTask(2, this), 0L, 66L);
        } else if (timer != null) {
            try {
                timer.cancel();
                playBarsTimer.purge();
                playBarsTimer = null;
                playBarsImage.setImageResource(icon);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns the media bar to its idle look: stops the transport, shows the play icon, sets the
     * time text to "00:00", shows idle bars and stops their timer. It then clears every page's TTS
     * highlight state.
     */
    public final void resetMediaPlayback() {
        if (getMediaController() != null) {
            getMediaController().getTransportControls().stop();
        }
        playbackState = 0;
        playPauseImage.setImageResource(playIconRes);
        playTimeText.setText("00:00");
        playBarsImage.setImageResource(playBarsIdleRes);
        toggleMediaAnimation(false);
        clearTtsState();
    }

    /**
     * Opens the bottom share/save sheet for the current article. With no network or in offline
     * mode it shows an "available online" alert instead and returns. The sheet assumes
     * selectedIndex is valid, because each saved-mark check reads the article directly.
     */
    public final void showShareMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            isInMultiWindowMode();
        }

        if (!InoReaderApp.isNetworkConnected() || InoReaderApp.appState.offlineMode) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            dialog.setTitle(getResources().getString(R.string.articles_message));
            dialog.setMessage(getResources().getString(R.string.articles_available_online_mode));
            dialog.setPositiveButton(getResources().getString(R.string.button_OK), new DialogButtonListener3(8));
            dialog.create().show();
            return;
        }

        // The sheet is a full-screen dialog that slides in from the bottom and dims the screen
        // behind it by 50%.
        Dialog dialog2 = new Dialog(currentActivity, R.style.full_screen_dialog);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        dialog2.getWindow().setDimAmount(0.5f);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog2.setContentView(R.layout.share_menu);
        dialog2.show();

        LinearLayout wrapper = (LinearLayout) dialog2.findViewById(R.id.ll_menu_wrapper);
        ((LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], wrapper, dialog2, R.id.actions_ll)).setVisibility(View.GONE);

        // Signed-out users lose the separator and the whole save-to section, while the share rows
        // remain.
        if (!InoReaderApp.appState.isLoggedIn()) {
            dialog2.findViewById(R.id.ll_menu_separator).setVisibility(View.GONE);
            dialog2.findViewById(R.id.ll_save_to).setVisibility(View.GONE);
        }

        LinearLayout shareWithLayout = (LinearLayout) dialog2.findViewById(R.id.ll_title_share_with);
        TextView shareWithText = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], shareWithLayout, dialog2, R.id.share_with);
        shareWithText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        shareWithText.setText(getResources().getString(R.string.context_menu_label_share));

        LinearLayout saveToLayout = (LinearLayout) dialog2.findViewById(R.id.ll_title_save_to);
        TextView saveToText = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], saveToLayout, dialog2, R.id.save_to);
        saveToText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        saveToText.setText(getResources().getString(R.string.context_menu_label_save));

        // The Facebook, Messenger, Google+ and Gmail rows are always hidden here. The Twitter row
        // stays only when the account exists and has integration enabled.
        LinearLayout fbLayout = (LinearLayout) dialog2.findViewById(R.id.fb_ll);
        fbLayout.setVisibility(View.GONE);
        LinearLayout messengerLayout = (LinearLayout) dialog2.findViewById(R.id.messenger_ll);
        messengerLayout.setVisibility(View.GONE);
        LinearLayout tweetLayout = (LinearLayout) dialog2.findViewById(R.id.tweet_ll);
        if (InoReaderApp.appState.account == null || InoReaderApp.appState.account.twitterIntegrationEnabled == 0) {
            tweetLayout.setVisibility(View.GONE);
        }
        LinearLayout gPlusLayout = (LinearLayout) dialog2.findViewById(R.id.g_plus_ll);
        gPlusLayout.setVisibility(View.GONE);
        LinearLayout mailLayout = (LinearLayout) dialog2.findViewById(R.id.mail_ll);
        LinearLayout gmailLayout = (LinearLayout) dialog2.findViewById(R.id.gmail_ll);
        gmailLayout.setVisibility(View.GONE);
        LinearLayout copyLinkLayout = (LinearLayout) dialog2.findViewById(R.id.copy_link_ll);
        LinearLayout moreOptionsLayout = (LinearLayout) dialog2.findViewById(R.id.more_options_ll);
        LinearLayout pocketLayout = (LinearLayout) dialog2.findViewById(R.id.pocket_ll);
        LinearLayout instaLayout = (LinearLayout) dialog2.findViewById(R.id.insta_ll);
        LinearLayout googleDriveLayout = (LinearLayout) dialog2.findViewById(R.id.googledrive_ll);
        LinearLayout evernoteLayout = (LinearLayout) dialog2.findViewById(R.id.evernote_ll);
        LinearLayout oneNoteLayout = (LinearLayout) dialog2.findViewById(R.id.one_note_ll);
        LinearLayout dropBoxLayout = (LinearLayout) dialog2.findViewById(R.id.drop_box_ll);
        LinearLayout rainDropLayout = (LinearLayout) dialog2.findViewById(R.id.rain_drop_ll);

        Integer[] textColors = ThemeColors.surfaceTextColors;
        TextView tvFacebook = (TextView) dialog2.findViewById(R.id.tv_share_facebook);
        // A chain of helper calls. Each one is given the previous text view and the id of the next
        // one, and returns the next view. The last view in the chain is coloured directly on its
        // own line below.
        TextView tvMessenger = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvFacebook, dialog2, R.id.tv_share_messenger);
        TextView tvTwitter = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvMessenger, dialog2, R.id.tv_share_twitter);
        TextView tvGoogle = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvTwitter, dialog2, R.id.tv_share_google);
        TextView tvEmail = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvGoogle, dialog2, R.id.tv_share_email);
        TextView tvGmail = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvEmail, dialog2, R.id.tv_share_gmail);
        TextView tvCopyLink = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvGmail, dialog2, R.id.tv_share_copy_link);
        TextView tvMore = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvCopyLink, dialog2, R.id.tv_share_more);
        TextView tvPocket = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvMore, dialog2, R.id.tv_save_pocket);
        TextView tvInsta = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvPocket, dialog2, R.id.tv_save_instapaper);
        TextView tvGoogleDrive = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvInsta, dialog2, R.id.tv_save_google_drive);
        TextView tvEvernote = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvGoogleDrive, dialog2, R.id.tv_save_evernote);
        TextView tvOneNote = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvEvernote, dialog2, R.id.tv_save_one_note);
        TextView tvDropBox = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvOneNote, dialog2, R.id.tv_save_dropbox);
        TextView tvRainDrop = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], tvDropBox, dialog2, R.id.tv_save_raindrop);
        tvRainDrop.setTextColor(textColors[ThemeColors.currentTheme].intValue());

        Integer[] surfaceColors = ThemeColors.surfaceColors;
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, fbLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, messengerLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, tweetLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, gPlusLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, mailLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, gmailLayout);
        ViewUtils2.applyLayoutBackground(surfaceColors[ThemeColors.currentTheme], 0.1f, moreOptionsLayout);
        // The copy-link row gets its rounded background through ThemeColors rather than through
        // the helper used for the rows above.
        ThemeColors.applyBackground(copyLinkLayout, ThemeColors.createRoundedBackground(surfaceColors[ThemeColors.currentTheme], 0.1f));
        ((LinearLayout) dialog2.findViewById(R.id.ll_menu_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        // Each saved-service check mark shows only when the matching category flag on the current
        // article is nonzero.
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_pocket == 0) {
            ((ImageView) dialog2.findViewById(R.id.pocket_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.pocket_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_instapaper == 0) {
            ((ImageView) dialog2.findViewById(R.id.insta_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.insta_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_gdrive == 0) {
            ((ImageView) dialog2.findViewById(R.id.googledrive_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.googledrive_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_evernote == 0) {
            ((ImageView) dialog2.findViewById(R.id.evernote_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.evernote_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_onenote == 0) {
            ((ImageView) dialog2.findViewById(R.id.one_note_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.one_note_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_dropbox == 0) {
            ((ImageView) dialog2.findViewById(R.id.drop_box_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.drop_box_saved)).setVisibility(View.VISIBLE);
        }
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_raindrop == 0) {
            ((ImageView) dialog2.findViewById(R.id.rain_drop_saved)).setVisibility(View.GONE);
        } else {
            ((ImageView) dialog2.findViewById(R.id.rain_drop_saved)).setVisibility(View.VISIBLE);
        }

        // The trailing numbers select which action each listener runs, so they must stay paired
        // with these rows.
        fbLayout.setOnClickListener(new DialogClickListener4(this, dialog2, 18));
        messengerLayout.setOnClickListener(new DialogClickListener4(this, dialog2, 19));
        tweetLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 3));
        gPlusLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 4));
        mailLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 5));
        gmailLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 6));
        copyLinkLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 7));
        moreOptionsLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 8));
        pocketLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 9));
        oneNoteLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 10));
        dropBoxLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 11));
        instaLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 12));
        googleDriveLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 13));
        evernoteLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 14));
        rainDropLayout.setOnClickListener(new PageMenuClickListener(this, dialog2, 15));
    }

    /**
     * Shows or hides the media bar. Showing it also starts speech. Hiding it only pauses playback
     * and sets playbackState to 1, so the session survives. A non-pro account at or over its daily
     * TTS limit gets the upgrade dialog instead; this path needs appState.account to be non-null.
     */
    public final void toggleMediaBar() {
        if (!InoReaderApp.appState.isProAccount()) {
            UserProfile userInfo = InoReaderApp.appState.account;
            if (userInfo.ttsDailyUsage >= userInfo.ttsDailyLimit) {
                new UpgradeDialog().showUpgradeDialog(currentActivity, "TextToSpeechUpgrade");
                return;
            }
        }

        if (mediaBarLayout.getVisibility() != View.VISIBLE) {
            mediaPlayerImage.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            mediaBarLayout.setVisibility(View.VISIBLE);
            startTextToSpeech(false);
        } else {
            if (getMediaController() != null) {
                getMediaController().getTransportControls().pause();
            }
            playbackState = 1;
            mediaPlayerImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
            mediaBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the current article between read and unread. It updates the button icon and the
     * markedAsUnread flag, sends the tag edit, updates appState counts and refreshes the unread
     * counter. Any failure is logged and the remaining steps are skipped.
     */
    public final void toggleReadState() {
        String menuContext = InoReaderApp.appState.actionContext;
        try {
            int articleIndex = InoReaderApp.appState.selectedIndex;
            // An index outside the list ends the call before any state changes.
            if (articleIndex < 0 || articleIndex >= InoReaderApp.appState.articleList.size()) {
                return;
            }

            // The icon is chosen from the state before the flip. A read article gets the same icon
            // that updateIconStates uses for category_readed == 0, because it is about to become
            // unread.
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed != 0) {
                Drawable unreadIcon = getResources().getDrawable(2131166142);
                unreadIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                readButton.setCompoundDrawablesWithIntrinsicBounds(null, unreadIcon, null, null);
            } else {
                Drawable readIcon = getResources().getDrawable(2131165997);
                readIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                readButton.setCompoundDrawablesWithIntrinsicBounds(null, readIcon, null, null);
            }

            int readedState = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed;
            InoFeedArticle article2 = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
            // markedAsUnread becomes true exactly when a read article is being turned unread.
            if (readedState == 0) {
                article2.markedAsUnread = false;
            } else {
                article2.markedAsUnread = true;
            }

            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
            article.category_readed = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed != 0 ? 0 : 1;

            ArrayList<NameValuePair> params = new ArrayList<>();
            int currentState = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed;
            // "a" adds the read state and "r" removes it, based on the flipped value. For example,
            // a read article flips to 0, sends "r" with its id, and then goes through markUnread.
            String paramName = currentState == 0 ? "r" : "a";
            NameValuePair readParam = new NameValuePair(paramName, "user/-/state/com.google/read");
            params.add(readParam);
            String idStr = Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id);
            NameValuePair idParam = new NameValuePair("i", idStr);
            params.add(idParam);
            ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", params);

            int finalArticleIndex = InoReaderApp.appState.selectedIndex;
            if (InoReaderApp.appState.articleList.get(finalArticleIndex).category_readed != 0) {
                InoReaderApp.appState.markRead(finalArticleIndex);
            } else {
                InoReaderApp.appState.markUnread(finalArticleIndex);
            }

            updateCountText();
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("readPress exception: "), "INOREADER");
        }
    }

    /**
     * Asks ReviewPrompt about the page shown at a pager position. An ordinary article (visual 0,
     * nonzero id) counts as opened. A visual of -108, or a position between the article count and
     * the adapter count, requests the "section_end" prompt. Any other case, and any negative
     * position, does nothing.
     */
    public final void checkReviewPrompt(int position) {
        try {
            int effectivePosition = position;
            boolean unreadOnly = InoReaderApp.settings.articlesGroup != 0;
            // With grouping the article count is the number of mapped positions; otherwise it is
            // the article list size. The position is translated through indexMap accordingly.
            int count = unreadOnly ? indexMap.size() : InoReaderApp.appState.articleList.size();
            if (effectivePosition >= 0) {
                if (effectivePosition < count) {
                    int articleIndex = unreadOnly ? ((Integer) indexMap.get(Integer.valueOf(effectivePosition))).intValue() : effectivePosition;
                    InoFeedArticle article = InoReaderApp.appState.articleList.get(articleIndex);
                    if (article.visual != 0 || article.id == 0L) {
                        if (article.visual != -108) {
                            return;
                        }
                    } else {
                        ReviewPrompt.onArticleOpened(InoReaderApp.appState.currentArticleId, article.id);
                        return;
                    }
                } else if (effectivePosition >= pagerAdapter.getCount()) {
                    return;
                }
                // Passes a PageTabListener holding the original position, for ReviewPrompt to call
                // back into once its delay has passed.
                ReviewPrompt.requestPromptAfterDelay(this, "section_end", InoReaderApp.appState.currentArticleId, new PageTabListener(position, this));
            }
        } catch (Exception ex) {
            Logger3.logError("INOREADER", "reviewPageShown: " + ex);
        }
    }

    /**
     * Asks the current page for the viewport position of the first highlight of one annotation.
     * The script returns an object with a top value, or undefined when no mark carries that id,
     * and WebViewCallback mode 2 receives the result.
     */
    public final void scrollToAnnotation(Long annotationId) {
        if (pageViews.get(InoReaderApp.appState.selectedIndex) == null || pageViews.get(InoReaderApp.appState.selectedIndex).webView == null) {
            return;
        }
        ContentFragment fragment = pageViews.get(InoReaderApp.appState.selectedIndex);
        String script = "function scroll_to_annotation(id){var first_mark = document.getElementsByClassName('article_annotation_highlight_' + id)[0];if (first_mark) {var pos = first_mark.getBoundingClientRect();return {top: pos.top};}}scroll_to_annotation(" + annotationId + ")";
        fragment.webView.evaluateJavascript(script, new WebViewCallback(fragment, 2));
    }

    /**
     * Moves the pager to an article index. If no grouped position maps to the index, the index
     * itself is used as the position.
     */
    public final void showArticleAt(int requestedPos, boolean smooth) {
        int targetPosition = requestedPos;

        // With grouping, pager positions map to article indexes through indexMap
        if (InoReaderApp.settings.articlesGroup != 0) {
            // A linear reverse lookup. With indexMap {0:5, 1:7}, requesting article 7 stops at i =
            // 1, and the pager moves to position 1.
            for (int i = 0; i < indexMap.size(); i = i + 1) {
                if (((Integer) indexMap.get(Integer.valueOf(i))).intValue() == targetPosition) {
                    targetPosition = i;
                    break;
                }
            }
        }

        // Targets at or past the adapter count are ignored, so an index the pager cannot show does
        // not move it.
        if (pagerAdapter != null && targetPosition < pagerAdapter.getCount()) {
            contentPager.setCurrentItem(targetPosition, smooth);
        }
    }

    /**
     * Refreshes the annotation dot and every button-bar icon for one article. An exception at any
     * step is swallowed, so later buttons keep their previous icons.
     */
    public final void updateIconStates(int pos) {
        try {
            // INVISIBLE rather than GONE keeps the dot's space in the top bar, so the layout does
            // not shift between articles.
            int visibility = (InoReaderApp.appState.articleList.get(pos).annotations.length() > 0) ? View.VISIBLE : View.INVISIBLE;
            annotatedDot.setVisibility(visibility);

            Integer[] buttonColors = ThemeColors.lightTextColors;
            Drawable icon = getResources().getDrawable(2131166198);
            icon.mutate().setColorFilter(buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

            Drawable summarizeIcon = getResources().getDrawable(2131166001);
            summarizeIcon.mutate().setColorFilter(buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            summarizeButton.setCompoundDrawablesWithIntrinsicBounds(null, summarizeIcon, null, null);

            if (InoReaderApp.appState.articleList.get(pos).category_fav == 0) {
                Drawable starIcon = getResources().getDrawable(2131165999);
                starIcon.mutate().setColorFilter(buttonColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                starButton.setCompoundDrawablesWithIntrinsicBounds(null, starIcon, null, null);
            } else {
                Drawable starIcon = getResources().getDrawable(2131166173);
                starIcon.mutate().setColorFilter(ThemeColors.yellowColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                starButton.setCompoundDrawablesWithIntrinsicBounds(null, starIcon, null, null);
            }

            // The read button works only when the article allows marking and the app-wide switch
            // is on. When disabled, both its text and its icon use the overlay colour.
            boolean isEnabled = InoReaderApp.appState.articleList.get(pos).canBeMarked && InoReaderApp.markReadEnabled;

            readButton.setEnabled(isEnabled);
            readButton.setTextColor(isEnabled ? buttonColors[ThemeColors.currentTheme].intValue() : ThemeColors.overlayColors[ThemeColors.currentTheme].intValue());

            if (InoReaderApp.appState.articleList.get(pos).category_readed == 0) {
                Drawable readIcon = getResources().getDrawable(2131166142);
                readIcon.mutate().setColorFilter(isEnabled ? buttonColors[ThemeColors.currentTheme].intValue() : ThemeColors.overlayColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                readButton.setCompoundDrawablesWithIntrinsicBounds(null, readIcon, null, null);
            } else {
                Drawable readIcon = getResources().getDrawable(2131165997);
                readIcon.mutate().setColorFilter(isEnabled ? buttonColors[ThemeColors.currentTheme].intValue() : ThemeColors.overlayColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                readButton.setCompoundDrawablesWithIntrinsicBounds(null, readIcon, null, null);
            }

            boolean isTagged = false;

            // The article counts as tagged if any of its categories matches a subscription entry
            // whose thumbnail is "tag". The break leaves only the inner loop, but once isTagged is
            // true nothing resets it.
            for (InoCategory category : InoReaderApp.appState.articleList.get(pos).inoCategories) {
                for (ArticleState item : InoReaderApp.appState.subscriptionList) {
                    if (category.id.equals(item.label) && item.thumbnail.equals("tag")) {
                        isTagged = true;
                        break;
                    }
                }
            }

            if (!isTagged) {
                Drawable tagIcon = getResources().getDrawable(2131166003);
                tagIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                tagButton.setCompoundDrawablesWithIntrinsicBounds(null, tagIcon, null, null);
            } else {
                Drawable tagIcon = getResources().getDrawable(2131166004);
                tagIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                tagButton.setCompoundDrawablesWithIntrinsicBounds(null, tagIcon, null, null);
            }

            Drawable moreIcon = getResources().getDrawable(2131166148);
            // An article with comments gets the more icon tinted in the accent red.
            if (InoReaderApp.appState.articleList.get(pos).commentsCount > 0) {
                moreIcon.mutate().setColorFilter(ThemeColors.accentRed, PorterDuff.Mode.SRC_IN);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(null, moreIcon, null, null);
            } else {
                moreIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(null, moreIcon, null, null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The navigation arrows appear only on tablets in non-portrait
     * orientation, and never on phones.
     */
    public final void applyOrientation(int orientation) {
        ErrorLogger.logValue(orientation, "setOrientation: ", "INOREADER");
        if (navigationArrows != null) {
            if (InoReaderApp.isTablet) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    navigationArrows.setVisibility(View.GONE);
                } else {
                    navigationArrows.setVisibility(View.VISIBLE);
                }
            } else {
                navigationArrows.setVisibility(View.GONE);
            }
        }
        if (buttonBar != null) {
            // Posted to the button bar's message queue, so PageRunnable mode 1 runs on a later
            // pass of the UI thread, after the visibility changes above.
            buttonBar.post(new PageRunnable(this, 1));
        }
    }

    /**
     * Slides the button bar in from below for the page the pager currently shows. The pager
     * position is used directly as the article index, without the grouping map. Out-of-range
     * positions and negative visual values hide the bar instead of showing it.
     */
    public final void showButtonBar() {
        Logger3.log("INOREADER", "showButtonBar");
        if (contentPager == null) {
            return;
        }
        if (contentPager.getCurrentItem() < 0 || contentPager.getCurrentItem() >= InoReaderApp.appState.articleList.size()) {
            buttonBar.setVisibility(View.GONE);
            return;
        }
        int article = InoReaderApp.appState.articleList.get(contentPager.getCurrentItem()).visual;
        if (article < 0) {
            buttonBar.setVisibility(View.GONE);
            return;
        }
        if (buttonBar.getVisibility() == View.VISIBLE) {
            // Returns when the bar is already fully shown, with its y equal to the parent height
            // minus its own height, or when a slide is tagged in progress.
            if ((buttonBar.getY() == ((View) buttonBar.getParent()).getHeight() - buttonBar.getHeight()) || buttonBar.getTag() != null) {
                return;
            }
        }
        float height = buttonBar.getHeight();
        float parentHeight = ((View) buttonBar.getParent()).getHeight();
        buttonBar.setVisibility(View.VISIBLE);
        // Starts just below the parent's bottom edge. For example, with a 2000 px parent the bar
        // starts at y = 2000 and ToolbarAnimationListener mode 2 moves it using the 168 px bar
        // height.
        buttonBar.setY(parentHeight);
        buttonBar.setTag("1");
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
        animator.addUpdateListener(new ToolbarAnimationListener(this, height, 2));
        animator.addListener(new PageAnimatorListener(this, 2));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Opens the sign-in screen in create-account mode as a floating window. It passes the
     * subscription's name and feed URL when this page was opened for a subscription.
     */
    public final void openCreateAccount() {
        Intent accountIntent = new Intent(currentActivity, UserSignInActivity.class);
        accountIntent.putExtra("window_is_floating", true);
        accountIntent.putExtra("CreateAccount", true);
        if (subscription != null) {
            accountIntent.putExtra("item_name", subscription.title);
            accountIntent.putExtra("item_xml_url", subscription.xmlUrl);
        }
        startActivity(accountIntent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
    }

    /**
     * Slides the top bar back in. Nothing happens while the window is in fullscreen, when the bar
     * is already at y 0 or below it, or while a slide is tagged.
     */
    public final void showTopBar() {
        Logger3.log("INOREADER", "showTopBar");
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (!((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) || topBar.getY() >= 0.0f || topBar.getTag() != null) {
            return;
        }
        float topBarY = topBar.getY();
        topBar.setTag("1");
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(300L);
        animator.addUpdateListener(new ToolbarAnimationListener(this, topBarY, 0));
        animator.addListener(new PageAnimatorListener(this, 0));
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Flips the star state of the current article. It updates the icon and the starred count,
     * sends the tag edit and, on starring, starts the offline work for the starred stream. With
     * one article or fewer, selectedIndex is forced to 0; an empty list then throws, and the catch
     * absorbs it.
     */
    public final void toggleFavorite() {
        String menuContext = InoReaderApp.appState.actionContext;
        try {
            if (InoReaderApp.appState.articleList.size() <= 1) {
                InoReaderApp.appState.selectedIndex = 0;
            }
            InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);

            // As in toggleReadState, the icon comes from the pre-flip value. A starred article
            // gets the plain icon because it is being unstarred.
            if (article.category_fav != 0) {
                Drawable starIcon = getResources().getDrawable(2131165999);
                starIcon.mutate().setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                starButton.setCompoundDrawablesWithIntrinsicBounds(null, starIcon, null, null);
            } else {
                Drawable starIcon = getResources().getDrawable(2131166173);
                starIcon.mutate().setColorFilter(ThemeColors.yellowColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                starButton.setCompoundDrawablesWithIntrinsicBounds(null, starIcon, null, null);
            }

            article.category_fav = article.category_fav == 0 ? 1 : 0;
            // Adjusts the starred total by +1 or -1 to match the new state.
            ReaderSession.updateStarredCount(article.category_fav == 0 ? -1 : 1);

            ArrayList<NameValuePair> params = new ArrayList<>();
            String paramName = article.category_fav == 0 ? "r" : "a";
            NameValuePair nvp = new NameValuePair(paramName, "user/-/state/com.google/starred");
            params.add(nvp);
            String idStr = Long.toString(article.id);
            NameValuePair idParam = new NameValuePair("i", idStr);
            params.add(idParam);

            ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", params);

            OfflineItem progress = InoReaderApp.appState.getOfflineItem("state/com.google/starred");
            // Only a newly starred article with an offline entry for the starred stream starts
            // TaskRunnable mode 6 on its own thread. Unstarring starts nothing.
            if (progress != null && article.category_fav != 0) {
                new Thread(new TaskRunnable(article, progress, 6, false)).start();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts speech for the current article on a background thread. It returns for an out-of-range
     * index, for a non-article page (negative visual), or when a non-pro account has used its
     * daily TTS quota, which shows the upgrade dialog.
     */
    public final void startTextToSpeech(boolean forceToggle) {
        int articleIndex = InoReaderApp.appState.selectedIndex;
        if (articleIndex < 0 || articleIndex >= InoReaderApp.appState.articleList.size()) {
            return;
        }
        InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
        if (article.visual < 0) {
            return;
        }

        if (!InoReaderApp.appState.isProAccount()) {
            unnamed.UserProfile account = InoReaderApp.appState.account;
            if (account.ttsDailyUsage >= account.ttsDailyLimit) {
                new UpgradeDialog().showUpgradeDialog(currentActivity, "TextToSpeechUpgrade");
                return;
            }
        }

        // Single-element arrays act as mutable holders that CreateFolderTask can fill from its own
        // thread.
        String[] errorMessageHolder = new String[1];
        int[] postCountHolder = new int[1];
        JSONObject[] ttsPosterHolder = new JSONObject[1];
        // Clears old timings and highlights first, so nothing from the previous text is drawn
        // while the new request runs.
        clearTtsState();
        new Thread(new CreateFolderTask(this, forceToggle, article, ttsPosterHolder, postCountHolder, errorMessageHolder)).start();
    }

    /**
     * Builds and shows the tag picker for the current article. It lists every subscription entry
     * whose label contains "/label/" and whose thumbnail is "tag", and marks those the article
     * already has. The same tagList instance goes to the adapter, the item handler, the add-tag
     * listener and the dismiss listener, so a change made by one is visible to the others.
     */
    public final void showTagsMenu() {
        if (InoReaderApp.appState.articleList.size() <= 1) {
            InoReaderApp.appState.selectedIndex = 0;
        }

        String menuContext = InoReaderApp.appState.tagContext;
        ArrayList<InoCategory> tagList = new ArrayList<>();
        tagList.clear();

        for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i = i + 1) {
            if (InoReaderApp.appState.subscriptionList.get(i).label.contains("/label/")
                    && InoReaderApp.appState.subscriptionList.get(i).thumbnail.equals("tag")) {
                // Maps subscription fields onto InoCategory: the label becomes the id, the link
                // becomes the display label, and the priority becomes the unread count.
                InoCategory category = new InoCategory();
                category.id = InoReaderApp.appState.subscriptionList.get(i).label;
                category.label = InoReaderApp.appState.subscriptionList.get(i).link;
                category.unread_count = InoReaderApp.appState.subscriptionList.get(i).priority;

                boolean isSelected = false;
                // The selection check is skipped when selectedIndex is out of range, so every tag
                // then appears unselected.
                if (InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    for (InoCategory existingCategory : InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).inoCategories) {
                        if (existingCategory.id.equals(category.id)) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                category.selected = isSelected;
                tagList.add(category);
            }
        }

        Collections.sort(tagList, new MultiComparator(11));

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            isInMultiWindowMode();
        }

        Dialog tagDialog = new Dialog(currentActivity, R.style.full_screen_dialog);
        tagDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        tagDialog.getWindow().setDimAmount(0.5f);
        tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tagDialog.setContentView(R.layout.items_menu);
        tagDialog.show();

        // Copies the dialog's current window attributes and then stretches the window to fill the
        // screen, anchored at the bottom.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(tagDialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        tagDialog.getWindow().setAttributes(params);

        LinearLayout wrapper = (LinearLayout) tagDialog.findViewById(R.id.ll_menu_wrapper);

        ((ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], wrapper, tagDialog, R.id.items_close_ico)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        TextView titleMain = (TextView) tagDialog.findViewById(R.id.title_main_text);
        ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], titleMain, tagDialog, R.id.title_sub_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        if (InoReaderApp.isTablet) {
            ((TextView) tagDialog.findViewById(R.id.title_main_text)).setTextSize(16.0f);
            ((TextView) tagDialog.findViewById(R.id.title_sub_text)).setTextSize(11.0f);
        }

        LinearLayout separatorLayout = (LinearLayout) tagDialog.findViewById(R.id.ll_separator);
        TextView mainText = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], separatorLayout, tagDialog, R.id.title_main_text);
        TextView subText = (TextView) tagDialog.findViewById(R.id.title_sub_text);
        // The heading and count are fixed English text. With three tags the subtitle reads "3
        // Tags".
        mainText.setText("Tags");
        subText.setText(tagList.size() + " Tags");

        ListView tagListView = (ListView) tagDialog.findViewById(R.id.list_items);
        ItemListAdapter2 tagAdapter = new ItemListAdapter2(this, tagList, 2);
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnItemClickListener(new ItemClickHandler(tagList, tagAdapter, 3));

        RelativeLayout titleLayout = (RelativeLayout) tagDialog.findViewById(R.id.rl_title);
        titleLayout.setOnClickListener(new DialogClickListener4(tagDialog, 14));

        tagDialog.setOnDismissListener(new DismissActionListener(this, 2, tagList));

        ImageView addTagIcon = (ImageView) tagDialog.findViewById(R.id.items_add_ico);
        addTagIcon.setOnClickListener(new NewItemClickListener(this, tagList, tagAdapter, tagListView, subText, tagDialog, 2));
    }

    /**
     * Toggles immersive fullscreen. In multi-window mode it does nothing. Entering starts from the
     * theme's flags and adds the fullscreen, hide-navigation, layout-stable and immersive-sticky
     * bits. Leaving sets the theme's flags alone, which drops the fullscreen bit.
     */
    public final void toggleFullScreen() {
        Logger3.log("INOREADER", "toggleFullScreen");
        int systemUiVisibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            systemUiVisibility = ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setMargins(0, -InoReaderApp.getStatusBarHeight(this), 0, 0);
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
    }

    /**
     * Drops the activity's timings and resets each fragment that holds TTS data. Only fragments
     * whose isPlaying is set are sent InoTTS.clear. The script checks for window.InoTTS first, so
     * a page without the TTS script ignores the call.
     */
    public final void clearTtsState() {
        ttsTimings = null;
        HashMap pageViews = this.pageViews;
        if (pageViews != null) {
            try {
                for (ContentFragment fragment : (Collection<ContentFragment>) pageViews.values()) {
                    if (fragment != null && fragment.ttsData != null) {
                        fragment.ttsData = null;
                        fragment.isTTSPlaying = false;
                        WebView webView = fragment.webView;
                        if (webView != null && fragment.isPlaying) {
                            try {
                                webView.evaluateJavascript("if (window.InoTTS) InoTTS.clear();", null);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Finds the fragment showing selectedIndex. The pageViews entry is preferred when it is
     * attached and has a webView. Otherwise the fragment manager is searched for an attached
     * ContentFragment with that articleIndex and a webView. Failing both, the map entry is
     * returned as is, which may be null or detached. The result is null when pageViews is null or
     * the index is negative.
     */
    public final ContentFragment getCurrentPageView() {
        HashMap pageViews = this.pageViews;
        if (pageViews != null) {
            int index = InoReaderApp.appState.selectedIndex;
            if (index >= 0) {
                ContentFragment mappedFragment = (ContentFragment) pageViews.get(index);
                if (mappedFragment != null && mappedFragment.isAdded() && mappedFragment.webView != null) {
                    return mappedFragment;
                }
                try {
                    for (Fragment f : getSupportFragmentManager().getFragments()) {
                        if (f instanceof ContentFragment
                                && f.isAdded()
                                && ((ContentFragment) f).articleIndex == InoReaderApp.appState.selectedIndex
                                && ((ContentFragment) f).webView != null) {
                            return (ContentFragment) f;
                        }
                    }
                } catch (Exception e) {
                }
                return mappedFragment;
            }
        }
        return null;
    }

    /**
     * Sends the playback time to the current page's highlighter. The value is formatted with three
     * decimals in Locale.US, so 12.3456 becomes "12.346" with a dot even on devices whose locale
     * uses a decimal comma.
     */
    public final void updateTtsHighlight(double d) {
        if (ttsTimings == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastHighlightTime < 200L) {
            return;
        }
        // The timestamp is updated before the foreground check, so calls made in the background
        // also use up the 200 ms window.
        lastHighlightTime = now;
        if (!isForeground) {
            return;
        }
        ContentFragment currentPageView = getCurrentPageView();
        if (currentPageView == null) {
            return;
        }
        JSONArray pageTimings = currentPageView.ttsData;
        JSONArray timings = ttsTimings;
        // A fragment whose ttsData is not the same array as the activity's timings is handed the
        // new array. Its setup count and playing flag are reset, and setup runs again only if its
        // page is playing.
        if (pageTimings != timings) {
            currentPageView.ttsData = timings;
            currentPageView.isTTSPlaying = false;
            currentPageView.ttsSetupCount = 0;
            if (timings != null && currentPageView.isPlaying) {
                currentPageView.setupTtsArticle();
            }
        }
        if (currentPageView.ttsData == null || currentPageView.webView == null) {
            return;
        }
        // InoTTS.at is reached only while isTTSPlaying is true. Otherwise the call retries
        // setupTtsArticle, at most three times and at least 2000 ms apart, and then returns
        // without highlighting.
        if (!currentPageView.isTTSPlaying) {
            if (currentPageView.isPlaying && currentPageView.ttsSetupCount < 3 && SystemClock.uptimeMillis() - currentPageView.ttsSetupTime >= 2000L) {
                currentPageView.setupTtsArticle();
            }
            return;
        }
        String timeStr = String.format(Locale.US, "%.3f", Double.valueOf(d));
        try {
            currentPageView.webView.evaluateJavascript("window.InoTTS ? InoTTS.at(" + timeStr + ") : null;", new JsSelectionCallback(0, timeStr));
        } catch (Exception e) {
        }
    }

    /**
     * On API 25 and below, the override is skipped when the activity's uiMode already equals the
     * application's. For example, API 24 with matching uiMode ignores the override, while API 26
     * always applies it.
     */
    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && getResources().getConfiguration().uiMode == getApplicationContext().getResources().getConfiguration().uiMode) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * The context is wrapped with the chosen language only when the language setting is non-empty.
     * Otherwise the incoming context is used unchanged.
     */
    @Override
    public final void attachBaseContext(Context context) {
        Context base = context;
        if (InoReaderApp.settings.language.length() > 0) {
            base = LocaleWrapper.wrap(context, InoReaderApp.settings.language);
        }
        super.attachBaseContext(base);
    }

    /**
     * Animates the current page's webView from its scroll offset to the top over 400 ms. Nothing
     * happens if the page or its webView is missing.
     */
    @Override
    public final void scrollToTop() {
        if (pageViews.get(InoReaderApp.appState.selectedIndex) == null || pageViews.get(InoReaderApp.appState.selectedIndex).webView == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(pageViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView, "scrollY", new int[]{pageViews.get(Integer.valueOf(InoReaderApp.appState.selectedIndex)).webView.getScrollY(), 0});
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * Handles reading shortcuts only when keyboard shortcuts are enabled; otherwise it returns
     * false. Every key listed here is consumed for every action, even when nothing happens, and
     * only unlisted keys return false so dispatchKeyEvent passes them on. Keys that change article
     * first update selectedIndex, and showArticleAt then maps it to a pager position.
     */
    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        if (InoReaderApp.settings.keyboardShortcuts) {
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                // Space acts on key release. The entry for selectedIndex is dereferenced without a
                // null check, so its page must be present in pageViews.
                if (action == KeyEvent.ACTION_UP && pageViews != null && InoReaderApp.appState.articleList.size() > 0
                        && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()
                        && pageViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
                    if (keyEvent.isShiftPressed()) {
                        if (pageViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(-1)) {
                            View webView = pageViews.get(InoReaderApp.appState.selectedIndex).webView;
                            // Shift+Space scrolls up by one viewport minus a 60 dp overlap. With a
                            // 1800 px view at density 3 (180 px) and scrollY 2120, it animates to
                            // 500.
                            ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), AppUtils2.dpToPx(60.0f) + (webView.getScrollY() - webView.getHeight())}).setDuration(250L).start();
                            return true;
                        }
                        int index = InoReaderApp.appState.selectedIndex;
                        if (index > 0) {
                            showArticleAt(InoReaderApp.appState.selectedIndex = index - 1, true);
                            return true;
                        }
                        if (InoReaderApp.appState.isLoggedIn()) {
                            // At the first article, with the end reached and appState able to
                            // advance, a synthetic back key closes the page view.
                            if (InoReaderApp.appState.reachedEnd && InoReaderApp.appState.advanceToNextItem()) {
                                onKeyUp(KeyEvent.KEYCODE_BACK, null);
                                return true;
                            }
                        }
                    } else {
                        if (pageViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(1)) {
                            View webView = pageViews.get(InoReaderApp.appState.selectedIndex).webView;
                            // Space scrolls down by one viewport minus 60 dp, so a line of text
                            // stays visible across the jump. For example, scrollY 500 on an 1800
                            // px view at density 3 goes to 2120.
                            ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getHeight() + webView.getScrollY() - AppUtils2.dpToPx(60.0f)}).setDuration(250L).start();
                            return true;
                        }
                        // At the bottom of the page, Space moves to the next article. On the last
                        // article the back-key path below applies.
                        if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() - 1) {
                            showArticleAt(++InoReaderApp.appState.selectedIndex, true);
                            return true;
                        }
                        if (InoReaderApp.appState.isLoggedIn()) {
                            if (InoReaderApp.appState.reachedEnd && InoReaderApp.appState.advanceToNextItem()) {
                                onKeyUp(KeyEvent.KEYCODE_BACK, null);
                                return true;
                            }
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.articleList.size() > 0) {
                    if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()
                            && pageViews.get(InoReaderApp.appState.selectedIndex) != null
                            && pageViews.get(InoReaderApp.appState.selectedIndex).webView != null
                            && pageViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(-1)) {
                        View webView = pageViews.get(InoReaderApp.appState.selectedIndex).webView;
                        // Arrow keys scroll in 20 px steps, but only while the page can still
                        // scroll in that direction.
                        ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getScrollY() - 20}).setDuration(250L).start();
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.articleList.size() > 0) {
                    if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()
                            && pageViews.get(InoReaderApp.appState.selectedIndex) != null
                            && pageViews.get(InoReaderApp.appState.selectedIndex).webView != null
                            && pageViews.get(InoReaderApp.appState.selectedIndex).webView.canScrollVertically(1)) {
                        View webView = pageViews.get(InoReaderApp.appState.selectedIndex).webView;
                        ObjectAnimator.ofInt(webView, "scrollY", new int[]{webView.getScrollY(), webView.getScrollY() + 20}).setDuration(250L).start();
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_J) {
                StringBuilder builder = new StringBuilder("ArrowDown ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                // Right arrow and J advance one article on key press and stop at the last one.
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() - 1) {
                    showArticleAt(++InoReaderApp.appState.selectedIndex, true);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_K) {
                StringBuilder builder = new StringBuilder("ArrowUp ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN) {
                    int index = InoReaderApp.appState.selectedIndex;
                    if (index > 0) {
                        showArticleAt(InoReaderApp.appState.selectedIndex = index - 1, true);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                StringBuilder builder = new StringBuilder("Enter ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    // Enter on a valid article closes the page view, the same way Back does.
                    onKeyUp(KeyEvent.KEYCODE_BACK, null);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_M) {
                StringBuilder builder = new StringBuilder("M ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    toggleReadState();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_F) {
                StringBuilder builder = new StringBuilder("F ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    toggleFavorite();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_T) {
                StringBuilder builder = new StringBuilder("T ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    showTagsMenu();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_W) {
                StringBuilder builder = new StringBuilder("T ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    // The loading overlay is shown before the swap. toggleReadability's direct
                    // paths hide it again, but its fetch paths leave it showing while the request
                    // runs.
                    loadContentLayout.setVisibility(View.VISIBLE);
                    contentPager.setVisibility(View.GONE);
                    toggleReadability();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_V) {
                StringBuilder builder = new StringBuilder("V ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    // V opens the article's canonical link in the in-app browser.
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("link", InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).canonical);
                    startActivity(intent);
                    overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_B) {
                StringBuilder builder = new StringBuilder("B ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    try {
                        // B opens the canonical link in an external app. A failure to start it is
                        // logged, and the key still counts as handled.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).canonical)));
                        overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                        return true;
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("shouldOverrideUrlLoading EXCEPTION: "), "INOREADER");
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_Y) {
                StringBuilder builder = new StringBuilder("Y ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    // Y, I, Z and E go to the appState actions for Pocket, Instapaper, Evernote
                    // and mail. Each needs a valid selectedIndex.
                    InoReaderApp.appState.togglePocket(this);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_I) {
                StringBuilder builder = new StringBuilder("I ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    InoReaderApp.appState.toggleInstapaper(this);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_Z) {
                StringBuilder builder = new StringBuilder("Z ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    InoReaderApp.appState.toggleEvernote(this);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_E) {
                StringBuilder builder = new StringBuilder("E ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    InoReaderApp.appState.sendArticleByMail(this);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_L) {
                StringBuilder builder = new StringBuilder("L ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    handleArticleShortcutL();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_S) {
                StringBuilder builder = new StringBuilder("S ArtIdx[");
                ViewUtils2.appendSizeLabel(InoReaderApp.appState.articleList, builder, "]:");
                ErrorLogger.logIndex(builder, InoReaderApp.appState.selectedIndex, "INOREADER");
                if (action == KeyEvent.ACTION_DOWN && InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    toggleWebSpeech();
                    return true;
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * H (help) and P (settings, with Alt) are checked before the shortcut handler. Both are
     * consumed on every action, so P without Alt never reaches handleKeyEvent.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        if (keyCode == KeyEvent.KEYCODE_H) {
            Logger3.log("INOREADER", "Help!!!");
            if (action == KeyEvent.ACTION_DOWN) {
                new KeyHelpDialog().showDialog(this);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_P) {
            Logger3.log("INOREADER", "Open Settings");
            if (action == KeyEvent.ACTION_DOWN && keyEvent.isAltPressed()) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return true;
            }
        } else {
            // With volume-key navigation on, Volume Up and Volume Down press the up and down
            // arrows on key down. Both the press and the release are consumed, so the system
            // volume stays unchanged. With it off, the keys pass to the framework.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                try {
                    if (!InoReaderApp.settings.volumeKeyNavigation) {
                        return super.dispatchKeyEvent(keyEvent);
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        arrowUpLayout.performClick();
                    }
                    return true;
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                try {
                    if (!InoReaderApp.settings.volumeKeyNavigation) {
                        return super.dispatchKeyEvent(keyEvent);
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        arrowDownLayout.performClick();
                    }
                    return true;
                } catch (ArrayIndexOutOfBoundsException e2) {
                }
            }
            if (!handleKeyEvent(keyEvent)) {
                return super.dispatchKeyEvent(keyEvent);
            }
        }
        return true;
    }

    @Override
    public final void onThemeChanged() {
    }

    /**
     * The TRUE marker survives a configuration change in the same process. onCreate treats a saved
     * state arriving without this marker as a restored process and closes the activity.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return Boolean.TRUE;
    }

    /**
     * Leaving text selection starts PageRunnable mode 4 on a new thread. A new selection
     * interrupts that thread if it is still running.
     */
    @Override
    public final void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        Logger3.log("++++++", "onActionModeFinished");
        refreshThread = new Thread(new PageRunnable(this, 4));
        refreshThread.start();
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        Logger3.log("++++++", "onActionModeStarted");

        // Interrupt refresh thread if alive
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            refreshThread = null;
        }

        Menu menu = mode.getMenu();
        int i = 0;

        // Remove specific menu items
        while (i < menu.size()) {
            int itemId = menu.getItem(i).getItemId();
            if (itemId == 22122) {
                menu.removeItem(22122);
            } else if (itemId == 22121) {
                menu.removeItem(22121);
            } else {
                i = i + 1;
            }
        }

        // Handle WebView selection for article
        if (pageViews.get(InoReaderApp.appState.selectedIndex) != null && pageViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
            // Asks the page for the selection offsets inside the article body.
            // AnnotationMenuCallback receives the menu and mode, so it can act on them once the
            // offsets arrive.
            pageViews.get(InoReaderApp.appState.selectedIndex)
                    .webView
                    .evaluateJavascript(
                            "get_selection_offset(document.getElementById('article_content_div'));",
                            new AnnotationMenuCallback(this, menu, mode)
                    );
        }

        actionModeActive = true;
        super.onActionModeStarted(mode);
    }

    /**
     * Reapplies arrow visibility for the new orientation, then posts PageRunnable mode 0 to the
     * main handler so it runs after this callback has returned.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger3.log("INOREADER", "=== PageActivity onConfigurationChanged");
        applyOrientation(configuration.orientation);
        InoReaderApp.mainHandler.post(new PageRunnable(this, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The locale is applied to the resources before super.onCreate and setContentView, so the
        // layout inflates with the chosen language.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        Logger3.log("INOREADER", "*****PageActivity onCreate START");

        // A saved state without the retained marker means the process was recreated. The app is
        // flagged for restart, the page-view state is cleared, and the activity finishes before
        // touching any view.
        if (savedInstanceState != null) {
            if (getLastCustomNonConfigurationInstance() == null) {
                InoReaderApp.needsRestart = true;
                InoReaderApp.appState.inPageView = false;
                InoReaderApp.appState.buttonBarHeight = 0;
                finish();
                return;
            }
        }

        AppPreferences settings = InoReaderApp.settings;
        ThemeColors.applyThemeWithConfig(settings.appTheme, settings.flagThemeAmoled, settings.flagThemeAuto, getResources().getConfiguration());
        Window window = getWindow();

        // On API 35 and above, the status bar uses the surface colour. Theme 0 gets light system
        // bars through the insets controller; other themes also set the navigation bar colour.
        // Insets are delivered to ActivityInsetsListener mode 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            int flags;
            if (ThemeColors.currentTheme == 0) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    InsetsUtil.setLightBars(controller);
                }
                flags = 10000;
            } else {
                getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                flags = 1792;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 15));
        } else {
            // Older versions draw their own status-bar background in the divider colour. The
            // light-status-bar bit is cleared before the theme flags are added, and the navigation
            // bar is set to opaque black.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue());
            window.setNavigationBarColor(-16777216);
        }

        window.getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        // This call runs after both branches and sets the decor's system UI visibility to the
        // theme's flags, replacing whatever value either branch set.
        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

        Intent callingIntent = getIntent();
        subscription = (CategoriesChild) callingIntent.getSerializableExtra("subscription");
        clearTtsState = findViewById(R.id.rl_page_activity);
        clearTtsState.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        currentPage = this;
        currentActivity = this;
        mediaBarLayout = (LinearLayout) findViewById(R.id.rl_bar_art_play);
        autoAdvanceLayout = (RelativeLayout) findViewById(R.id.rl_media_auto_advance);
        // An Integer tag of 0 means auto-advance is off. closeMediaBar reads the tag as an
        // Integer, so it must keep that type.
        autoAdvanceLayout.setTag(Integer.valueOf(0));
        autoAdvanceView = (LinearLayout) findViewById(R.id.ll_media_auto_advance_view);
        autoAdvanceThumb = (ImageView) findViewById(R.id.image_media_auto_advance_thumb);
        playBarsImage = (ImageView) findViewById(R.id.image_media_play_bars);
        playTimeText = (TextView) findViewById(R.id.tv_media_play_time);
        playPauseLayout = (RelativeLayout) findViewById(R.id.rl_media_play_pause);
        playPauseImageLayout = (RelativeLayout) findViewById(R.id.rl_img_media_play_pause);
        playPauseImage = (ImageView) findViewById(R.id.image_media_play_pause);

        GradientDrawable mediaBarBg = new GradientDrawable();
        mediaBarBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.translucentColors[ThemeColors.currentTheme], mediaBarBg, 25.0f));
        mediaBarLayout.setBackground(mediaBarBg);

        GradientDrawable playPauseBg = new GradientDrawable();
        playPauseBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], playPauseBg, 16.0f));
        playPauseImageLayout.setBackground(playPauseBg);

        playPauseImage.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
        playTimeText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        playBarsImage.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());

        GradientDrawable autoAdvanceViewBg = new GradientDrawable();
        autoAdvanceViewBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.shadowColors[ThemeColors.currentTheme], autoAdvanceViewBg, 4.0f));
        autoAdvanceView.setBackground(autoAdvanceViewBg);

        GradientDrawable autoAdvanceThumbBg = new GradientDrawable();
        autoAdvanceThumbBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.indicatorColors[ThemeColors.currentTheme], autoAdvanceThumbBg, 8.0f));
        autoAdvanceThumb.setBackground(autoAdvanceThumbBg);
        autoAdvanceThumb.setImageResource(thumbImageRes);
        autoAdvanceThumb.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());

        ViewGroup.MarginLayoutParams thumbParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thumbParams.setMargins(AppUtils2.dpToPx(0.0f), AppUtils2.dpToPx(12.0f), 0, 0);
        autoAdvanceThumb.setLayoutParams(thumbParams);

        // Listens for refresh, offline-sync, webview, highlighter and comment-reload broadcasts on
        // the local manager. BroadcastHandler mode 11 handles them all.
        refreshReceiver = new BroadcastHandler(11, this);
        broadcastManager = LocalBroadcastManager.getInstance(currentActivity);
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.obroto.inoreader.PAGER_REFRESH_ART_STATE");
        broadcastFilter.addAction("com.obroto.inoreader.PAGER_REFRESH_ARTICLES");
        broadcastFilter.addAction("com.obroto.inoreader.OFFLINE_SYNC");
        broadcastFilter.addAction("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW");
        broadcastFilter.addAction("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS");
        broadcastFilter.addAction("com.obroto.inoreader.COMMENTS_RELOAD");
        broadcastManager.registerReceiver(refreshReceiver, broadcastFilter);

        loadArticlesText = (TextView) clearTtsState.findViewById(R.id.tv_load_articles);
        loadArticlesText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        loadContentLayout = (FrameLayout) clearTtsState.findViewById(R.id.fl_load_content);
        loadContentLayout.setVisibility(View.GONE);

        navigationArrows = (LinearLayout) clearTtsState.findViewById(R.id.ll_navigation_arrows);
        arrowUpLayout = (LinearLayout) clearTtsState.findViewById(R.id.ll_arrow_up);
        ViewUtils2.applyLayoutBackground(ThemeColors.surfaceColors[ThemeColors.currentTheme], 0.1f, arrowUpLayout);
        arrowDownLayout = (LinearLayout) clearTtsState.findViewById(R.id.ll_arrow_down);
        ViewUtils2.applyLayoutBackground(ThemeColors.surfaceColors[ThemeColors.currentTheme], 0.1f, arrowDownLayout);

        ((ImageView) clearTtsState.findViewById(R.id.image_up)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((ImageView) clearTtsState.findViewById(R.id.image_down)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        arrowUpLayout.setOnClickListener(new PageActionListener(this, 6));
        arrowDownLayout.setOnClickListener(new PageActionListener(this, 7));

        // Created before the adapter is attached to the pager, so pages that register themselves
        // find the map ready.
        pageViews = new HashMap<>();

        // The pull-down tip is dismissed in the settings before it is shown, so it appears only
        // once even if the user never taps OK.
        if (InoReaderApp.settings.showPullTip) {
            Dialog pullDialog = new Dialog(currentActivity, R.style.full_screen_dialog);
            pullDialog.getWindow().setDimAmount(0.9f);
            pullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pullDialog.setContentView(R.layout.pull_down_hint_screen);

            TextView pullText = (TextView) pullDialog.findViewById(R.id.hint_text);
            pullText.setTextColor(getResources().getColor(R.color.light_background));
            pullText.setText(getResources().getString(R.string.pull_start_screen_txt));

            ((ImageView) pullDialog.findViewById(R.id.pull_down_icon)).setColorFilter(currentActivity.getResources().getColor(R.color.light_background));

            LinearLayout bodyLayout = (LinearLayout) pullDialog.findViewById(R.id.body);
            Button okButton = (Button) pullDialog.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new DialogClickListener4(pullDialog, 15));
            bodyLayout.setOnClickListener(new DialogClickListener4(pullDialog, 16));

            Window dialogWindow = pullDialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            dialogWindow.setAttributes(layoutParams);
            pullDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            InoReaderApp.settings.dismissPullTip();
            pullDialog.show();
        }

        InoReaderApp.appState.isLoading = false;
        resumedOnce = false;
        setTitle("");
        subscriptionItem = InoReaderApp.appState.findSubscription(InoReaderApp.appState.currentArticleId);
        // The adapter is given this activity and the support fragment manager. The page listener
        // is attached only after the adapter is set on the pager.
        pagerAdapter = new ArticlePagerAdapter2(this, getSupportFragmentManager());
        PagerListener pageListener = new PagerListener(0, this);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityHandler(0, this));
        topBar = (RelativeLayout) clearTtsState.findViewById(R.id.rl_top_bar);
        topBar.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        topBarLine = (LinearLayout) topBar.findViewById(R.id.top_bar_line);
        topBarLine.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        topBarBack = (RelativeLayout) topBar.findViewById(R.id.rl_top_bar_back);
        ((ImageView) topBar.findViewById(R.id.bar_image_back)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

        backFormLayout = (LinearLayout) topBar.findViewById(R.id.ll_back_form);
        GradientDrawable backFormBg = new GradientDrawable();
        backFormBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.translucentColors[ThemeColors.currentTheme], backFormBg, 15.0f));
        backFormLayout.setBackground(backFormBg);

        countText = (TextView) topBar.findViewById(R.id.text_count);
        countText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

        topBar.setOnClickListener(new PageActionListener(this, 10));
        topBarBack.setOnClickListener(new PageActionListener(this, 11));

        GradientDrawable annotateBg = new GradientDrawable();
        annotateBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.translucentColors[ThemeColors.currentTheme], annotateBg, 15.0f));
        ((RelativeLayout) findViewById(R.id.rl_img_annotate)).setBackground(annotateBg);

        annotatedDot = (RelativeLayout) findViewById(R.id.dot_annotated);
        annotatedDot.setVisibility(View.INVISIBLE);

        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.yellowColors[ThemeColors.currentTheme], dotBg, 3.0f));
        annotatedDot.setBackground(dotBg);

        ((ImageView) findViewById(R.id.image_annotate)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

        findViewById(R.id.rl_top_bar_annotate).setOnClickListener(new PageActionListener(this, 12));

        GradientDrawable mediaPlayerBg = new GradientDrawable();
        mediaPlayerBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.translucentColors[ThemeColors.currentTheme], mediaPlayerBg, 15.0f));
        ((RelativeLayout) findViewById(R.id.rl_img_media_player)).setBackground(mediaPlayerBg);

        mediaPlayerImage = (ImageView) findViewById(R.id.image_media_player);
        mediaPlayerImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

        findViewById(R.id.rl_top_bar_media_player).setOnClickListener(new PageActionListener(this, 13));

        buttonBar = (RelativeLayout) clearTtsState.findViewById(R.id.rl_button_bar);
        buttonBar.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        // Sets the bar height to 56 dp in pixels, truncated. At density 3 that is 168 px, and at
        // 2.625 it is 147 px. The hide paths reset it to 0.
        InoReaderApp.appState.buttonBarHeight = (int) ((getResources().getDisplayMetrics().density) * 56.0f);
        ((LinearLayout) buttonBar.findViewById(R.id.ll_top_line)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        shareButton = (Button) buttonBar.findViewById(R.id.btn_share);
        shareButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        shareButton.setTextSize(10.0f);
        shareButton.setOnClickListener(new PageActionListener(this, 0));

        readButton = (Button) buttonBar.findViewById(R.id.btn_read);
        readButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        readButton.setTextSize(10.0f);
        readButton.setOnClickListener(new PageActionListener(this, 1));

        summarizeButton = (Button) buttonBar.findViewById(R.id.btn_summarize);
        summarizeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        summarizeButton.setTextSize(10.0f);
        summarizeButton.setOnClickListener(new PageActionListener(this, 2));

        starButton = (Button) buttonBar.findViewById(R.id.btn_star);
        starButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        starButton.setTextSize(10.0f);
        starButton.setOnClickListener(new PageActionListener(this, 3));

        tagButton = (Button) buttonBar.findViewById(R.id.btn_tag);
        tagButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        tagButton.setTextSize(10.0f);
        tagButton.setOnClickListener(new PageActionListener(this, 4));

        moreButton = (Button) buttonBar.findViewById(R.id.btn_more);
        moreButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        moreButton.setTextSize(10.0f);
        // The more button starts hidden, but updateIconStates still tints its icon.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new PageActionListener(this, 5));

        contentPager = (ViewPager) clearTtsState.findViewById(R.id.content_pager);
        contentPager.setPadding(0, 0, 0, 0);
        // Keeps one page on each side of the current page alive. Saving is disabled because a
        // recreated process is closed rather than restored.
        contentPager.setOffscreenPageLimit(1);
        contentPager.setSaveEnabled(false);
        contentPager.setAdapter(pagerAdapter);

        if (!InoReaderApp.isKindleFire()) {
            contentPager.setPageTransformer(false, new CardTransformer(2));
        }

        contentPager.setOnPageChangeListener(pageListener);

        // Jumps straight to the selected article without animation, but only when the index is
        // inside the list.
        if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
            showArticleAt(InoReaderApp.appState.selectedIndex, false);
        }

        checkReviewPrompt(contentPager.getCurrentItem());
        applyOrientation(InoReaderApp.getScreenOrientation(this));

        // "/article/" as the current id marks single-article mode, and the article is loaded at
        // once.
        if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
            loadContent();
        }

        Logger3.log("INOREADER", "*****PageActivity onCreate END");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Unregisters the receiver, cancels every running task and releases the media session. It then
     * empties the index map and page map and detaches the adapter from the pager. Every reference
     * is nulled, so no other method here may be called afterwards.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if ((broadcastManager != null) & (refreshReceiver != null)) {
            broadcastManager.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = null;
        broadcastManager = null;
        getChangingConfigurations();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (contentTask != null) {
            contentTask.cancel(true);
            contentTask = null;
        }
        if (restoreReadability != null) {
            restoreReadability.cancel(true);
            restoreReadability = null;
        }
        // Cancelling a pending mobilize also sets that article's readability back to 0, so it is
        // not left marked as readable with no full text loaded.
        if (mobilizeTask != null) {
            mobilizeTask.cancel(true);
            mobilizeTask = null;
            if (pendingIndex > -1) {
                if (pendingIndex < InoReaderApp.appState.articleList.size()) {
                    InoReaderApp.appState.articleList.get(pendingIndex).readability = 0;
                }
                pendingIndex = -1;
            }
        }
        releaseMediaPlayer();
        if (indexMap != null) {
            indexMap.clear();
            indexMap = null;
        }
        if (pageViews != null) {
            for (Map.Entry<Integer, ContentFragment> entry : pageViews.entrySet()) {
                entry.setValue(null);
            }
            pageViews.clear();
            pageViews = null;
        }
        if (contentPager != null) {
            contentPager.setAdapter(null);
            contentPager = null;
        }
        pagerAdapter = null;
        currentPage = null;
        currentActivity = null;
        Logger3.log("INOREADER", "PageActivity was destroyed");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home opens the launcher in a new task instead of reaching the framework
        // default.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Logger3.log("INOREADER", "PageActivity onKeyMultiple: " + keyCode + "[" + repeatCount + "]");
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Back leaves the page view and finishes with a slide-out. In single-article mode it first
     * picks the stream to return to. Otherwise it asks for a refresh only when a restored state
     * was pending. The event may be null, since this branch never reads it.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InoReaderApp.appState.inPageView = false;
            InoReaderApp.appState.buttonBarHeight = 0;
            if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
                // The stored back stream is read and cleared, so it is used only once.
                String backNavUrl = InoReaderApp.backStreamId;
                InoReaderApp.backStreamId = "";
                if (backNavUrl == null || backNavUrl.isEmpty()) {
                    if (InoReaderApp.appState.articleList.size() > 0) {
                        InoReaderApp.appState.currentArticleId = InoReaderApp.appState.articleList.get(0).origin_id;
                        InoReaderApp.appState.currentItemTitle = InoReaderApp.appState.articleList.get(0).origin_title;
                        // Pushes the first article's timestamp to one day ahead of now, in
                        // microseconds: milliseconds times 1000, plus 86,400,000,000.
                        InoReaderApp.appState.articleList.get(0).timestampUsec = System.currentTimeMillis() * 1000L + 86400000000L;
                    }
                } else {
                    InoReaderApp.appState.currentFeedId = backNavUrl;
                    InoReaderApp.appState.currentArticleId = backNavUrl;
                    // Takes the title from the text after "/label/", whose length is 7. For
                    // example, "user/-/label/Tech" gives "Tech".
                    int labelIndex = backNavUrl.lastIndexOf("/label/");
                    if (labelIndex >= 0) {
                        InoReaderApp.appState.currentItemTitle = backNavUrl.substring(labelIndex + 7);
                    } else if (backNavUrl.endsWith("state/com.google/root")) {
                        InoReaderApp.appState.currentItemTitle = getResources().getString(R.string.item_all_articles);
                    } else if (InoReaderApp.appState.articleList.size() <= 0 || !backNavUrl.equals(InoReaderApp.appState.articleList.get(0).origin_id)) {
                        InoReaderApp.appState.currentItemTitle = "";
                    } else {
                        InoReaderApp.appState.currentItemTitle = InoReaderApp.appState.articleList.get(0).origin_title;
                    }
                }
                InoReaderApp.appState.needsRefresh = true;
            } else {
                if (InoReaderApp.appState.restoredState != null) {
                    InoReaderApp.appState.restoredState = null;
                    InoReaderApp.appState.needsRefresh = true;
                }
            }
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stops highlight updates and clears the pager background to transparent before the activity
     * pauses.
     */
    @Override
    public final void onPause() {
        isForeground = false;
        contentPager.setBackgroundColor(0);
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Marks the activity as in the foreground, paints the pager background opaque black, shows any
     * pending service-connection toast, marks the first article read on the first resume, and
     * refreshes the bars.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Logger3.log("INOREADER", "*****PageActivity onResume BEGIN");
        isForeground = true;
        contentPager.setBackgroundColor(-16777216);

        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Content Screen");
        }

        // A result of 1 or 2 from ShareWebView shows a success or failure toast for three seconds.
        // The value is then reset to 0, so the toast appears only once.
        int connectionResult = ShareWebView.connectionResult;
        if (connectionResult == 1) {
            new MultiModeTask(1, this).execute(new Void[]{null});
            ToastUtil.show(currentPage,
                    getResources().getString(R.string.connected_to_toast) + " " + InoReaderApp.appState.connectedServiceName,
                    ThemeColors.whiteColors[ThemeColors.currentTheme],
                    ThemeColors.greenColors[ThemeColors.currentTheme],
                    3000);
            ShareWebView.connectionResult = 0;
        } else if (connectionResult == 2) {
            ToastUtil.show(currentPage,
                    getResources().getString(R.string.not_connected_to_toast) + " " + InoReaderApp.appState.connectedServiceName,
                    ThemeColors.whiteColors[ThemeColors.currentTheme],
                    ThemeColors.redColors[ThemeColors.currentTheme],
                    3000);
            ShareWebView.connectionResult = 0;
        }

        int currentPosition = InoReaderApp.settings.textSize;
        try {
            if (!resumedOnce) {
                resumedOnce = true;
                // The flag is set to 1 before the parameter is chosen, so this path always sends
                // "a" (add the read state).
                if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0) {
                    InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed = 1;
                    ArrayList<NameValuePair> nvList = new ArrayList<>();
                    String status = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_readed == 0 ? "r" : "a";
                    NameValuePair nvp = new NameValuePair(status, "user/-/state/com.google/read");
                    nvList.add(nvp);
                    String articleId = Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id);
                    NameValuePair idPair = new NameValuePair("i", articleId);
                    nvList.add(idPair);
                    ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", nvList);
                    InoReaderApp.appState.markRead(InoReaderApp.appState.selectedIndex);
                }
                refreshArticleBars(InoReaderApp.appState.selectedIndex);
            }
            if (InoReaderApp.appState.articlesChanged) {
                InoReaderApp.appState.articlesChanged = false;
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        refreshArticleBars(InoReaderApp.appState.selectedIndex);
        Logger3.log("INOREADER", "*****PageActivity onResume END");
    }

    /**
     * Saves the current stream and article through BroadcastSender when selectedIndex is valid and
     * a helper is returned. In every other case the saved state is cleared instead.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Logger3.log("INOREADER", "PageActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        try {
            if (InoReaderApp.appState.selectedIndex >= 0 && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                BroadcastSender helper = BroadcastSender.forArticle(
                        InoReaderApp.appState.currentFeedId,
                        InoReaderApp.appState.currentArticleId,
                        InoReaderApp.appState.currentItemTitle,
                        InoReaderApp.appState.currentItemUrl,
                        InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex)
                );
                if (helper != null) {
                    helper.saveState();
                    return;
                }
            }
            BroadcastSender.clearSavedState();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
    }

    /**
     * Forwards to the current fragment's toggleBroadcast when the page and its webView exist.
     */
    public final void toggleWebSpeech() {
        if (pageViews.get(InoReaderApp.appState.selectedIndex) == null || pageViews.get(InoReaderApp.appState.selectedIndex).webView == null) {
            return;
        }
        pageViews.get(InoReaderApp.appState.selectedIndex).toggleBroadcast();
    }

    /**
     * Loads articles from the network when online and not offline, and when at least one of these
     * holds: there is no account, the account is not pro, the stream has no local source, a paging
     * link is set, or the view is in single-article mode. Otherwise it reads locally through
     * renderArticleList. It returns at once if content is already full or a load is running.
     */
    public final void loadContent() {
        String menuContext = InoReaderApp.appState.currentArticleId;

        if (InoReaderApp.appState.isFullContent || InoReaderApp.appState.isLoading) {
            return;
        }

        if (InoReaderApp.isNetworkConnected()
                && !InoReaderApp.appState.offlineMode
                && (InoReaderApp.appState.account == null
                || !InoReaderApp.appState.isProAccount()
                || !InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)
                || InoReaderApp.appState.lastItemLink.length() > 0
                || menuContext.equals("/article/"))) {

            loadArticlesText.setText(getResources().getString(R.string.content_loading));
            loadContentLayout.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
            InoReaderApp.appState.isLoading = true;

            String emptySuffix = "";
            // An empty continuation means a fresh load, so the list is cleared before the request.
            if (InoReaderApp.appState.streamContinuation.equals("")) {
                InoReaderApp.appState.articleList.clear();
            }

            String requestUrl;

            if (menuContext.equals("/article/")) {
                // In single-article mode an article already in place (non-negative visual) is
                // simply shown, and no request is made.
                if (InoReaderApp.appState.articleList.size() > 0 && InoReaderApp.appState.articleList.get(0).visual >= 0) {
                    InoReaderApp.appState.isLoading = false;
                    loadContentLayout.setVisibility(View.GONE);
                    contentPager.setVisibility(View.VISIBLE);
                    return;
                }

                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.appState.searchFilter = null;
                // The article id is the text after the first "/" and before "/c/", or to the end
                // of the link. For example, "article/12345/c/9" gives "12345".
                String articleId = InoReaderApp.appState.cacheManager.link.contains("/c/")
                        ? InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1,
                        InoReaderApp.appState.cacheManager.link.indexOf("/c/"))
                        : InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1,
                        InoReaderApp.appState.cacheManager.link.length());
                requestUrl = (InoReaderApp.apiBaseUrl + "stream/contents/article/" + articleId)
                        .concat("?ino=reader&likes=1&comments=1");
            } else {
                // An applied search replaces the stream id with the filter's query, and the stream
                // branches below are chosen by that query.
                if (InoReaderApp.appState.searchApplied) {
                    FilterPreferences filter = InoReaderApp.appState.searchFilter;
                    if (filter != null) {
                        menuContext = filter.query;
                    }
                }

                String streamUrl;
                if (menuContext.endsWith("state/com.google/root")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/annotated")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/annotated?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/recently-read")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/recently-read?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/saved-web-pages")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/saved-web-pages?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/starred")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/starred?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/tags")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/tags?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.endsWith("state/com.google/searches")) {
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/user/-/state/com.google/searches?ino=reader&output=json"
                            + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.startsWith("feed/")
                        || menuContext.startsWith("user/-/team/")
                        || menuContext.equals("user/-/state/com.google/broadcast")
                        || menuContext.startsWith("user/-/channel/")) {
                    // Feed, team, broadcast and channel ids are URL-encoded in full, so their
                    // slashes and colons become part of one path segment.
                    String encodedMenuContext = "";
                    try {
                        encodedMenuContext = URLEncoder.encode(menuContext, "utf-8");
                    } catch (Exception e) {
                    }
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/" + encodedMenuContext
                            + "?ino=reader&output=json" + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else if (menuContext.contains("/label/")) {
                    String encodedMenuContext = "";
                    try {
                        encodedMenuContext = URLEncoder.encode(menuContext, "utf-8");
                    } catch (Exception e) {
                    }
                    streamUrl = InoReaderApp.apiBaseUrl
                            + "stream/contents/" + encodedMenuContext
                            + "?ino=reader&output=json" + "&pictures=1" + "&annotations=1" + "&summaries=1";
                } else {
                    streamUrl = "";
                }

                // A stream this method cannot build a URL for counts as reaching the end. The
                // pager is shown and loading stops.
                if (streamUrl.length() < 1) {
                    InoReaderApp.appState.reachedEnd = true;
                    loadContentLayout.setVisibility(View.GONE);
                    contentPager.setVisibility(View.VISIBLE);
                    InoReaderApp.appState.isLoading = false;
                    return;
                }

                if (InoReaderApp.appState.searchApplied && InoReaderApp.appState.searchFilter != null) {
                    streamUrl += "&search_feed_popularity=" + InoReaderApp.appState.searchFilter.articlesFrom
                            + "&search_match=" + InoReaderApp.appState.searchFilter.matchOption
                            + "&search_filters=" + InoReaderApp.appState.searchFilter.searchScope
                            + "&search_order=" + InoReaderApp.appState.searchFilter.sortOption
                            + "&search_range=" + InoReaderApp.appState.searchFilter.dateRangeOption
                            + "&search_range_from=" + InoReaderApp.appState.searchFilter.customRangeStart
                            + "&search_range_to=" + InoReaderApp.appState.searchFilter.customRangeEnd;
                }

                if (!InoReaderApp.appState.isLoggedIn()) {
                    streamUrl += "&skip_auth=1";
                }
                // Sort order 1 adds r=o and 2 adds r=m. Any other value leaves the server's
                // default order.
                int sortOrder = InoReaderApp.settings.articlesSortOrder;
                streamUrl += (sortOrder == 1) ? "&r=o" : (sortOrder == 2) ? "&r=m" : "";

                int filterMode = InoReaderApp.settings.articlesFilter;
                // Filter 1 excludes read items, except for annotated. Filter 2 keeps only starred
                // items, except for saved web pages.
                if (filterMode == 1) {
                    if (!menuContext.endsWith("state/com.google/annotated")) {
                        streamUrl += "&xt=user/-/state/com.google/read";
                    }
                } else if (filterMode == 2) {
                    if (!menuContext.endsWith("state/com.google/saved-web-pages")) {
                        streamUrl += "&it=user/-/state/com.google/starred";
                    }
                }

                // Grouping by feed is requested only for unread-only, grouped, non-search views of
                // streams other than feeds, annotated, recently read and saved pages.
                if (!InoReaderApp.appState.searchApplied
                        && InoReaderApp.settings.articlesGroup == 1
                        && InoReaderApp.settings.articlesFilter == 1
                        && !menuContext.startsWith("feed/")
                        && !menuContext.endsWith("state/com.google/annotated")
                        && !menuContext.endsWith("state/com.google/recently-read")
                        && !menuContext.endsWith("state/com.google/saved-web-pages")) {
                    streamUrl += "&groupByFeed=1&feedOrder=" + (InoReaderApp.settings.feedOrderAscending ? "0" : "1");
                }

                streamUrl += "&n=" + InoReaderApp.settings.initialCount;
                streamUrl += InoReaderApp.appState.draftTags + (InoReaderApp.appState.draftTags.length() > 0 && InoReaderApp.appState.isPremium ? "&globalSearch=1" : "");
                streamUrl += InoReaderApp.appState.lastItemLink;

                // A continuation shorter than two characters counts as none, so no c= parameter is
                // sent.
                if (InoReaderApp.appState.streamContinuation.length() < 2) {
                    InoReaderApp.appState.streamContinuation = "";
                }
                requestUrl = streamUrl + (!InoReaderApp.appState.streamContinuation.equals("") ? "&c=" + InoReaderApp.appState.streamContinuation : emptySuffix);
                requestUrl += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
                requestUrl += "&likes=1&comments=1" + "&pictures=1" + "&annotations=1" + "&summaries=1";
                if (InoReaderApp.settings.disableLoadingImages) {
                    requestUrl += "&disableImages=1";
                }
                UserProfile userInfo = InoReaderApp.appState.account;
                if (userInfo != null && userInfo.imageProxyEnabled.equals("1")) {
                    requestUrl += "&imageProxy=1";
                }
            }

            if (!InoReaderApp.appState.isVersionsDisabled()) {
                requestUrl += "&versions=1";
            }

            // AsyncTask.execute runs this task on the shared serial executor, unlike the mobilize
            // fetch, which uses the thread pool.
            contentTask = new ArticleFetchTask(this, requestUrl, 0);
            contentTask.execute(new String[0]);
            return;
        }
        renderArticleList();
    }

    /**
     * Starts ArticlePageLoader for the current stream with the page size, the number already
     * loaded, the search query, and the time and id of the last article. A loaded count of 0
     * clears the list first. Failures are swallowed, which can leave the overlay showing.
     */
    public final void renderArticleList() {
        try {
            if (InoReaderApp.appState.loadedCount == 0) {
                InoReaderApp.appState.articleList.clear();
            }
            InoReaderApp.appState.streamContinuation = "";

            loadArticlesText.setText(getResources().getString(R.string.content_loading));
            loadContentLayout.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
            InoReaderApp.appState.isLoading = true;

            loadTask = new ArticlePageLoader(
                    this,
                    InoReaderApp.appState.currentArticleId,
                    InoReaderApp.settings.initialCount,
                    InoReaderApp.appState.loadedCount,
                    InoReaderApp.appState.searchQuery,
                    InoReaderApp.appState.lastArticleTime(),
                    InoReaderApp.appState.lastArticleId()
            );
            loadTask.execute(new String[0]);
        } catch (Exception e) {
        }
    }

    /**
     * The L shortcut: asks the current fragment to toggle its like when the page and its webView
     * exist.
     */
    public final void handleArticleShortcutL() {
        if (pageViews.get(InoReaderApp.appState.selectedIndex) == null || pageViews.get(InoReaderApp.appState.selectedIndex).webView == null) {
            return;
        }
        pageViews.get(InoReaderApp.appState.selectedIndex).toggleLike();
    }

    /**
     * Refreshes the button bar for one article and then the unread counter. An index outside the
     * list hides the bar and returns before the counter update. A non-article page gets its icons
     * set and then the bar hidden.
     */
    public final void refreshArticleBars(int index) {
        try {
            if (index < 0 || index >= InoReaderApp.appState.articleList.size()) {
                hideButtonBar();
                return;
            }
            updateIconStates(index);
            if (InoReaderApp.appState.articleList.get(index).visual < 0) {
                hideButtonBar();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("SetIconStates exception: "), "INOREADER");
        }
        updateCountText();
    }

    /**
     * Shows the unread count of the current stream in the top bar. A count of 0 or less shows
     * nothing. Counts at or above the app limit show the limit followed by "+". With a limit of
     * 1000, 42 shows "42" and 1500 shows "1000+".
     */
    public final void updateCountText() {
        String displayText = "";
        int unreadCount = InoReaderApp.appState.getUnreadCount(InoReaderApp.appState.currentArticleId);

        if (unreadCount > 0) {
            displayText = unreadCount < InoReaderApp.unreadCountLimit
                    ? ViewUtils2.appendInt(displayText, unreadCount)
                    : ErrorLogger.appendNumber(new StringBuilder(displayText), InoReaderApp.unreadCountLimit, "+");
        }

        countText.setText(displayText);
    }
}
