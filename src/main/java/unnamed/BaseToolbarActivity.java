/*
 * Builds the shared screen frame for subclass activities: a vertical root layout holding a 56dp
 * toolbar with a back button, a title and a bottom divider, all colored from the current theme
 * index. It also carries one object per screen across activity recreation through the static
 * savedStates map, keyed by a random stateKey that is written into the saved bundle with the
 * process start stamp. Subclasses are expected to call restoreInstance in onCreate before
 * takeRetainedState, and setupToolbar before updateTitleFade, which reads toolbarLayout, titleView
 * and dividerView. The app language setting is applied in attachBaseContext, and a configuration
 * change calls onLayoutRefresh.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.HashMap;
import java.util.UUID;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    public LinearLayout contentLayout;
    public FrameLayout toolbarLayout;

    // Retained objects keyed by stateKey, only valid within the process that stored them
    public static final HashMap savedStates = new HashMap();
    /**
     * Set once when the class is initialised, so a new process gets a new value; comparing it with
     * the stamp in a saved bundle tells whether savedStates can still hold that screen's object.
     */
    public static final long processStartNanos = System.nanoTime();
    /**
     * Stays null until restoreInstance runs; while it is null, saving stores nothing and
     * takeRetainedState returns null.
     */
    public String stateKey;

    public TextView titleView;
    public View dividerView;

    public abstract void onLayoutRefresh();

    public final void setupToolbar(String screenTitle) {
        int themeIndex = ThemeColors.currentTheme;
        Window window = getWindow();

        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(ThemeColors.surfaceColors[themeIndex]);
        setContentView(contentLayout);

        // Below API 35 the bars are colored through window flags. From API 35 the window is drawn
        // edge to edge, so the content view needs an insets listener to keep clear of the system
        // bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.toolbarColors[themeIndex]);
            window.setNavigationBarColor(ThemeColors.surfaceColors[themeIndex]);
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ThemeColors.toolbarColors[themeIndex]);
            window.setNavigationBarColor(ThemeColors.surfaceColors[themeIndex]);
            window.setNavigationBarContrastEnforced(false);

            View content = findViewById(android.R.id.content);
            InsetsListener listener = new InsetsListener(12);
            ViewCompat.setOnApplyWindowInsetsListener(content, listener);
        }
        window.getDecorView().setBackgroundColor(ThemeColors.surfaceColors[themeIndex]);
        View decor = window.getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decor);
        // Theme 0 asks for light-appearance bars, which the platform draws with dark icons; every
        // other theme gets light icons.
        boolean lightIcons = (themeIndex == 0);
        controller.setAppearanceLightStatusBars(lightIcons);
        controller.setAppearanceLightNavigationBars(lightIcons);

        toolbarLayout = new FrameLayout(this);
        toolbarLayout.setBackgroundColor(ThemeColors.toolbarColors[themeIndex]);
        contentLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 56)));

        ImageView backBtn = new ImageView(this);
        backBtn.setScaleType(ImageView.ScaleType.CENTER);
        Drawable arrow = ContextCompat.getDrawable(this, 2131166017);
        if (arrow != null) {
            // Mutating first keeps the tint from reaching other users of the same drawable
            // resource; auto-mirroring flips the arrow in right-to-left layouts. If no drawable is
            // found, the button shows no image.
            arrow = arrow.mutate();
            arrow.setTint(ThemeColors.surfaceTextColors[themeIndex]);
            arrow.setAutoMirrored(true);
        }
        backBtn.setImageDrawable(arrow);
        backBtn.setContentDescription(getString(R.string.text_back));

        TypedValue outValue = new TypedValue();
        // The borderless ripple is set only when the theme resolves the attribute; otherwise the
        // button has no pressed background.
        if (getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
            backBtn.setBackgroundResource(outValue.resourceId);
        }
        backBtn.setOnClickListener(new ClickListenerDispatcher(25, this));

        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(this, 48), DisplayUtils.dpToPx(this, 48),
                Gravity.START | Gravity.CENTER_VERTICAL);
        backLp.setMarginStart(DisplayUtils.dpToPx(this, 4));
        toolbarLayout.addView(backBtn, backLp);

        titleView = DisplayUtils.createTextView(this, 17.0f, true, ThemeColors.surfaceTextColors[themeIndex], 1);
        titleView.setText(screenTitle);
        // Hidden at first; updateTitleFade raises it as the page title scrolls under the toolbar.
        titleView.setAlpha(0);
        FrameLayout.LayoutParams tLp = new FrameLayout.LayoutParams(
                -1, -2, Gravity.CENTER_VERTICAL);
        // 60dp clears the 48dp back button and its 4dp start margin, leaving an 8dp gap.
        tLp.setMarginStart(DisplayUtils.dpToPx(this, 60));
        tLp.setMarginEnd(DisplayUtils.dpToPx(this, 20));
        toolbarLayout.addView(titleView, tLp);

        dividerView = new View(this);
        dividerView.setBackgroundColor(ThemeColors.dividerColors[themeIndex]);
        dividerView.setAlpha(0);
        // Kept at least one pixel tall so the line does not disappear when half a dp rounds down
        // to zero.
        toolbarLayout.addView(dividerView, new FrameLayout.LayoutParams(
                -1, Math.max(1, DisplayUtils.dpToPx(this, 0.5f)), Gravity.BOTTOM));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLayoutRefresh();
    }

    @Override
    public final void attachBaseContext(Context base) {
        Context ctx = base;
        String lang = InoReaderApp.settings.language;
        // An empty setting keeps the system locale. The setting is read with length(), so
        // InoReaderApp.settings and its language must be set before any of these activities
        // attaches.
        if (lang.length() > 0) {
            ctx = LocaleWrapper.wrap(base, lang);
        }
        super.attachBaseContext(ctx);
    }

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public abstract Object getRetainedState();

    /**
     * Removes the entry as it returns it, so only the first call after a recreation gets the
     * object and later calls get null.
     */
    public final Object takeRetainedState() {
        synchronized (savedStates) {
            if (stateKey == null) {
                return null;
            }
            return savedStates.remove(stateKey);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stateKey == null) {
            return;
        }
        outState.putLong("discover_process", processStartNanos);
        outState.putString("discover_state", stateKey);
        // getRetainedState runs outside the lock. A null result removes any older entry so stale
        // state is not restored later.
        Object retained = getRetainedState();
        synchronized (savedStates) {
            String key = stateKey;
            if (retained != null) {
                savedStates.put(key, retained);
            } else {
                savedStates.remove(key);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a real finish removes the entry; a destroy caused by recreation keeps it for the
        // new instance to take.
        if (isFinishing() && stateKey != null) {
            synchronized (savedStates) {
                savedStates.remove(stateKey);
            }
        }
    }

    // Returns false when the saved state comes from an earlier process and cannot be restored
    public final boolean restoreInstance(Bundle savedInstanceState) {
        // A fresh start gets a new random key and always succeeds.
        if (savedInstanceState == null) {
            stateKey = UUID.randomUUID().toString();
            return true;
        }
        stateKey = savedInstanceState.getString("discover_state");
        // Both a matching process stamp and a present key are needed. After process death the map
        // is empty, so the app is sent back to its bootstrap instead; any failure there is
        // ignored, and the caller should stop setting up when false is returned. stateKey keeps
        // whatever the bundle held even then.
        if (savedInstanceState.getLong("discover_process") == processStartNanos
                && stateKey != null) {
            return true;
        }
        try {
            InoReaderApp.restartToBootstrap(this);
        } catch (Exception e) {
        }
        return false;
    }

    // Fades in the toolbar title and divider as the given title scrolls under the toolbar
    public final void updateTitleFade(TextView titleRef) {
        // With no reference view, or one not attached, fraction stays 1, so the toolbar title and
        // divider show fully and the reference is left alone.
        float fraction = 1.0f;
        if (titleRef != null && titleRef.isAttachedToWindow()) {
            int[] titleLoc = new int[2];
            int[] toolbarLoc = new int[2];
            titleRef.getLocationInWindow(titleLoc);
            toolbarLayout.getLocationInWindow(toolbarLoc);
            float toolbarBottom = toolbarLoc[1] + toolbarLayout.getHeight();
            // Fraction grows over 16dp once 60% of the reference's height has passed the toolbar
            // bottom. Example: toolbar bottom 80px, title height 50px, title top 20px gives 80 -
            // (30 + 20) = 30; with 16dp = 32px the fraction is 0.9375, the toolbar title gets
            // 0.9375 alpha and the reference 1 - 0.5625 = 0.4375. The reference never drops below
            // 0.4 alpha.
            float threshold = toolbarBottom - (titleRef.getHeight() * 0.6f + titleLoc[1]);
            fraction = Math.max(0.0f, Math.min(1.0f,
                    threshold / DisplayUtils.dpToPx(this, 16)));
            titleRef.setAlpha(1.0f - fraction * 0.6f);
        }
        titleView.setAlpha(fraction);
        dividerView.setAlpha(fraction);
    }
}
