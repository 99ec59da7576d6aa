/*
 * Builds the about and storage settings screen. It inflates the layout under the locale from app
 * settings, fills in the version text, wires rows and buttons to ClickHandler4 and
 * ButtonClickListener2 by numeric action code, and starts a background thread holding a
 * main-thread handler. Static helpers measure folder sizes, delete file trees and format byte
 * counts, and computeCacheSize combines them over the web view folder, the cache directory and the
 * image loader's disk cache. applyTheme colours the views for the current theme at the end of view
 * creation and again on each theme change, so it needs the views found in onCreateView.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class AboutFragment extends Fragment implements Callback {

    /**
     * Static, so the date is kept for the whole process and survives recreating the fragment. A
     * year of 0 means no date has been recorded yet.
     */
    public static int cacheYear;
    public static int cacheMonth;
    public static int cacheDay;

    public View rootView;
    public TextView aboutText, sourceText, versionLabel, versionNumText, dbVersionLabel, dbVersionText, dateText, tvcacheSize, tvArtCount, tvArtCacheSize, tvDBSize;
    public LinearLayout termsLayout, privacyLayout, sourceLayout;
    public Button btnClearCache, btnRemove, btnClearSearch;

    /**
     * Set in onCreateView. computeCacheSize reads it, so that method must not run before the view
     * is created.
     */
    public AppCompatActivity activity = null;
    public int state = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The settings locale is applied before inflating and before any getString call, so the
        // labels below resolve in that locale. It works on a copy of the current configuration so
        // that only the locale changes.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        Locale locale = InoReaderApp.settings.getLocale();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        aboutText = (TextView) rootView.findViewById(R.id.tvAbout);
        sourceText = (TextView) rootView.findViewById(R.id.tvSource);
        versionLabel = (TextView) rootView.findViewById(R.id.tvVersion);
        versionNumText = (TextView) rootView.findViewById(R.id.versionNum);
        dbVersionLabel = (TextView) rootView.findViewById(R.id.tvDBVersion);
        dbVersionText = (TextView) rootView.findViewById(R.id.dbVersion);

        // Each ClickHandler4 is given this fragment and an action code from 0 to 5, one per row or
        // button, so the code tells the shared handler which control was tapped.
        versionNumText.setOnClickListener(new ClickHandler4(this, 0));

        aboutText.setText(getResources().getString(R.string.about_title));
        sourceText.setText(getResources().getString(R.string.source_title));
        versionLabel.setText(getResources().getString(R.string.about_version));
        dbVersionLabel.setText(getResources().getString(R.string.db_version));

        try {
            // Flag 0 asks for no extra package details; only the version name and code are read.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            int version = pInfo.versionCode;

            String appName = pInfo.versionName;

            // Shown as name followed by code in brackets, for example a name of 2.1 and code 57
            // gives "2.1(57)".
            versionNumText.setText(appName + "(" + version + ")");
            dbVersionText.setText("34");
        } catch (PackageManager.NameNotFoundException e) {
        }

        ((ImageView) rootView.findViewById(R.id.alert_arrow1)).setImageResource(2131165611);
        ((ImageView) rootView.findViewById(R.id.alert_arrow2)).setImageResource(2131165611);
        ((ImageView) rootView.findViewById(R.id.alert_arrow3)).setImageResource(2131165611);
        ((ImageView) rootView.findViewById(R.id.alert_arrow4)).setImageResource(2131165611);

        // The source, terms and privacy rows are kept in fields because applyTheme later gives
        // them pressed-state backgrounds.
        sourceLayout = (LinearLayout) rootView.findViewById(R.id.llSource);
        sourceLayout.setOnClickListener(new ClickHandler4(this, 1));

        termsLayout = (LinearLayout) rootView.findViewById(R.id.llTermsOfService);
        termsLayout.setOnClickListener(new ClickHandler4(this, 2));

        privacyLayout = (LinearLayout) rootView.findViewById(R.id.llPrivacyPolicy);
        privacyLayout.setOnClickListener(new ClickHandler4(this, 3));

        btnClearCache = (Button) rootView.findViewById(R.id.btnClearCache);
        btnRemove = (Button) rootView.findViewById(R.id.btnRemove);
        btnClearSearch = (Button) rootView.findViewById(R.id.btnClearSearchHistory);
        dateText = (TextView) rootView.findViewById(R.id.tvDate);
        tvArtCount = (TextView) rootView.findViewById(R.id.art_count);
        tvArtCacheSize = (TextView) rootView.findViewById(R.id.art_cace_size);
        tvDBSize = (TextView) rootView.findViewById(R.id.db_size);

        // The fragment is attached by now, so getActivity returns the host used for the cache
        // directory here and in computeCacheSize.
        activity = (AppCompatActivity) getActivity();
        // Created on the thread running onCreateView, the UI thread, so work posted to it from the
        // background thread runs on the UI thread.
        Handler handler = new Handler();

        // The date is filled from the calendar only the first time a view is created in the
        // process; later views show that same date.
        if (cacheYear == 0) {
            Calendar cd = Calendar.getInstance();
            cacheYear = cd.get(Calendar.YEAR);
            cacheMonth = cd.get(Calendar.MONTH);
            cacheDay = cd.get(Calendar.DAY_OF_MONTH);
        }

        File cache = activity.getCacheDir();
        // Clearing is offered only when the cache directory exists as a real directory.
        btnClearCache.setEnabled(cache != null && cache.isDirectory());
        // Both ButtonClickListener2 instances share this handler and differ by action code, 0 for
        // clearing the cache and 1 for removing articles.
        btnClearCache.setOnClickListener(new ButtonClickListener2(this, handler, 0));
        // Calendar months are zero-based, so 1 is added; the result reads day/month/year with a
        // trailing space.
        dateText.setText("" + cacheDay + "/" + (cacheMonth + 1) + "/" + cacheYear + " ");

        ((LinearLayout) rootView.findViewById(R.id.ll_remove_articles)).setOnClickListener(new ClickHandler4(this, 4));
        btnRemove.setOnClickListener(new ButtonClickListener2(this, handler, 1));
        btnClearSearch.setOnClickListener(new ClickHandler4(this, 5));

        // Looked up before the thread starts, so the field is set by the time any result posted
        // back through the handler arrives.
        tvcacheSize = (TextView) rootView.findViewById(R.id.cache_size);

        // Runs with this fragment, code 18 and the handler, so any result can be posted back to
        // the UI thread.
        Thread thread = new Thread(new TaskRunnable(this, 18, handler));
        thread.start();

        // Must come last, once every field used by applyTheme has been assigned.
        applyTheme();

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen view is reported only when analytics is switched on in the app settings.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Settings Storage Screen");
        }
    }

    /**
     * Depth-first delete: children go before their parent, because a directory is only removed
     * once empty. It stops at the first child that fails and returns false, leaving the rest in
     * place; on success it returns the result of deleting the file itself.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] childs = file.list();

            for (int i = 0; i < childs.length; i++) {
                File child = new File(file, childs[i]);

                if (!deleteRecursive(child)) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * Adds up the lengths of all files under a directory, recursing into subfolders; a plain file
     * gives its own length. A null file gives 0, and any exception ends the walk with whatever
     * total was reached.
     */
    public static Long getFolderSize(File file) {

        Long size = Long.valueOf(0);

        if (file == null)
            return size;

        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    if (child.isFile()) {
                        size += child.length();
                    } else {
                        size += getFolderSize(child);
                    }
                }
            } else if (file.isFile()) {
                size = file.length();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Divides by 1024 once for kilobytes and again when the value reaches 1 MB. For example,
     * 512000 bytes gives "500.00 KB" and 5242880 bytes gives "5.00 MB"; sizes under 1 KB still
     * show as KB, so 512 gives "0.50 KB".
     */
    public static String formatSize(long size) {

        String suffix = null;
        double fsize = (double)size / 1024.0D;

        if(fsize / 1024.0D < 1.0D) {
            suffix = " KB";
        } else {
            suffix = " MB";
            fsize /= 1024.0D;
        }

        // Formatted with the default locale, so the decimal separator follows the device language.
        return String.format("%.2f", fsize) + suffix;
    }

    /**
     * Total of the "app_webview" folder in the app data directory, the cache
     * directory, and the cache directory of the store held in AccountSettings, formatted by
     * formatSize.
     */
    public final String computeCacheSize() {

        File ch = activity.getCacheDir();
        // The parent of the cache directory is the app's data directory, where the web view folder
        // sits beside it.
        File cache = new File(ch.getParent());

        long size = 0;

        if (cache.exists()) {
            // The data directory's entries are scanned by name, and only the one called
            // app_webview is measured.
            for (String child : cache.list()) {

                if (child.equals("app_webview")) {
                    long childSize = getFolderSize(new File(cache, child));
                    size += childSize;
                }
            }
        }

        // The cache directory is measured on its own, separately from the data directory scan.
        size += getFolderSize(ch);

        // The image loader's disk cache counts only once the loader is set up; before that a
        // warning is logged and the method returns null.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            File firstcache = imageLoader.getDiskCache().getDirectory();
            long secondCacheSize = getFolderSize(firstcache);
            size += secondCacheSize;

            // A non-null string is returned only on this path; callers must handle null when the
            // loader is not set up.
            return formatSize(size);
        }
        L.w("ImageLoader must be init with configuration before using");
        return null;
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onThemeChanged() {
        applyTheme();
    }

    /**
     * Every colour comes from the ThemeColors arrays at index currentTheme, so that index must be
     * valid for each array used. Views are looked up again by id on each call, so it works only
     * while rootView holds the inflated layout.
     */
    public final void applyTheme() {
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_1).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_2).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_3).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_4).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_5).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_6).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_7).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_8).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        aboutText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        sourceText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        versionLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        versionNumText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        dbVersionLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        dbVersionText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        ((ImageView) rootView.findViewById(R.id.alert_arrow1)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((ImageView) rootView.findViewById(R.id.alert_arrow2)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((ImageView) rootView.findViewById(R.id.alert_arrow3)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((ImageView) rootView.findViewById(R.id.alert_arrow4)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        ((TextView) rootView.findViewById(R.id.tvTermsOfService)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.tvPrivacyPolicy)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        // The three tappable rows get a stroke colour and a surface colour for their pressed
        // state, unlike the plain rows, which only get a background colour.
        ThemeColors.setPressedBackground(sourceLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(termsLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(privacyLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        ((TextView) rootView.findViewById(R.id.local_storage)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.app_cache)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.cache_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.cache_size)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.remove_arts)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.art_count_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.art_count)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.art_cache_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.art_cace_size)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.db_size_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.db_size)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.clear_history)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        dateText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((LinearLayout) rootView.findViewById(R.id.ll_cache)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((LinearLayout) rootView.findViewById(R.id.ll_art_data)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // A single drawable with a 2 px corner radius and a 1 px outline in the text colour is
        // shared by all three buttons, so any later change to it shows on each of them.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(2);
        gradientDrawable.setStroke(1, ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        btnClearCache.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        btnClearCache.setBackground(gradientDrawable);
        btnRemove.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        btnRemove.setBackground(gradientDrawable);
        btnClearSearch.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        btnClearSearch.setBackground(gradientDrawable);
    }
}
