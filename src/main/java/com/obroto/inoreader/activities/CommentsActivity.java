/*
 * Shows the discussion for one article. onCreate picks the article from the shared app state and
 * calls organizeComments, which nests each reply under its root comment and flattens the result
 * into displayedComments. It then themes the views and attaches the adapter, the pull-to-refresh
 * listener and the click listeners. fetchComments posts the article id to the comments endpoint
 * through a ReaderAsyncTask. A receiver for the COMMENTS_RELOAD local broadcast is registered in
 * onCreate and unregistered in onDestroy. formatRelativeTime turns epoch seconds into short age
 * labels such as "5m", "3d" or a month and year.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.listviews.ZoomListView;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import unnamed.ConsumeClickListener;
import unnamed.ActivityInsetsListener;
import unnamed.BroadcastHandler;
import unnamed.CommentsAdapter;
import unnamed.CommentsClickListener;
import unnamed.EditorActionListener2;
import unnamed.LocaleWrapper;
import unnamed.MultiRoleHolder;
import unnamed.NameValuePair;
import unnamed.ReaderAsyncTask;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Shows the discussion for the article at appState.selectedIndex (SinglePageActivity's article when
 * it opens the screen) as a flat list in which each root comment is followed by its sorted replies.
 */
public class CommentsActivity extends AppCompatActivity {

  /**
   * Set to this instance in onCreate; null until then.
   */
  public CommentsActivity activity;

  /**
   * Flat display order built by organizeComments: each root comment, then its sorted replies. The
   * subtitle count reads its size, so replies are counted too.
   */
  public final ArrayList displayedComments = new ArrayList();
  public BroadcastHandler reloadReceiver;
  public LocalBroadcastManager broadcastManager;

  public ZoomListView listView;
  public CommentsAdapter adapter;
  public SwipeToLoadLayout swipeLayout;
  public static final int defaultPosition = 0;
  public int articleIndex;
  /** The article discussed: SinglePageActivity's own (its Discussion sends "single_article"), else the list's selected one; null when none. */
  public InoFeedArticle article;
  public int pendingScroll = -1;
  public int scrollPosition = -1;
  /** The comment to show once the comments are loaded (the HIGHLIGHT_COMMENT extra); -1 for none. */
  public int highlightCommentId = -1;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Apply locale before super.onCreate().
    Configuration resources = new Configuration(getResources().getConfiguration());

