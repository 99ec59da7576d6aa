/*
 * Shows how much local storage the app uses and offers three clean-up actions: clearing cached
 * files, deleting articles older than a chosen day, and erasing search history. onCreateView
 * applies the saved theme and locale, inflates and colors the layout, and wires the buttons. It
 * then starts a background thread that counts articles and posts the count and cache size back to
 * the UI thread through a Handler. The chosen date lives in static fields, so it outlives a single
 * fragment instance. onResume closes or restarts the host activity when the theme settings no
 * longer match the values captured here.
 */
package com.obroto.inoreader.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.SearchDatabase;
import com.obroto.inoreader.phone.MainActivity;
import com.obroto.inoreader.tablet.TabletActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class TabStorage extends Fragment {

  private Context context = null;
  /**
   * Snapshot of the dark-theme setting taken at creation; onResume compares it with the current
   * setting to detect a change.
   */
  public static boolean darkTheme;
  private static boolean homogeneousBg = false;

  private Button btnClearCache;
  private Button btnClearSearchHistory;
  private Button btnRemove;

  TextView cache_size;
  TextView count_articles;
  int count_articles1;

  private TextView tvDisplayDate;


  /**
   * Zero means no date has been chosen yet; month is zero-based like Calendar.MONTH, so the label
   * adds 1.
   */
  static int year; /* selected year   */
  static int month; /* selected month  */
  static int day; /* selected day    */

  View rootView;
  public static int oldConfigInt = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Theme and locale are set only while the bootstrap is running; otherwise the activity is
    // closed further down.
    if (BootstrapActivity.bootstrap_running) {
      darkTheme = InoReaderApp.settings.GetThemeDark();
      homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

      if (Build.VERSION.SDK_INT < 11) {
        getActivity().setTheme(darkTheme ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);
      } else {
        getActivity().setTheme(darkTheme ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);
      }
      
      // The locale is changed on a copy of the configuration before the layout is inflated, so the
      // inflated strings use the chosen language.
      Configuration c = new Configuration(getResources().getConfiguration());
      c.locale = InoReaderApp.settings.getLocale();
      getResources().updateConfiguration(c, getResources().getDisplayMetrics());
    }

    rootView = inflater.inflate(R.layout.fragment_storage, container, false);

    // Without a running bootstrap, the host activity is finished with animations suppressed on
    // both sides, and no view is returned.
    if (!BootstrapActivity.bootstrap_running) {
      getActivity().overridePendingTransition(0, 0);
      getActivity().finish();
      getActivity().overridePendingTransition(0, 0);
      return null;

    } 

    ((TextView) rootView.findViewById(R.id.local_storage)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.app_cache)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.cache_text)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.cache_size)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.number_articles)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.remove_arts)).setTextColor(InoReaderApp.text_unread);
    ((TextView) rootView.findViewById(R.id.art_text)).setTextColor(InoReaderApp.text_unread);

    ((TextView) rootView.findViewById(R.id.clear_history)).setTextColor(InoReaderApp.text_unread);

    rootView.setBackgroundColor(InoReaderApp.background_color);
    rootView.findViewById(R.id.line1).setBackgroundColor(InoReaderApp.lines);
    rootView.findViewById(R.id.line2).setBackgroundColor(InoReaderApp.lines);
    rootView.findViewById(R.id.line3).setBackgroundColor(InoReaderApp.lines);

    btnClearCache = (Button) rootView.findViewById(R.id.btnClearCache);
    btnRemove = (Button) rootView.findViewById(R.id.btnRemove);
    btnClearSearchHistory = (Button) rootView.findViewById(R.id.btnClearSearchHistory);
    tvDisplayDate = (TextView) rootView.findViewById(R.id.tvDate);
    tvDisplayDate.setTextColor(InoReaderApp.text_unread);
    
    btnClearCache.setTextColor(InoReaderApp.text_unread);
    btnRemove.setTextColor(InoReaderApp.text_unread);
    btnClearSearchHistory.setTextColor(InoReaderApp.text_unread);

    // In the dark theme the button is black with a homogeneous background and dark without one;
    // the light theme always uses white.
    btnClearCache.setBackgroundResource(InoReaderApp.settings.GetThemeDark() ?
        (InoReaderApp.settings.GetHomogeneousBg() ? R.drawable.black_button : R.drawable.dark_button) : R.drawable.white_button);
    btnRemove.setBackgroundResource(InoReaderApp.settings.GetThemeDark() ?
        (InoReaderApp.settings.GetHomogeneousBg() ? R.drawable.black_button : R.drawable.dark_button) : R.drawable.white_button);
    btnClearSearchHistory.setBackgroundResource(InoReaderApp.settings.GetThemeDark() ?
        (InoReaderApp.settings.GetHomogeneousBg() ? R.drawable.black_button : R.drawable.dark_button) : R.drawable.white_button);

    // Kept for the click listeners and getCacheSize; onResume also publishes it as the current
    // activity.
    context = getActivity();

    // Only the first creation in a process fills in today's date, so later instances keep the
    // user's earlier pick.
    if (year == 0) {
      Calendar cld = Calendar.getInstance();
      year = cld.get(Calendar.YEAR);
      month = cld.get(Calendar.MONTH);
      day = cld.get(Calendar.DAY_OF_MONTH);
    }            

    File dir = context.getCacheDir();
    // The button is enabled only when the cache directory exists as a directory.
    btnClearCache.setEnabled(dir != null && dir.isDirectory());

    btnClearCache.setOnClickListener(new OnClickListener() {           

      @Override
      public void onClick(View v) {

        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
          // deleteDir removes the cache directory itself as well as its contents, so the check
          // below normally disables the button.
          deleteDir(dir);
        }

        if (BootstrapActivity.isTablet)
          TabletActivity.imageLoader.clearCache();
        else
          MainActivity.imageLoader.clearCache();

        btnClearCache.setEnabled(dir != null && dir.isDirectory());

        InoReaderApp.getInstance().clearApplicationData();

        // cache_size is assigned near the end of onCreateView, which finishes before any click can
        // run.
        cache_size.setText(String.valueOf(getCacheSize()));
      }
    });

    // For example, day 7 with month index 2 shows as "7/3/" followed by the year.
    tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
    
    tvDisplayDate.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
    
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(R.string.date_sign);

        final DatePicker datePicker = new DatePicker(context);

        // No change listener is set; the picker's values are read only when OK is pressed, and
        // Cancel leaves the stored date untouched.
        datePicker.init(year, month, day, null);

        // setCalendarViewShown exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT > 10)
          datePicker.setCalendarViewShown(false);

        alert.setView(datePicker);

        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            year = datePicker.getYear();
            month = datePicker.getMonth();
            day = datePicker.getDayOfMonth();
            tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
          }
        });

        alert.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        });

        alert.show();    
      }
    });

    // Created on the UI thread, so runnables posted from the worker threads run there and may
    // touch the views.
    final Handler handler = new Handler();

    btnRemove.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        Thread thread = new Thread(new Runnable() {
          public void run() {
            // Articles older than the start of the selected day are removed
            Date date = new Date();

            // The day is set to 1 before the month is changed so that the month cannot roll over.
            // For example, if today is the 31st and a 30-day month is chosen, Date would otherwise
            // move on to the next month. The chosen day is set afterwards.
            date.setDate(1);
            date.setYear(year - 1900);
            date.setMonth(month);
            date.setDate(day);
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            // setSeconds leaves the milliseconds unchanged; dividing and multiplying by 1000 drops
            // them, so the cutoff is exactly local midnight.
            date.setTime(date.getTime() / 1000 * 1000);

            // The cutoff is passed as epoch milliseconds.
            InoReaderApp.database.deleteOlderArticles(date.getTime());

            handler.post(new Runnable() {
              public void run() {
                // Recounted after the deletion and shown on the UI thread.
                count_articles.setText(String.valueOf(InoReaderApp.database.getArticlesCount()));
              }
            });
          }
        });
        thread.start();
      }
    });

    btnClearSearchHistory.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        Thread thread = new Thread(new Runnable() {
          public void run() {
            // A new helper is created on each click, using the activity context.
            SearchDatabase.SearchOpenHelper mDatabaseOpenHelper = new SearchDatabase.SearchOpenHelper(context);
            mDatabaseOpenHelper.deleteSearchHistory();
          }
        });
        thread.start();
      }
    });

    // Assigned after the listeners are set up but before any click or posted runnable can read
    // these views.
    cache_size = (TextView) rootView.findViewById(R.id.cache_size);
    count_articles = (TextView) rootView.findViewById(R.id.number_articles);
    
    Thread thread = new Thread(new Runnable() {
      public void run() {
        // Stored in a field so that the runnable posted to the UI thread can read it.
        count_articles1 = InoReaderApp.database.getArticlesCount();

        handler.post(new Runnable() {
          public void run() {
            count_articles.setText(String.valueOf(count_articles1));
            cache_size.setText(String.valueOf(getCacheSize()));
          }
        });
      }
    });
    thread.start();

    return rootView;

  } 


  @Override
  public void onResume() {
    super.onResume();
    
    InoReaderApp.currentActivity = context;
    
    // When the app asks to clear its activity stack, the host activity is closed without
    // animation.
    if (InoReaderApp.clearActivityStack) {
      getActivity().overridePendingTransition(0, 0);
      getActivity().finish();
      getActivity().overridePendingTransition(0, 0);
    } else if ((darkTheme != InoReaderApp.settings.GetThemeDark()) 
        || (homogeneousBg != InoReaderApp.settings.GetHomogeneousBg())) {

      Log.i("LOG_INOREADER", "... DIFFERENT DARK THEME ...");

      // The snapshot is updated, and the host is then relaunched with its own intent and no
      // animation, so the screen is rebuilt with the new colors.
      darkTheme = InoReaderApp.settings.GetThemeDark();
      homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

      Intent intent = getActivity().getIntent();

      getActivity().overridePendingTransition(0, 0);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      getActivity().finish();

      getActivity().overridePendingTransition(0, 0);
      startActivity(intent);
    }    
  }

  /**
   * Deletes depth-first and stops at the first child that cannot be deleted, leaving the remaining
   * entries in place. For a plain file it just deletes that file. The result is whether the final
   * delete succeeded.
   */
  public static boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    return dir.delete();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * This sums the cache dir, the "app_webview" folder in the app data dir, and the
   * external "CacheList" folder when storage is mounted.
   */
  String getCacheSize() {
    long totalSizeExt = 0;

    File tmpCache = context.getCacheDir();
    // This is the parent of the cache directory; only its "app_webview" child is added to the
    // total.
    File tmpApp = new File(tmpCache.getParent());

    long cahelist = 0;

    // The external "CacheList" folder is counted only while external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File cacheDirExt = new File(Environment.getExternalStorageDirectory(), "CacheList");

      if (cacheDirExt.exists()) {
        cahelist = folderSize(cacheDirExt);
      }
    }

    if (tmpApp.exists()) {
      String[] children = tmpApp.list();

      for (String children1 : children) {
        if (children1.equals("app_webview")) {
          totalSizeExt = totalSizeExt + folderSize(new File(tmpApp, children1));
        }
      }
    }

    long totalSize = 0;

    totalSize = folderSize(tmpCache) + totalSizeExt + cahelist;

    // Below 1 MB the value is shown in KB instead. For example, 524288 bytes gives 0.5 MB, so it
    // is shown as "512.00 KB", while 3145728 bytes is shown as "3.00 MB". String.format uses the
    // default locale, so the decimal separator can vary.
    double sizeMB = totalSize / 1024.0 / 1024.0;
    String unit = " MB";

    if (sizeMB < 1.0) {
      sizeMB = totalSize / 1024.0;
      unit = " KB";
    }

    return String.format("%.2f", sizeMB) + unit;
  }

  /**
   * Adds up file lengths recursively; a path that is neither a file nor a directory counts as 0.
   * Any exception is swallowed, and the total gathered so far is returned.
   */
  public static long folderSize(File dir) {
    long length = 0;

    try {
      if (dir.isDirectory()) {
        for (File file : dir.listFiles()) {
          if (file.isFile())
            length += file.length();
          else
            length += folderSize(file);
        }
      } else if (dir.isFile()) {
        length += dir.length();
      }
    } catch (Exception e) {
    }

    return length;
  }

}
