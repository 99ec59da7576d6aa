/*
 * Builds the signed-out landing screen. In onCreate it applies the stored locale, picks a phone or
 * tablet layout and styles the window bars for the theme. It then wires click and touch listeners
 * and fills the topic, tweet and feature rows from repository lists and cached JSON. Every
 * theme-dependent colour is read from ThemeColors arrays indexed by ThemeColors.currentTheme, and
 * applyTheme re-runs the feature, tweet and drawer styling. A slide-in drawer is inflated lazily
 * by setupDrawer and moved by showDrawer and hideDrawer through the AnimatorSet kept in
 * drawerAnimator, with durations scaled to the distance left to travel. When the intro is enabled
 * and not yet shown, an overlay plays one video per JSON step through a MediaPlayer on a
 * TextureView, and currentStep selects that step's colours, caption and highlighted indicator.
 */
package com.obroto.inoreader.userlanding;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.ConsumeClickListener;
import unnamed.DiscoverRepository;
import unnamed.UserProfile;
import unnamed.WindowInsetsPaddingListener2;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.UserLandingClickListener;
import unnamed.AppUtils2;
import unnamed.LandingTouchListener;
import unnamed.DrawerUpdateListener;
import unnamed.VisibilityAnimationListener;
import unnamed.LandingCallback;
import unnamed.DrawerAnimatorListener;
import unnamed.OutlineProvider;
import unnamed.DialogButtonListener3;
import unnamed.ExitDialogListener;
import unnamed.LandingDataTask;
import unnamed.ViewDragCallback;
import unnamed.ThemeColors;
import unnamed.VideoSurfaceListener;
import unnamed.ExploreClickListener;
import unnamed.BitmapCache;
import unnamed.LocaleWrapper;
import unnamed.ArticleImageLoader;
import unnamed.ViewUtils;
import unnamed.ColorRange;

/**
 * Views and state are kept in public fields, and most listeners plus both worker tasks are built
 * with a reference to this activity.
 */
