/*
 * Walks one new user's path by dispatched touches: past the landing screen and its drawer, into
 * sign-in and its password reset, through a real sign-in against a local ReaderServer, onto the
 * main list, its toolbar and drawer, and into an article page. Every touch goes through touch(),
 * which finds the view's centre in window coordinates and asserts with its own hit test that the
 * view would get it. Only then does it send a down and an up to the root. check() and checkTree()
 * walk a screen's tree for the app's own clickable controls, and frames() advances the looper and
 * draws between steps so animations settle. The server is stopped in the finally block whatever
 * the walk's outcome.
 */
package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.ReaderServer;

/**
 * A new user's way in, by touch from the launcher on a 360 x 740 dp phone, drawn with native graphics: each screen's
 * own controls have a size, lie on the screen (or in a scroller) and take a touch at their centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    @Test
    public void phoneScreensWithinThreeTouchesAreUsable() throws Exception {
        // Started before anything launches, because ServerSetup resets the database singleton and
        // points the app's server address at it.
        ReaderServer server = ServerSetup.start();
        try {
            Activity landing = Launcher.launch();
            // Three taps on the skip control, each followed by a second of frames; touch() fails
            // if the control is covered or has moved at any of them.
            for (int step = 0; step < 3; step++) {
                touch(landing.findViewById(R.id.but_skip));
                frames(landing);
            }
            check(landing);
            touch(landing.findViewById(R.id.image_hamburger));
            frames(landing);
            View landingDrawer = ((UserLandingActivity) landing).drawerLayout;
            assertEquals("the hamburger opens the landing drawer", View.VISIBLE, landingDrawer.getVisibility());
            // Checked against its root view, so centres are compared with the whole window's
            // bounds rather than the drawer's own.
            checkTree(landingDrawer.getRootView(), landingDrawer, "landing drawer");
            View dim = landing.getWindow().getDecorView();
            // A touch 10 px in from the right edge at mid-height closes the drawer, so the sign-in
            // link touched next is no longer covered.
            tapAt(dim, dim.getWidth() - 10, dim.getHeight() / 2f);
            frames(landing);
            touch(landing.findViewById(R.id.text_sign_in));
            // follow() yields the activity the landing screen started; the cast fails if it is not
            // the sign-in screen.
            SignInActivity signIn = (SignInActivity) Launcher.follow(landing);
            check(signIn);
            touch(signIn.forgotButton);
            Activity reset = Launcher.follow(signIn);
            assertEquals(ResetPwdActivity.class, reset.getClass());
            check(reset);
            reset.finish();

            // The server gets an account with the same pair typed below, so the sign-in touch has
            // an account to match.
            Accounts.signIn(server, "walk@example.com", "secret1");
            signIn.userField.setText("walk@example.com");
            signIn.passwordField.setText("secret1");
            touch(signIn.signInButton);
            // The sign-in answer arrives asynchronously, so the walk polls until a next activity
            // has been started before following it.
            Launcher.waitFor(() -> shadowOf(signIn.getApplication()).peekNextStartedActivity() != null);
            MainActivity main = (MainActivity) Launcher.follow(signIn);
            // The main screen is checked only once an article row shows, so its rows are among the
            // controls checked.
            assertTrue(Launcher.waitFor(() -> Launcher.articleRowShown(main.findViewById(R.id.swipe_target))));
            check(main);
            Toolbar bar = main.findViewById(R.id.toolbar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ImageButton) touch(bar.getChildAt(i));
            }
            frames(main);
            View drawer = main.findViewById(R.id.navigation_drawer_scream_insets);
            checkTree(drawer.getRootView(), drawer, "drawer");
            tapAt(drawer.getRootView(), drawer.getRootView().getWidth() - 10, drawer.getRootView().getHeight() / 2f);
            frames(main);
            ListView list = main.findViewById(R.id.swipe_target);
            // Child index of the first row after the headers: with one header and first visible
            // position 0 it is child 1. A row is no control of its own, so assertReached accepts
            // it when the hit lands on its list.
            touch(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
            frames(main);
            Activity page = Launcher.follow(main);
            assertEquals(PageActivity.class, page.getClass());
            frames(page);
            check(page);
        } finally {
            server.stop();
        }
    }

    /** Runs the looper and draws frames for a second, so that view animations run to their end. */
    private static void frames(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty rounds of 25 ms looper time give 1000 ms of scheduled work; drawing runs
        // draw-driven animations, and the real sleep lets clock-based ones advance.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            root.draw(frame);
            Thread.sleep(25);
        }
    }

    /** A touch at the view's centre, given to the window as the system would; it must reach that view. */
    private static void touch(View view) {
        // The point is in window coordinates and sent at the root, so the event passes through
        // every ancestor's touch handling as a real tap would.
        View root = view.getRootView();
        float[] at = centre(view);
        assertReached(root, view, at);
        tapAt(root, at[0], at[1]);
    }

    /**
     * The up comes 50 ms after the down in event time; the idle then runs click handlers posted by
     * the up before the walk goes on.
     */
    private static void tapAt(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Each visible control of the app's own on the screen: not 0 px, on the screen or in a scroller, and reached by a touch. */
    private static void check(Activity activity) {
        View root = activity.getWindow().getDecorView();
        checkTree(root, root, activity.getClass().getSimpleName());
    }

    /**
     * Depth first; a view that is not visible or is translated ends the walk for its whole
     * subtree, since the return comes before the recursion.
     */
    private static void checkTree(View root, View view, String screen) {
        // A view that code slides in and out (by its translation) is where the code puts it.
        if (view.getVisibility() != View.VISIBLE || view.getTranslationX() != 0 || view.getTranslationY() != 0) return;
        // Views with no id or with a framework id are passed over, though their children are still
        // walked.
        if (view.isClickable() && view.getId() != View.NO_ID
                && view.getResources().getResourcePackageName(view.getId()).equals(root.getContext().getPackageName())) {
            String name = screen + " " + view.getResources().getResourceEntryName(view.getId());
            if (view.getWidth() == 0 || view.getHeight() == 0) fail(name + " is 0 px");
            float[] at = centre(view);
            // Half-open bounds: in a 1080 px wide root, a centre at x 1080 is already off the
            // screen.
            boolean onScreen = at[0] >= 0 && at[1] >= 0 && at[0] < root.getWidth() && at[1] < root.getHeight();
            // An off-screen control passes only when some ancestor is a scroller that could bring
            // it into view, and it then gets no reach check.
            if (!onScreen && !inScroller(view)) fail(name + " is off the screen");
            if (onScreen) assertReached(root, view, at);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) checkTree(root, ((ViewGroup) view).getChildAt(i), screen);
        }
    }

    /**
     * A 48 x 48 px view whose top left is at (100, 200) gives (124, 224).
     */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static boolean inScroller(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView) return true;
        }
        return false;
    }

    private static void assertReached(View root, View view, float[] at) {
        // hit is null when nothing clickable lies under the point; for a clickable view the check
        // then fails naming null.
        View hit = topmost(root, at[0], at[1]);
        for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == view) return;
        }
        // A row that is no control of its own takes the touch through its list.
        for (View p = view; !view.isClickable() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // Runs only for a view that is not clickable: passes when the hit is the view or one
            // of its ancestors, such as the list above a row.
            if (p == hit) return;
        }
        fail(view + " is covered by " + hit);
    }

    /** The deepest clickable view that a touch at (x, y) in the window lands on. */
    private static View topmost(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Children are tried last to first because later children draw over earlier ones; the
            // first clickable hit found wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = topmost(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        // With no clickable hit among the children, the view counts only if clickable itself; null
        // lets an ancestor claim the point.
        return view.isClickable() ? view : null;
    }
}
