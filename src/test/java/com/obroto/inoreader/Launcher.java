package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the app the way the system does: the launcher activity named in the manifest, then each activity it starts. */
public final class Launcher {
    private Launcher() {
    }

    /** Runs the main looper, its clock going on, until done holds (at most about five seconds); tells whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Launches the app for a signed-in user: the launcher must land on the main screen. */
    public static MainActivity launchMain() {
        Activity shown = launch();
        assertEquals(MainActivity.class, shown.getClass());
        return (MainActivity) shown;
    }

    /** Waits for the main screen's first article row, taps it and follows to the reader pager it opens. */
    public static PageActivity openFirstArticle(Activity main) throws InterruptedException {
        assertTrue("no article row", waitFor(() -> articleRowShown(main.findViewById(R.id.swipe_target))));
        ListView list = main.findViewById(R.id.swipe_target);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        Activity page = follow(main);
        assertEquals(PageActivity.class, page.getClass());
        return (PageActivity) page;
    }

    /** The list shows an article row (its title), not only the loading row. */
    static boolean articleRowShown(View view) {
        if (!(view instanceof ListView)) return false;
        ListView list = (ListView) view;
        int row = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        if (row < 0 || row >= list.getChildCount()) return false;
        TextView title = list.getChildAt(row).findViewById(R.id.content_txt);
        return title != null && title.getText().length() > 0;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and follows the activities it starts; returns the last one. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return follow(start(main));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts, in turn, each activity that the current one asked the system to start. */
    public static Activity follow(Activity current) {
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = start(next);
        }
        return current;
    }

    /** Leaves what the screen shows under target/start: the view tree as text and, where drawing works, a PNG. */
    public static void dump(Activity activity) throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(root, 1, tree);
        Files.write(new File(dir, "view-tree.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