public class UserLandingActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    public RelativeLayout rootLayout;
    public LinearLayout container;
    public ImageView hamburgerImage;
    public TextView signInText, titleText;
    public Button accountButton;
    public TextView discoverContentText;
    public TextView diveIntoText;
    public HorizontalScrollView topicsScroll;
    public LinearLayout topicsLayout;
    public TextView discoverShareText;
    public TextView withInoreaderText;
    public LinearLayout featuresLayout;
    public TextView andAnyMoreText;
    public Button featuresAccountButton;
    public LinearLayout tweetsLayout;
    public TextView tweetsText;
    public LinearLayout tweetsContentLayout;
    public Button tweetsAccountButton;
    public RelativeLayout drawerLayout;
    public ScrollView drawerScroll;
    /**
     * Drawer panel width in pixels, computed once when setupDrawer first inflates the drawer. The
     * closed position is -drawerWidth, and both drawer animations scale their duration against it.
     */
    public int drawerWidth;
    /**
     * The AnimatorSet currently moving the drawer. hideDrawer returns early while it is running;
     * showDrawer replaces it without checking.
     */
    public AnimatorSet drawerAnimator;
    public float touchDownX, touchDownY;
    public LinearLayout introContainer;
    public RelativeLayout videoContainer;
    public LinearLayout stepsLayout;
    public TextView skipText;
    public TextView introActionText;
    public TextureView videoView;
    /**
     * Read by playIntroVideo, which resets it before each step. onConfigurationChanged also reads
     * it and only posts its delayed callback when it is non-null.
     */
    public MediaPlayer mediaPlayer;
    // Intro steps
    public JSONArray introSteps;

    /**
     * Tweet objects from the cached catalog. Each one is read for author_name, author_handle and
     * text, with author_picture optional. When this is null or empty, populateTweets hides the
     * whole section.
     */
    public JSONArray tweets;
    /**
     * Index into introSteps for the step being played. It also decides which step indicator
     * updateIntroStep draws at full opacity.
     */
    public int currentStep = 0;
    /**
     * Step indicator views, kept in the same order as introSteps so position i here belongs to
     * step i. addIntroSteps fills it.
     */
    public final ArrayList stepViews = new ArrayList();
    /**
     * Kept as a field so that the same instance given to fetchCollections can be taken out of the
     * repository's pending callbacks in onDestroy.
     */
    public final LandingCallback dataListener = new LandingCallback(this, 1);

    public boolean isLoaded;
    public boolean isPaused;
    public int[] featureIcons; // icons the same for all themes
    // same for all themes
    public String[] featureTitles;
    /**
     * Parallel to featureTitles and featureIcons. applyTheme loops to featureIcons.length and uses
     * the same index i in all three arrays, so each needs at least four entries.
     */
    public String[] featureSubtitles;
    /**
     * Set to this at the start of onCreate; populateTopics passes it to formatFeedCount.
     */
    public UserLandingActivity instance;
    /**
     * Either 0 or 1, chosen for each intro step from background_color_is_dark. The intro styling
     * uses it in place of currentTheme, so the overlay colours follow each step's background
     * rather than the app theme.
     */
    public int themeIndex = 0;
    // Generates row of ordered tags
    // {0 - pure text, "color-blue" - "color-blue" with begin,end coords, . . .}
    public static ArrayList parseColorTags(String src) {
        // Strips paired tags such as <color-blue>...</color-blue> from src and records where the
        // tagged text ends up in the stripped string. For example, 'Hi
        // <color-blue>there</color-blue>!' returns ['Hi there!', {color-blue: start 3, length 5}],
        // and that range covers 'there'.
        ArrayList result = new ArrayList();

        String start = null;
        String end = null;
        String name;
        int open_idx, end_idx;

        boolean first = true;
        while(first) {
            first = false;
            // The search always restarts at index 0. This works because each matched pair is cut
            // out of src before the next round begins.
            open_idx = src.indexOf("<color-");
            if(open_idx != -1) {
                end_idx = open_idx + 1;
                name = "";
                start = null;
                // Collects the characters after '<' up to the first '>' as the tag name, for
                // example color-blue. If no '>' follows, start stays null, first stays false and
                // the loop ends with src as it is.
                while(end_idx < src.length()) {
                    end = src.substring(end_idx, end_idx + 1);
                    if( end.equals(">")) {
                        start = name;
                        break;
                    }
                    name = name + src.substring(end_idx, end_idx + 1);
                    end_idx++;
                }
                if(start != null) {
                    // Cuts out the opening tag, whose length is the name plus '<' and '>'. In the
                    // example open_idx is 3 and the name has 10 characters, so characters 3 to 14
                    // go, leaving 'Hi there</color-blue>!'.
                    src = src.substring(0, open_idx) + src.substring(open_idx + start.length() + 2, src.length());
                    ColorRange color = new ColorRange();
                    color.start = open_idx;
                    color.length = 0;
                    // The closing tag is searched for in the already shortened text, so end_idx is
                    // directly the end of the range in the final string.
                    end_idx = src.indexOf( "</" + start + ">" );

                    // When the closing tag is missing, the opening tag has already been removed,
                    // no range is recorded and parsing stops. Any later tags stay in the text
                    // unchanged.
                    if(end_idx == -1)
                        break;
                    else {
                        // Cuts out '</', the name and '>', which is the name length plus 3. In the
                        // example end_idx is 8, which leaves 'Hi there!' and a length of 8 - 3 =
                        // 5.
                        src = src.substring(0, end_idx) + src.substring(end_idx + start.length() + 3, src.length());
                        color.length = end_idx - color.start;
                        HashMap map = new HashMap();
                        // Each range sits in its own one-entry map keyed by the full tag name.
                        // This key is how populateTweets picks out the color-blue ranges.
                        map.put(start, color);
                        result.add(map);
                        // A further round runs only after a complete pair has been removed.
                        first = true;
                    }
                }
            }
        }

        // The stripped text is inserted first, so index 0 is always the String and every later
        // element is a map, in the order the tags appeared.
        result.add(0, src);

        return result;
    }
    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context in the configured language only when that setting is non-empty;
        // otherwise the system locale applies.
        super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ?
                        LocaleWrapper.wrap(base, InoReaderApp.settings.language) :
                        base);
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // rootLayout is null when onCreate returned early for a restored state, so nothing here
        // runs in that case.
        if (rootLayout != null) {
            // Re-applies the drawer colours and margins. drawerWidth is computed only on first
            // inflation, so the width taken at that time is kept.
            setupDrawer();
            // When a player exists, a callback is posted to the main handler to run 100 ms later
            // rather than at once.
            if (mediaPlayer != null)
                InoReaderApp.mainHandler.postDelayed(
                        new LandingCallback(this, 0), 100);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        {
            // Forces the stored locale onto the resources before super.onCreate and before any
            // getString call below, so this screen's strings follow the app language setting.
            Configuration conf = new Configuration(getResources().getConfiguration());
            conf.locale = InoReaderApp.settings.getLocale();
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }
        instance = this;
        super.onCreate(savedInstanceState);

        InoReaderApp.registerActivity(this);
        if (InoReaderApp.isTablet) {
            setContentView(R.layout.activity_user_landing_tablet);
        } else {
            setContentView(R.layout.activity_user_landing);
        }
        // A non-null saved state means the activity is being recreated. Instead of rebuilding the
        // screen, it hands off to restartToBootstrap and returns, leaving every view field null;
        // exceptions from that call are swallowed.
        if (savedInstanceState != null) {
            try{
                InoReaderApp.restartToBootstrap(this);
            }
            catch(Exception e) {}
            return;
        }

        Window w = getWindow();
        // Below API 35 the status bar is coloured directly. The light-status-bar bit is cleared
        // before the theme's flags are OR-ed in, so a light bit left over from earlier does not
        // stay set.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // remove bit
            getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
        } else {
            // From API 35 the layout is drawn behind the bars (LAYOUT_FULLSCREEN and
            // LAYOUT_HIDE_NAVIGATION). For that reason the container, and on phones the video
            // container, get window-insets listeners.
            getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            int flags = 0;
            // Theme 0 requests light status and navigation bars, which means dark icons. Other
            // themes leave those bits off and also colour the navigation bar.
            if(ThemeColors.currentTheme != 0) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            } else {
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility( flags);
            findViewById(R.id.ll_container).setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener2(this, 1));
            if(!InoReaderApp.isTablet)
                findViewById(R.id.rl_video_container).setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener2(this, 2));

        }
        w.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        // This adds the theme's flags to the visibility flags set by either branch above.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

        // Each landing visit starts the shared app state with an empty account profile and an
        // empty pending-items array.
        InoReaderApp.appState.account = new UserProfile();
        InoReaderApp.appState.pendingItems = new JSONArray();

        // static; icons are same for all themes
        featureIcons = new int[]{
                2131165841,
                2131165752,
                2131165791,
                2131165810
        };
        // static - for all themes
        featureTitles = new String[4];
        featureSubtitles = new String[4];
        featureTitles[0] = getString(R.string.text_feature_automation);
        featureSubtitles[0] = getString(R.string.text_feature_sub_automation);
        featureTitles[1] = getString(R.string.text_feature_monitor);
        featureSubtitles[1] = getString(R.string.text_feature_sub_monitor);
        featureTitles[2] = getString(R.string.text_feature_mute);
        featureSubtitles[2] = getString(R.string.text_feature_sub_mute);
        featureTitles[3] = getString(R.string.text_feature_night_day);
        featureSubtitles[3] = getString(R.string.text_feature_sub_night_day);

        rootLayout = findViewById(R.id.user_landing_rl);
        final ScrollView scrollContainer = findViewById(R.id.scroll_container);
        container = findViewById(R.id.ll_container);
        // The number selects the action inside UserLandingClickListener, so each view must keep its
        // own number.
        rootLayout.setOnClickListener(new UserLandingClickListener(this, 12));
        container.setOnClickListener(new UserLandingClickListener(this, 12));
        hamburgerImage = findViewById(R.id.image_hamburger);
        hamburgerImage.setOnClickListener(new UserLandingClickListener(this, 14));
        signInText = findViewById(R.id.text_sign_in);
        signInText.setOnClickListener(new UserLandingClickListener(this, 15));
        titleText = findViewById(R.id.text_title);
        accountButton = findViewById(R.id.but_account);
        // Removing the state list animator drops the button's press elevation animation, so only
        // the flat drawable set in applyTheme is shown.
        accountButton.setStateListAnimator(null);
        accountButton.setOnClickListener(new UserLandingClickListener(this, 0));
        discoverContentText = findViewById(R.id.text_discover_content);
        diveIntoText = findViewById(R.id.text_dive_into);
        // The string resource is used as a format pattern, and the literal name is passed in as
        // its argument.
        diveIntoText.setText( String.format(getString(R.string.text_dive_into), "Inoreader"));
        topicsScroll = findViewById(R.id.hsv_topics);
        topicsLayout = findViewById(R.id.ll_topics);
        discoverShareText = findViewById(R.id.text_discover_share);
        withInoreaderText = findViewById(R.id.text_with_inoreader);
        withInoreaderText.setText( String.format(getString(R.string.text_with_inoreader), "Inoreader"));
        featuresLayout = findViewById(R.id.ll_features);
        andAnyMoreText = findViewById(R.id.text_and_any_more);
        featuresAccountButton = findViewById(R.id.but_account_features);
        featuresAccountButton.setStateListAnimator(null);
        featuresAccountButton.setOnClickListener(new UserLandingClickListener(this, 0));
        tweetsLayout = findViewById(R.id.ll_tweets);
        tweetsText = findViewById(R.id.text_tweets);
        tweetsContentLayout = findViewById(R.id.ll_tweets_content);
        tweetsAccountButton = findViewById(R.id.but_account_tweets);
        tweetsAccountButton.setStateListAnimator(null);
        tweetsAccountButton.setOnClickListener(new UserLandingClickListener(this, 1));

        // applyTheme needs all the view fields above already found. It also builds the drawer
        // through setupDrawer. It calls populateTweets while tweets is still null, which hides the
        // tweets section until the cached data below fills it.
        applyTheme();

        // Bring edge to front so it's not covered by content
        findViewById(R.id.ll_left_edge).bringToFront();
        findViewById(R.id.ll_left_edge).setOnTouchListener(new LandingTouchListener(this, 0));


        // load cached data:
        final JSONObject cached = InoReaderApp.appState.catalogJson;
        // Tweets come only from the cached catalog. A missing catalog, a null tweets entry or a
        // JSON error leaves the section hidden.
        if(cached != null) {
            try {
                if(!cached.isNull("tweets")) {
                    tweets = cached.getJSONArray("tweets");
                    populateTweets();
                }
            }
            catch(JSONException e) {}
        }

        // Topics are built from whatever the repository's explore list holds at this moment.
        populateTopics();

        // Registers dataListener for collection results; onDestroy removes it again.
        DiscoverRepository.getInstance().fetchCollections(dataListener);

        // One-element arrays are handed to the worker as holders. Nothing in this method reads
        // them after the thread starts.
        final JSONObject[] imageBuf = new JSONObject[1];
        final int[] errorCode = new int[1];
        final Thread worker = new Thread(new LandingDataTask(this, imageBuf, errorCode, 0));
        worker.start();

        // The intro needs API 24 or later, the intro switch turned on and the intro not yet shown.
        // Otherwise every intro view field stays null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                InoReaderApp.introEnabled() &&
                !InoReaderApp.appState.introShown()) {
            introContainer = findViewById(R.id.ll_intro_container);
            videoContainer = findViewById(R.id.rl_video_container);
            stepsLayout = findViewById(R.id.ll_steps);
            skipText = findViewById(R.id.but_skip);
            introActionText = findViewById(R.id.but_intro_action);
            videoView = findViewById(R.id.video_view);

            introContainer.setBackgroundColor(ThemeColors.rgba(0, 0, 0, 0.3f));
            videoContainer.setBackgroundColor(ThemeColors.rgba(247, 247, 247, 1.0f));

            // On tablets the video container is clipped to the outline from OutlineProvider.
            if (InoReaderApp.isTablet) {
                final OutlineProvider outlineProvider = new OutlineProvider(26);
                videoContainer.setOutlineProvider(outlineProvider);
                videoContainer.setClipToOutline(true);
            }
            introContainer.setVisibility(View.VISIBLE);
            // An opaque TextureView is drawn without blending with whatever lies underneath it.
            videoView.setOpaque(true);
            videoView.setSurfaceTextureListener(
                    new VideoSurfaceListener(this));

            introContainer.setOnClickListener(new ConsumeClickListener(13));
            videoContainer.setOnClickListener(new UserLandingClickListener(this, 13));
            // Skip and the action caption share click action 9.
            skipText.setOnClickListener(new UserLandingClickListener(this, 9));
            introActionText.setOnClickListener(new UserLandingClickListener(this, 9));
            // Starts a second LandingDataTask that differs only in its last argument. It starts
            // only when the intro is shown.
            fetchLandingData();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return true;
    }

    @Override
    public final void onDestroy() {
        // Without this removal, the repository would keep holding a callback built with this
        // destroyed activity.
        DiscoverRepository.getInstance().pendingCallbacks.remove(dataListener);
        super.onDestroy();
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Home launches the home screen as a new task and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_HOME){
            Intent newIntent = new Intent(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_HOME);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);

            return true;}

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back ends the screen rather than navigating. When the system setting that always
        // finishes activities is on, only an informational dialog is shown, and the event then
        // still reaches super.onKeyUp. Otherwise it asks for confirmation when confirmOnExit is
        // set, or sets appExitRequested and finishes, and in both of those cases the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            int always_finish = Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);

            if (always_finish == 1) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                alertDialog.setTitle(getResources().getString(R.string.articles_message));
                alertDialog.setMessage(getResources().getString(R.string.articles_do_not_keep_activity));
                alertDialog.setPositiveButton(getResources().getString(R.string.button_OK), new ExitDialogListener(this, 0));
                alertDialog.create().show();
            }
            else {
                if (InoReaderApp.settings.confirmOnExit) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    alertDialog.setTitle(getResources().getString(R.string.articles_confirm));
                    alertDialog.setMessage(getResources().getString(R.string.login_exit_question));
                    alertDialog.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(20));
                    alertDialog.setPositiveButton(getResources().getString(R.string.button_Yes), new ExitDialogListener(this, 1));
                    alertDialog.create().show();
                }
                else {
                    InoReaderApp.appExitRequested = true;
                    finish();
                }
                return true;
            }

        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow reuses the Back handling and passes a null event.
                onKeyUp( KeyEvent.KEYCODE_BACK, null );
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Whenever the screen resumes and the shared app state reports a logged-in user, the
        // activity finishes at once.
        if(InoReaderApp.appState.isLoggedIn()) {
            finish();
            return;
        }

    }

    /**
     * Duration in milliseconds for a full drawer width. Partial moves get a proportional share of
     * it.
     */
    static final int DRAWER_SHOW_ANIM_LEN = 350;   // milliseconds

    // Fades out the intro overlay
    public final void hideIntro() {
        // Tablets fade over 400 ms and phones over 300 ms. An AlphaAnimation does not change the
        // view's alpha or visibility, so the overlay's final state is left to the listener.
        final Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(InoReaderApp.isTablet ? 400 : 300);
        fadeOut.setAnimationListener(new VisibilityAnimationListener(2, this));
        introContainer.startAnimation(fadeOut);
    }

    // Resets drawer to closed state offscreen left.
    public final void hideDrawer(boolean animateHide) {
        // Does nothing when the drawer is not visible or an animation is already running, so a
        // second hide request cannot start a competing animation.
        if (drawerLayout.getVisibility() != View.VISIBLE)
            return;

        if (drawerAnimator != null) {
            if (drawerAnimator.isRunning())
                return;
        }

        // An animated hide starts from the panel's current x; otherwise it starts from 0, fully
        // open.
        final int left = animateHide ? (int) drawerScroll.getX() : 0;
        int curLen;
        ValueAnimator offsetAnimator = ValueAnimator.ofInt(left, -drawerWidth);
        // The duration is scaled by the distance still to travel. With drawerWidth 900 and the
        // panel at -300, 600 px remain, so curLen = 350 * 600 / 900 = 233 ms. From 0 it is the
        // full 350 ms, and from -900 it is 0.
        curLen = (int) (DRAWER_SHOW_ANIM_LEN * (Math.abs((float) (left + drawerWidth)) / (float) drawerWidth));
        offsetAnimator.addUpdateListener(new DrawerUpdateListener(this, 2));
        offsetAnimator.addListener(new DrawerAnimatorListener(this, 2));

        // A partial hide starts the fade lower in proportion. For example, 233 of 350 ms gives
        // 66.6 percent, so the start value is alphaOf(backdrop colour) × 66.6. A non-animated hide
        // starts from 100 percent.
        final float fadeFromPercent = animateHide ? 100f * (curLen / (float) DRAWER_SHOW_ANIM_LEN) : 100f;
        ValueAnimator fadeoutAnimator = ValueAnimator.ofInt((int) (ThemeColors.alphaOf(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]) * fadeFromPercent), 0);
        fadeoutAnimator.addUpdateListener(new DrawerUpdateListener(this, 3));
        offsetAnimator.addListener(new DrawerAnimatorListener(this, 3));

        // Both animators are passed to play without ordering, so they run together. The
        // interpolator and duration set on the set apply to both.
        drawerAnimator = new AnimatorSet();
        drawerAnimator.play(offsetAnimator);
        drawerAnimator.play(fadeoutAnimator);

        drawerAnimator.setInterpolator(new DecelerateInterpolator());
        drawerAnimator.setDuration(curLen);
        drawerAnimator.start();
    }

    public final void hideKeyboard()
    {
        // Only phones hide the keyboard. The focused view is cleared after the keyboard is hidden,
        // and any exception is logged instead of thrown.
        ViewDragCallback.logInfo("IR_UL", "hideKeyboard===");
        if (!InoReaderApp.isTablet) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("hideKeyboard exception: "), "IR_UL");
            }
        }
    }

    // Adds a step indicator for each intro step
    public final void addIntroSteps() {
        // Needs introSteps set and stepsLayout found. Each indicator is 44dp square with a 5dp
        // right margin and carries its index i as a tag. All indicators share listener mode 11, so
        // only the tag tells them apart. Neither list is cleared first, so a second call appends
        // another set.
        for (int i = 0; i < introSteps.length(); i++) {
            final LinearLayout step = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_intro_step, null);
            step.setLayoutParams(new LinearLayout.LayoutParams(AppUtils2.dpToPx(44f), AppUtils2.dpToPx(44f)));
            AppUtils2.setViewMargins(step, 0, 0, AppUtils2.dpToPx(5f), 0);
            step.setTag(i);
            step.setOnClickListener(new UserLandingClickListener(this, 11));
            stepViews.add(step);
            stepsLayout.addView(step);
        }
    }

    // Starts playback of the current intro step's video
    public final void playIntroVideo() {
        // No steps yet (or none fetched, on a later start): nothing to play; their arrival plays the current step.
        if (introSteps == null) return;
        // The action caption is hidden whenever a step starts playing.
        introActionText.setVisibility(View.GONE);
        final String fileName;
        try {
            // Picks the tablet or phone video path for the current step. If the step or the key is
            // missing, nothing changes apart from the hidden caption.
            final JSONObject obj = introSteps.getJSONObject(currentStep);
            fileName = obj.getString(InoReaderApp.isTablet ?  "video_file_android_tablet" : "video_file_android_phone");
        } catch (JSONException e) {
            return;
        }
        try {
            // reset returns the player to idle so a new data source can be set. Any exception it
            // throws is ignored.
            mediaPlayer.reset();
        }
        catch(Exception e){}
        try {
            mediaPlayer.setDataSource(fileName);
            // prepareAsync returns before the video is ready, so starting playback is left to the
            // player's prepared listener. updateIntroStep applies the step's colours straight
            // away.
            mediaPlayer.prepareAsync();
            updateIntroStep();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Applies background and colors based on current theme
    public final void applyTheme() {
        // Can be run again after a theme change. It rebuilds the feature rows and tweets from
        // scratch and restyles the drawer, instead of patching existing colours.
        rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        hamburgerImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        signInText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        titleText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

        final GradientDrawable accountButtonDrawable = new GradientDrawable();
        accountButtonDrawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.linkColors[ThemeColors.currentTheme],
                        accountButtonDrawable,
                        5f));
        accountButton.setBackground(accountButtonDrawable);
        accountButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        discoverContentText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        diveIntoText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        discoverShareText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        withInoreaderText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        andAnyMoreText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        final GradientDrawable featuresAccountButtonDrawable = new GradientDrawable();
        featuresAccountButtonDrawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.linkColors[ThemeColors.currentTheme],
                        featuresAccountButtonDrawable,
                        5f));
        featuresAccountButton.setBackground(featuresAccountButtonDrawable);
        featuresAccountButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

        // Clearing first stops repeated calls from stacking duplicate feature rows.
        if (featuresLayout.getChildCount() > 0) {
            featuresLayout.removeAllViews();
        }
        for (int i = 0; i < featureIcons.length; i++) {
            final LinearLayout featureLayout;
            // Tablet rows are a fixed 300dp wide with a 40dp end margin. Phone rows fill the width
            // with a 36dp top margin.
            if (InoReaderApp.isTablet) {
                featureLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_feature_tablet, null);
                featureLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils2.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT));
                AppUtils2.setViewMargins(featureLayout, 0, 0, AppUtils2.dpToPx(40f), 0);
            } else {
                featureLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_feature, null);
                featureLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                AppUtils2.setViewMargins(featureLayout, 0, AppUtils2.dpToPx(36f), 0, 0);
            }

            final ImageView imageFeature = featureLayout.findViewById(R.id.image_feature);
            final GradientDrawable imageFeatureDrawable = new GradientDrawable();
            imageFeatureDrawable.setCornerRadius(
                    AppUtils2.fillAndRadius(
                            ThemeColors.linkColors[ThemeColors.currentTheme],
                            imageFeatureDrawable,
                            20f));
            imageFeature.setBackground(imageFeatureDrawable);
            imageFeature.setImageResource(featureIcons[i]);
            // The icon is tinted with the page background colour and sits on a link-coloured
            // square with rounded corners.
            imageFeature.setColorFilter(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            final TextView textFeature = featureLayout.findViewById(R.id.text_feature);
            textFeature.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            textFeature.setText(featureTitles[i]);
            final TextView textSubFeature = featureLayout.findViewById(R.id.text_sub_feature);
            textSubFeature.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
            textSubFeature.setText(featureSubtitles[i]);

            featuresLayout.addView(featureLayout);
        }

        tweetsText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.linkColors[ThemeColors.currentTheme],
                        drawable,
                        5f));
        tweetsAccountButton.setBackground(drawable);
        tweetsAccountButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

        // Both of these calls read currentTheme for their own colouring, so they are re-run here
        // with it.
        populateTweets();
        setupDrawer();
    }


    // Brings left out drawer closed offscreen to visible onscreen
    public final void showDrawer(boolean animate) {
        // setupDrawer runs first so that the drawer exists and drawerWidth is known before any
        // position is computed.
        setupDrawer();
        drawerLayout.setVisibility(View.VISIBLE);
        drawerLayout.setAlpha(1f);

        final int left, curLen;

        // Both paths animate. An animated open starts from the panel's current x, while animate
        // false slides the full width from -drawerWidth.
        left = animate ? (int) drawerScroll.getX() : -drawerWidth;
        // With drawerWidth 900 and a start at -300, curLen = 350 * 300 / 900 = 116 ms. From -900
        // it takes the full 350 ms.
        curLen = (int) (DRAWER_SHOW_ANIM_LEN * (Math.abs( (float) left / (float) drawerWidth) ));

        ValueAnimator offsetAnimator = ValueAnimator.ofInt(left, 0);
        offsetAnimator.addUpdateListener(new DrawerUpdateListener(this, 0));
        offsetAnimator.addListener(new DrawerAnimatorListener(this, 0));

        // With animate true, fromAlpha equals toAlpha and the backdrop holds steady. With false it
        // fades up from 0 to alphaOf(backdrop colour) × 100.
        final int fadeFromPercent = animate ? 100 : 0;
        final int fromAlpha = (int) (fadeFromPercent * ThemeColors.alphaOf(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]));
        final int toAlpha = (int) (100 * ThemeColors.alphaOf(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]));

        ValueAnimator fadeoutAnimator = ValueAnimator.ofInt(
                fromAlpha,
                toAlpha);
        fadeoutAnimator.addUpdateListener(new DrawerUpdateListener(this, 1));

        offsetAnimator.addListener(new DrawerAnimatorListener(this, 1));

        drawerAnimator = new AnimatorSet();
        drawerAnimator.play(offsetAnimator);
        drawerAnimator.play(fadeoutAnimator);

        drawerAnimator.setInterpolator(new DecelerateInterpolator());
        drawerAnimator.setDuration(curLen);
        drawerAnimator.start();
    }


   public final void setupDrawer() {
        // The drawer is inflated and added to rootLayout only once; every later call just restyles
        // it.
        if (drawerLayout == null) {
            // The width comes from the default display: 28% of the longer side on tablets and 7/8
            // of the shorter side on phones, so it does not depend on orientation. For example, a
            // 1080x2400 phone gives 945 px. The 8.0 keeps 7/8 from being integer division to 0.
            final Display display = ((WindowManager) InoReaderApp.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            final int displayWidth = displayMetrics.widthPixels;
            final int displayHeight = displayMetrics.heightPixels;

            final int shortDisplaySize = Math.min(displayWidth, displayHeight);
            final int longDisplaySize = Math.max(displayWidth, displayHeight);
            drawerWidth = ((int) (InoReaderApp.isTablet ? longDisplaySize * 0.28 : shortDisplaySize * (7 / 8.0)));

            drawerLayout = (RelativeLayout) LayoutInflater.from(UserLandingActivity.this).inflate(R.layout.drawer_landing, null);

            drawerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The drawer starts invisible. showDrawer makes it visible, and hideDrawer ignores
            // calls until then.
            drawerLayout.setVisibility(View.INVISIBLE);
            // The full-screen backdrop has its own click action (mode 3), separate from the touch
            // listener on the panel's scroll view.
            drawerLayout.setOnClickListener(new UserLandingClickListener(this, 3));

            drawerScroll = drawerLayout.findViewById(R.id.sv_drawer_landing);
            drawerScroll.setLayoutParams(new RelativeLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            // Only from API 35, where onCreate lays the window out behind the bars, does the
            // drawer content get an insets listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                drawerLayout.findViewById(R.id.ll_drawer_landing)
                        .setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener2(this, 0));
            }
            final float scale = getResources().getDisplayMetrics().density;
            drawerLayout.findViewById(R.id.sv_drawer_landing).setOnTouchListener(new LandingTouchListener(this, 1));

            drawerLayout.findViewById(R.id.but_account_drawer).setStateListAnimator(null);
            drawerLayout.findViewById(R.id.but_signin_drawer).setStateListAnimator(null);
            drawerLayout.findViewById(R.id.but_upgrade_drawer).setStateListAnimator(null);
            drawerLayout.findViewById(R.id.but_account_drawer).setOnClickListener(new UserLandingClickListener(this, 4));
            drawerLayout.findViewById(R.id.but_signin_drawer).setOnClickListener(new UserLandingClickListener(this, 5));
            drawerLayout.findViewById(R.id.but_upgrade_drawer).setOnClickListener(new UserLandingClickListener(this, 6));

            rootLayout.addView(drawerLayout);
        }

        // One drawable instance is set as the background of several rows below. They share its
        // state, so any change to it shows on all of them.
        final GradientDrawable linearLayoutDrawable = new GradientDrawable();
        linearLayoutDrawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.chipColors[ThemeColors.currentTheme],
                        linearLayoutDrawable,
                        10f));
        // The full-screen layer behind the panel uses surfaceTextColors, the same colour whose
        // alpha drives the fade values in showDrawer and hideDrawer.
        drawerLayout.setBackgroundColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        drawerScroll.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        ((ImageView)drawerLayout.findViewById(R.id.image_user)).setColorFilter(
                ThemeColors.chipColors[ThemeColors.currentTheme]);

        drawerLayout.findViewById(R.id.ll_user_title).setBackground(linearLayoutDrawable);
        // Right margins are fractions of drawerWidth, so the rows have different lengths that
        // scale with the drawer. With a 945 px drawer, /4 gives a 236 px margin and /3 gives 315
        // px.
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_user_title),
            0, 0, drawerWidth / 4, 0);

        final GradientDrawable linearLayoutDrawable2 = new GradientDrawable();
        linearLayoutDrawable2.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.chipColors[ThemeColors.currentTheme],
                        linearLayoutDrawable2,
                        7f));
        drawerLayout.findViewById(R.id.ll_user_subtitle).setBackground(linearLayoutDrawable2);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_user_subtitle),
            0, AppUtils2.dpToPx(4f), drawerWidth / 3, 0);

        drawerLayout.findViewById(R.id.ll_techcrunch).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_techcrunch),
            AppUtils2.dpToPx(50f), 0, drawerWidth / 4, 0);

        drawerLayout.findViewById(R.id.ll_techcrunch_count).setBackground(linearLayoutDrawable);

        drawerLayout.findViewById(R.id.ll_reuters).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_reuters),
            AppUtils2.dpToPx(50f), 0, drawerWidth / 3, 0);
        drawerLayout.findViewById(R.id.ll_reuters_count).setBackground(linearLayoutDrawable);

        drawerLayout.findViewById(R.id.ll_cnn).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_cnn),
            AppUtils2.dpToPx(50f), 0, drawerWidth / 4, 0);

        drawerLayout.findViewById(R.id.ll_youtube).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_youtube),
            AppUtils2.dpToPx(50f), 0, drawerWidth / 5, 0);

        drawerLayout.findViewById(R.id.ll_twitter).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_twitter),
            AppUtils2.dpToPx(50f), 0, drawerWidth / 3, 0);
        drawerLayout.findViewById(R.id.ll_twitter_count).setBackground(linearLayoutDrawable);

        drawerLayout.findViewById(R.id.ll_reddit).setBackground(linearLayoutDrawable);
        AppUtils2.setViewMargins(
            drawerLayout.findViewById(R.id.ll_reddit),
            AppUtils2.dpToPx(50f), 0, (drawerWidth / 3) + AppUtils2.dpToPx(20f), 0);

        ((TextView)drawerLayout.findViewById(R.id.text_discover_follow)).setTextColor(
                ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        final GradientDrawable accountButtonDrawable = new GradientDrawable();
        accountButtonDrawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.linkColors[ThemeColors.currentTheme],
                        accountButtonDrawable,
                        5f));
        drawerLayout.findViewById(R.id.but_account_drawer).setBackground(accountButtonDrawable);
        ((Button)drawerLayout.findViewById(R.id.but_account_drawer)).setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

        // The sign-in button has no background and uses the link colour for its text, unlike the
        // two filled buttons.
        drawerLayout.findViewById(R.id.but_signin_drawer).setBackground(null);
        ((Button)drawerLayout.findViewById(R.id.but_signin_drawer)).setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);

        final GradientDrawable upgradeButtonDrawable = new GradientDrawable();
        upgradeButtonDrawable.setCornerRadius(
                AppUtils2.fillAndRadius(
                        ThemeColors.linkColors[ThemeColors.currentTheme],
                        upgradeButtonDrawable,
                        5f));
        drawerLayout.findViewById(R.id.but_upgrade_drawer).setBackground(upgradeButtonDrawable);
        ((Button)drawerLayout.findViewById(R.id.but_upgrade_drawer)).setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
    }

    // Applies colors and caption from the current intro step description.
    // Sets step displayed as active highlighted.
    public final void updateIntroStep() {
        try {
            final JSONObject obj = introSteps.getJSONObject(currentStep);
            // Each step chooses its own colour set: a true background_color_is_dark selects index
            // 1 of the ThemeColors arrays, and false selects 0.
            themeIndex = obj.getBoolean("background_color_is_dark") ? 1 : 0;
            final String hexColor = obj.getString("background_color");
            // Only values starting with '#' are parsed; any other value keeps the previous
            // background.
            if (hexColor.startsWith("#"))
                videoContainer.setBackgroundColor(Color.parseColor(hexColor));
            skipText.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[themeIndex], 0.5f));
            introActionText.setText(obj.getString("button_caption"));
            // When button_color is 'active', the button is bold and filled with the link colour;
            // any other value gives plain text on the overlay colour. Both are pill-shaped with a
            // 25dp radius.
            final boolean active = obj.getString("button_color").equals("active");
            if (active) {
                introActionText.setTypeface(null, Typeface.BOLD);
                introActionText.setTextColor(ThemeColors.secondaryColors[themeIndex]);
                final GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ThemeColors.linkColors[themeIndex]);
                drawable.setCornerRadius(AppUtils2.dpToPx(25f));
                introActionText.setBackground(drawable);
            } else {
                introActionText.setTypeface(null, Typeface.NORMAL);
                introActionText.setTextColor(ThemeColors.surfaceTextColors[themeIndex]);
                final GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ThemeColors.overlayColors[themeIndex]);
                drawable.setCornerRadius(AppUtils2.dpToPx(25f));
                introActionText.setBackground(drawable);
            }
        } catch (JSONException e) {
        }
        // A JSONException above stops the styling at that point, but this loop still runs. Every
        // indicator is redrawn, with only the one at currentStep fully opaque and the rest at half
        // alpha.
        for (int i = 0; i < stepViews.size(); i++) {
            final LinearLayout stepView = (LinearLayout) stepViews.get(i);

            final LinearLayout lineView = stepView.findViewById(R.id.ll_step_line);
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppUtils2.dpToPx(2f));
            drawable.setColor(ThemeColors.linkColors[themeIndex]);
            lineView.setBackground(drawable);
            lineView.setAlpha(currentStep == i ? 1f : 0.5f);
        }
    }

    public final void populateTweets() {
        // Cleared on every call, so re-running after a theme change or new data does not duplicate
        // rows.
        if (tweetsContentLayout.getChildCount() > 0) {
            tweetsContentLayout.removeAllViews();
        }
        if (tweets == null || tweets.length() == 0) {
            tweetsLayout.setVisibility(View.GONE);
            return;
        }
        tweetsLayout.setVisibility(View.VISIBLE);
        try {
            // A JSONException ends the loop, so tweets already added stay on screen and the rest
            // are dropped.
            for (int i = 0; i < tweets.length(); i++) {
                final JSONObject tweetObj = tweets.getJSONObject(i);
                final LinearLayout tweetLayout;

                if (InoReaderApp.isTablet) {
                    tweetLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tweet_tablet, null);
                    tweetLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils2.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(tweetLayout, 0, 0, AppUtils2.dpToPx(40f), 0);
                } else {
                    tweetLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tweet, null);
                    tweetLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(tweetLayout, 0, AppUtils2.dpToPx(36f), 0, 0);
                }
                // The tag holds the tweet's index in tweets, and all rows share click mode 2.
                tweetLayout.setTag(i);
                tweetLayout.setOnClickListener(new UserLandingClickListener(this, 2));

                final RoundedImageView imageTweet = tweetLayout.findViewById(R.id.image_tweet);
                // A missing author_picture falls back to a placeholder icon tinted with the text
                // colour. A present one clears any tint so the photo shows in its own colours.
                if (!tweetObj.isNull("author_picture")) {
                    final ArticleImageLoader imageLoader = InoReaderApp.appState.imageLoader;
                    final String pictureUrl = tweetObj.getString("author_picture");
                    imageTweet.setColorFilter(null);
                    // Remember which url belongs to this view, then use the cached bitmap or queue a download
                    ((Map) imageLoader.viewUrls).put(imageTweet, pictureUrl);
                    final Bitmap bitmap = ((BitmapCache) imageLoader.bitmapCache).get(pictureUrl);
                    if (bitmap != null) {
                        imageTweet.setImageBitmap(bitmap);
                    } else {
                        imageLoader.loadImageAsync(pictureUrl);
                    }
                } else {
                    imageTweet.setImageResource(2131165639);
                    imageTweet.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                final TextView textTweet = tweetLayout.findViewById(R.id.text_tweet);
                textTweet.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                final String title = tweetObj.getString("author_name");
                // Tablets put the handle on its own line; phones place it after a space.
                final String subTitle = (InoReaderApp.isTablet ? "\n" : " ") + tweetObj.getString("author_handle");
                final float scale = getResources().getDisplayMetrics().density;

                // Sizes are in dp converted by screen density. For example, 16dp at density 2.75
                // gives 44 px.
                AppUtils2.setTitleSubtitle(textTweet, title, subTitle,
                        (int) ((InoReaderApp.isTablet ? 20 : 16) * scale),
                        (int) ((InoReaderApp.isTablet ? 16 : 14) * scale),
                        ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                        ThemeColors.mutedColors[ThemeColors.currentTheme]);

                final TextView textSubTweet = tweetLayout.findViewById(R.id.text_sub_tweet);
                textSubTweet.setTextColor(InoReaderApp.isTablet ? ThemeColors.mutedColors[ThemeColors.currentTheme] : ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                // The first element is the text with its tags removed; the rest are ranges keyed
                // by tag name.
                final ArrayList linkColors = parseColorTags(tweetObj.getString("text"));


                final SpannableString spannableText = new SpannableString((String) linkColors.get(0));
                // The base font and size cover the whole stripped text; the colour spans are added
                // on top.
                spannableText.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, (int) ((InoReaderApp.isTablet ? 16 : 14) * scale), null, null), 0, ((String) linkColors.get(0)).length(), 0);
                for (int j = 1; j < linkColors.size(); j++) {
                    final HashMap map = ((HashMap) linkColors.get(j));

                    // Only color-blue ranges get coloured. Other tag names are still removed from
                    // the text but get no span. A range with start 3 and length 5 colours
                    // characters 3 to 7.
                    if (map.get("color-blue") != null) {
                        final ColorRange color = (ColorRange) map.get("color-blue");
                        spannableText.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), color.start, color.start + color.length, 0);
                    }
                }
                textSubTweet.setText(spannableText);
                tweetsContentLayout.addView(tweetLayout);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Starts a new thread running mode 1 of LandingDataTask on every call. The holder arrays are
     * local to this call.
     */
    public final void fetchLandingData() {
        final JSONObject[] imageBuf = new JSONObject[1];
        final int[] errorCode = new int[1];
        final Thread worker = new Thread(new LandingDataTask(this, imageBuf, errorCode, 1));
        worker.start();
    }

    // Scales and centers the video inside the texture view keeping its aspect ratio
    public final void adjustVideoTransform(final int videoWidth, final int videoHeight) {
        // Needs the view laid out so that its width and height are real sizes.
        final int viewWidth = videoView.getWidth();
        final int viewHeight = videoView.getHeight();

        final double aspectRatio = (double) videoHeight / videoWidth;

        final int newWidth, newHeight;
        // Fits the video inside the view. For a 1920x1080 video in a 1080x1800 view, the aspect is
        // 0.5625 and 1080 × 0.5625 = 607, which is less than 1800. So the width stays at 1080, the
        // height becomes 607 and yoff = (1800 - 607) / 2 = 596.
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        final int xoff = (viewWidth - newWidth) / 2;
        final int yoff = (viewHeight - newHeight) / 2;

        ViewDragCallback.logVerbose("IR_UL", new StringBuilder("video=").append(videoWidth)
                .append("x").append(videoHeight).append(" view=").append(viewWidth).append("x").append(viewHeight)
                .append(" newView=").append(newWidth).append("x").append(newHeight)
                .append(" off=").append(xoff).append(",")
        .append(yoff).toString());


        final Matrix matrix = new Matrix();
        videoView.getTransform(matrix);
        // A TextureView stretches its content to fill the view, so scaling by the new size over
        // the view size shrinks it to the fitted size. In the example that is 1.0 across and
        // 607/1800 down.
        matrix.setScale(newWidth / (float) viewWidth, newHeight / (float) viewHeight);
        // Call post* after setScale to ensure offset changed
        matrix.postTranslate(xoff, yoff);
        videoView.setTransform(matrix);

        videoView.invalidate();
    }

    // Fills the topics row from the repository's explore list
    public final void populateTopics() {
        if (topicsLayout.getChildCount() > 0)
            topicsLayout.removeAllViews();

        final DiscoverRepository repo = DiscoverRepository.getInstance();
        // A snapshot copy, so later changes to exploreList do not affect this pass.
        final ArrayList topics = new ArrayList(repo.exploreList);

        final int cardWidth = AppUtils2.dpToPx(InoReaderApp.isTablet ? 200f : 140f);
        final int cardHeight = AppUtils2.dpToPx(200f);

        for (final Object t : topics) {
            final JSONObject topic = (JSONObject) t;
            final RelativeLayout topicLayout = (RelativeLayout) LayoutInflater.from(UserLandingActivity.this)
                    .inflate(R.layout.item_topic_landing, topicsLayout, false);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            lp.setMargins(0, 0, AppUtils2.dpToPx(InoReaderApp.isTablet ? 16f : 10f), 0);
            topicLayout.setLayoutParams(lp);

            // The chip colour is the fallback. A bg_color, with or without a leading '#',
            // overrides it, and a value that fails to parse is ignored, leaving the chip colour.
            topicLayout.setBackgroundColor(ThemeColors.chipColors[ThemeColors.currentTheme]);

            try {
                final String bgColor = topic.optString("bg_color");
                if (bgColor != null && !bgColor.isEmpty()) {
                    final String hex = bgColor.startsWith("#") ? bgColor : "#" + bgColor;
                    topicLayout.setBackgroundColor(Color.parseColor(hex));
                }
            } catch (Exception e) {
            }

            topicLayout.setOutlineProvider(new OutlineProvider(25));
            topicLayout.setClipToOutline(true);

            final JSONObject topicRef = topic;
            topicLayout.setOnClickListener(new ExploreClickListener(
                this, 5, topicRef));

            final ImageView imageTopic = topicLayout.findViewById(R.id.image_topic);
            final String picUrl = topic.optString("add_feeds_image");
            // add_feeds_image takes priority over image. optString gives an empty string for a
            // missing key, so with neither key the card loads no picture.
            final String imgUrl = picUrl.isEmpty() ? topic.optString("image") : picUrl;
            if (!imgUrl.isEmpty()) {
                Glide.with(imageTopic)
                    .load(imgUrl).into(imageTopic);
            }

            final TextView textTopic = topicLayout.findViewById(R.id.text_topic);
            textTopic.setTextColor(Color.WHITE);

            final int gradientStart = Color.argb(110, 0, 0, 0);
            final int gradientEnd = Color.argb(190, 0, 0, 0);
            // A transparent-to-dark gradient sits behind the white title. The 40dp top padding
            // gives it room to fade in above the text.
            final GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.TRANSPARENT, gradientStart, gradientEnd});
            textTopic.setBackground(gradient);
            textTopic.setPadding(
                    AppUtils2.dpToPx(16f), AppUtils2.dpToPx(40f),
                    AppUtils2.dpToPx(16f), AppUtils2.dpToPx(16f));

            final String titleText = DiscoverRepository.shortTitle(topic);
            final long feedCount = topic.optLong("feed_cnt", 0);

            final SpannableStringBuilder ssb = new SpannableStringBuilder(titleText);
            // The count line is added only when feed_cnt is positive. countStart skips the
            // newline: a title 'Tech' of 4 characters gives countStart 5, so the spans cover only
            // the count text.
            if (feedCount > 0) {
                final String countText = DiscoverRepository.formatFeedCount(instance, feedCount);
                final int countStart = ssb.length() + 1;
                ssb.append("\n").append(countText);
                ssb.setSpan(new StyleSpan(Typeface.NORMAL),
                        countStart, ssb.length(), 0);
                // The count is drawn at 13dp, because the true flag reads the size in dp, and its
                // white is at 220 of 255 alpha.
                ssb.setSpan(new AbsoluteSizeSpan(13, true),
                        countStart, ssb.length(), 0);
                ssb.setSpan(new ForegroundColorSpan(
                                Color.argb(220, 255, 255, 255)),
                        countStart, ssb.length(), 0);
                // The content description matches the visible text: the title, plus the count when
                // one is shown.
                topicLayout.setContentDescription(titleText + ", " + countText);
            } else {
                topicLayout.setContentDescription(titleText);
            }
            textTopic.setText(ssb);
            topicsLayout.addView(topicLayout);
        }

        // The topic row is hidden when there are no topics and shown again when a later call has
        // some.
        topicsScroll.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