    // Updating the resources' configuration makes later getString calls and the inflated layout
    // use the locale from settings.
    resources.locale = InoReaderApp.settings.getLocale();
    getResources().updateConfiguration(resources, getResources().getDisplayMetrics());

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_comments);

    // A recreated instance only marks restoredFromState and finishes. The receiver, article and
    // views are never set up on this path, which is why onDestroy checks for null before
    // unregistering.
    if (savedInstanceState != null) {
      InoReaderApp.restoredFromState = true;
      finish();
      return;
    } else {
      Window window = getWindow();

      // Below API 35 the status bar gets the divider color, and the light-status flag is cleared
      // before the theme's flags are added. On newer versions the bars take the primary color and
      // an insets listener is installed on the content view.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

        window
            .getDecorView()
            .setSystemUiVisibility(
                (window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
        window.setNavigationBarColor(Color.BLACK);
      } else {
        getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        int systemUiVisibility = ThemeColors.currentTheme == 0 ? 10000 : 1792;

        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 1));
      }

      getWindow().getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
    }

    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_comments_wrapper);

    reloadReceiver = new BroadcastHandler(3, this);
    broadcastManager = LocalBroadcastManager.getInstance(this);

    // Listens only for COMMENTS_RELOAD on the local broadcast manager. onDestroy unregisters it.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.obroto.inoreader.COMMENTS_RELOAD");
    broadcastManager.registerReceiver(reloadReceiver, filter);

    activity = this;

    // The index and the article are captured once here.
    articleIndex = InoReaderApp.appState.selectedIndex;
    // Picks currentArticle when the intent carries single_article=true. Otherwise the list entry
    // is used only if the index is in range. For example, selectedIndex 5 with a 3-item list, or
    // -1, gives null, and the screen then shows no comments.
    article = getIntent().getBooleanExtra("single_article", false) ? InoReaderApp.appState.currentArticle
        : articleIndex >= 0 && articleIndex < InoReaderApp.appState.articleList.size() ? InoReaderApp.appState.articleList.get(articleIndex) : null;
    // This must run before the subtitle is set below, because the count is read from
    // displayedComments.
    organizeComments();

    // This is the same wrapper view that was looked up as rl above.
    View flCommentsMainLayout = (RelativeLayout) findViewById(R.id.rl_comments_wrapper);

    flCommentsMainLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

    ((ImageView) findViewById(R.id.close_ico)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

    ((LinearLayout) findViewById(R.id.ll_separator)).setBackgroundColor(
        ThemeColors.scrimColors[ThemeColors.currentTheme]);
    ((LinearLayout) findViewById(R.id.ll_separator_edtit)).setBackgroundColor(
        ThemeColors.scrimColors[ThemeColors.currentTheme]);

    TextView titleText = (TextView) findViewById(R.id.title_main_text);

    titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
    String titleString = getResources().getString(R.string.social_comment_discussion);

    titleText.setText(titleString);

    TextView totalText = (TextView) findViewById(R.id.title_sub_text);
    totalText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
    // For example, 2 root comments with 3 replies between them produce "5 " followed by the
    // uppercased count label.
    totalText.setText(
        displayedComments.size()
            + " "
            + (getResources().getString(R.string.social_comments_count).toUpperCase()));

    if (InoReaderApp.isTablet) {
      ((TextView) findViewById(R.id.title_main_text)).setTextSize(16);
      ((TextView) findViewById(R.id.title_sub_text)).setTextSize(11);
    }

    ImageView sendIco = (ImageView) findViewById(R.id.comment_send_ico);
    EditText txtToSend = (EditText) findViewById(R.id.txt_to_send);

    txtToSend.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
    txtToSend.setOnEditorActionListener(new EditorActionListener2(0));

    ImageView commentIco = (ImageView) findViewById(R.id.comment_ico);
    commentIco.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

    TextView commentHintTxt = (TextView) findViewById(R.id.comment_hint_txt);
    commentHintTxt.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
    commentHintTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
    commentHintTxt.setOnClickListener(new CommentsClickListener(this, 0));

    swipeLayout = (SwipeToLoadLayout) findViewById(R.id.content_list);
    swipeLayout.setRefreshEnabled(true);
    swipeLayout.setOnRefreshListener(new MultiRoleHolder(14, this));

    ((SwipeRefreshHeaderView) swipeLayout.headerView).pullLabel =
        getString(R.string.pull_to_refresh_pull_label);
    ((SwipeRefreshHeaderView) swipeLayout.headerView).releaseLabel =
        getString(R.string.pull_to_refresh_release_label);
    ((SwipeRefreshHeaderView) swipeLayout.headerView).refreshingLabel =
        getString(R.string.pull_to_refresh_refreshing_label);
    ((SwipeRefreshHeaderView) swipeLayout.headerView).completeLabel =
        "";

    listView = (ZoomListView) findViewById(R.id.swipe_target);
    adapter = new CommentsAdapter(0, this);
    listView.setAdapter(adapter);

    RelativeLayout rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
    rlTitle.setOnClickListener(new CommentsClickListener(this, 1));

    // This is the same send icon already held in sendIco; its click listener is set here.
    ImageView imageView = (ImageView)findViewById(R.id.comment_send_ico);
    imageView.setOnClickListener(new ConsumeClickListener(3));
  }

  /**
   * Walks up the parent chain, adding each view's left offset until the parent is the root view.
   * The root's own offset is not added. For example, left 10 inside a parent at left 20 whose
   * parent is the root gives 30.
   */
  public static int getAbsoluteLeft(View myView) {
    if (myView.getParent() == myView.getRootView()) {
      return myView.getLeft();
    } else {
      return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
    }
  }

  /**
   * Same walk as getAbsoluteLeft, but it sums top offsets.
   */
  public static int getAbsoluteTop(View myView) {
    if (myView.getParent() == myView.getRootView()) {
      return myView.getTop();
    } else {
      return myView.getTop() + getAbsoluteTop((View) myView.getParent());
    }
  }

  @Override
  public final void attachBaseContext(Context base) {
    // The base context is wrapped only when a language code is set; otherwise the system locale
    // stays in effect.
    if (InoReaderApp.settings.language.length() > 0) {
      base = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
    }
    super.attachBaseContext(base);
  }

  @Override
  public final void onDestroy() {
    // Both can be null when onCreate returned early on the restore path. Clearing them afterwards
    // drops the references to the receiver and the manager.
    if ((broadcastManager != null) && (reloadReceiver != null)) {
      broadcastManager.unregisterReceiver(reloadReceiver);
    }

    reloadReceiver = null;
    broadcastManager = null;

    super.onDestroy();
  }

  /**
   * This requests comments for the screen's article, posting its id as "i". It does nothing
   * without an article, and any exception is dropped. Tasks run on the shared
   * thread pool, so repeated calls can overlap.
   */
  public final void fetchComments() {
    try {
      if (article != null) {
        // The query parameters are appended directly to the method name, and the whole string is
        // then appended to apiBaseUrl.
        String method = "comments/get" + "&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY";
        String urlString = InoReaderApp.apiBaseUrl + method;
        // The id is sent as a decimal string under the form field "i".
        long id = article.id;

        ArrayList rawData = new ArrayList();

        rawData.add(new NameValuePair("i", "" + id));

        ReaderAsyncTask task = new ReaderAsyncTask(this, urlString, rawData, 3);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
      }
    } catch (Exception e) {
      // Actually nothing to do in this case
    }
  }

  /**
   * Takes seconds since the epoch and measures whole minutes to now. Under 2 minutes, including
   * future times where diff is negative, gives "now"; 45 gives "45m"; 150 gives "2h" by integer
   * division; 3 days gives "3d". Weeks round minutes/10080 + 0.33, so 10 days (14400 minutes)
   * gives round(1.76) = "2w". From 35 days on, the result is the month abbreviation and year.
   */
  public final String formatRelativeTime(double timeEpoch) {
    double doubleMiliseconds = 1000.0 * timeEpoch;
    doubleMiliseconds = Double.parseDouble(String.valueOf(doubleMiliseconds));

    // The cast drops any fractional milliseconds.
    long miliseconds = (long) doubleMiliseconds;
    long timeEpochMs = System.currentTimeMillis();
    long diff = timeEpochMs - miliseconds;
    long minutes = diff / 60000;

    if (minutes < 2) {
      return "now";
    } else if (minutes < 60) {
      return minutes + "m";
    } else if ((minutes >= 60) && (minutes < (60 * 24))) {
      return ViewUtils2.appendLongAndSuffix(new StringBuilder(), minutes / 60, "h");
    } else if ((minutes >= (60 * 24)) && (minutes < (60 * 24 * 7))) {
      return ViewUtils2.appendLongAndSuffix(new StringBuilder(), minutes / (60 * 24), "d");
    } else if ((minutes >= (60 * 24 * 7)) && (minutes < (60 * 24 * 35))) {
      return Math.round(minutes / ((float) (60 * 24 * 7)) + 0.33) + "w";
    } else if (minutes >= (60 * 24 * 35)) {
      // The seconds are truncated to a whole number before being scaled to milliseconds.
      Date date = new Date((long) timeEpoch * 1000l);

      // SimpleDateFormat uses the default locale, so the month abbreviation follows the device
      // language.
      DateFormat formatter = new SimpleDateFormat("MMM yyyy");
      String dateFormatted = formatter.format(date);

      return dateFormatted;
    } else {
      return "";
    }
  }

  /**
   * Mutates article.inoComments in place: it fills in parent names, moves replies into their
   * root's childComments, drops replies from the top level and sorts both levels.
   * displayedComments is then rebuilt from that tree.
   */
  public final void organizeComments() {
    if (article != null) {
      // Compares every pair of comments. When comment i's commentParentId equals comment j's
      // commentId, j's real name is copied into i's parentName. For example, a reply with parent 3
      // gets the name of comment 3. This runs before the removal pass, so parents that are
      // themselves replies are still found.
      for (int j = 0; j < article.inoComments.size(); j++) {
        for (int i = 0; i < article.inoComments.size(); i++) {
          if ((article.inoComments.get(i).commentParentId > 0)
                && (article.inoComments.get(i).commentParentId
                       == article.inoComments.get(j).commentId)) {
            article.inoComments.get(i).parentName = article.inoComments.get(j).commentRealName;
          }
        }
      }
    }

    if (article != null) {
      // Attach replies to their root comment
      for (InoArticleComment comment : article.inoComments) {
        // Replies attach to their root (commentRootId), not to their direct parent, so nesting is
        // only one level deep. A reply whose root is not in the list is attached nowhere, and the
        // next pass removes it.
        if (comment.commentRootId > 0) {
          for (InoArticleComment comment2 : article.inoComments) {
            if (comment2.commentId == comment.commentRootId) {
              comment2.childComments.add(comment);
            }
          }
        }
      }

      // Keep only root comments at the top level
      for(Iterator iterator = article.inoComments.iterator(); iterator.hasNext(); ) {
        InoArticleComment comment3 = (InoArticleComment) iterator.next();

        if (comment3.commentRootId > 0) {
          iterator.remove();
        }
      }

      for (InoArticleComment comment : article.inoComments) {
        // Both sorts use InoArticleComment's own natural ordering.
        Collections.sort(comment.childComments);
      }

      Collections.sort(article.inoComments);
    }

    // The list is rebuilt from scratch. It stays empty without an article.
    displayedComments.clear();

    // Each root comment is added first, followed by its children in sorted order.
    if (article != null) {
      for (int i = 0; i < article.inoComments.size(); i++) {
        if (article.inoComments.get(i).childComments.size() > 0) {
          displayedComments.add(article.inoComments.get(i));

          for (int j = 0; j < article.inoComments.get(i).childComments.size(); j++) {
            displayedComments.add(article.inoComments.get(i).childComments.get(j));
          }
        } else {
          displayedComments.add(article.inoComments.get(i));
        }
      }
    }
  }
}
