/*
 * Builds a settings screen that shows the app and database version numbers, opens link pages in an
 * in-app web view, and offers storage tools: clearing caches, deleting articles older than a
 * chosen date, and clearing search history. onCreateView finds every view and wires the click
 * handlers. It then starts a background thread that measures the article count, cache sizes and
 * database size, and posts the results back through a Handler created on the UI thread. The cache
 * and article actions work the same way: they disable their button, do the file or database work
 * on a new thread, and post the refreshed figures back before re-enabling the button. The chosen
 * cutoff date is held in static fields, so all instances share it. setTheme recolors the inflated
 * views whenever the theme changes.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.Colors;
import unnamed.SearchDatabaseHelper;
import com.obroto.inoreader.utils.InoToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements AppActionListener, so the hosting activity can deliver theme changes (onThemeChanged)
 * and action bar taps (onActionBarTap).
 */
public class TabAbout extends Fragment implements AppActionListener{

	/**
	 * These view fields are assigned only in onCreateView, so setTheme and the click handlers
	 * depend on that method having run first.
	 */
	TextView about;
	TextView source;
	TextView version;
	TextView verNum;
	TextView dbVersion;
	TextView dbNum;
	TextView db_size;

	LinearLayout llSource, llTermsOfService, llPrivacyPolicy;

	/**
	 * Set from getActivity() partway through onCreateView; the dialogs and background threads use
	 * it, including getCacheSize.
	 */
	private Context context=null;

    private Button btnClearCache;
    private Button btnRemove;
    private Button btnClearSearchHistory;
	TextView cache_size;
	TextView count_articles;
	TextView art_cache;

	View rootView;
	private static boolean homogeneousBg;
	public static boolean darkTheme;
	public static int oldConfigInt=0;
	private TextView tvDisplayDate;
	/**
	 * The cutoff date is static, so it is shared by every instance of this fragment; year 0 marks
	 * it as not yet set, and month is 0-based as in Calendar and DatePicker.
	 */
	static int year;
	static int month;
	static int day;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Applies the app's chosen locale to a copy of the configuration before inflating, so
		// every getString call below resolves in that language.
		Configuration conf = new Configuration(getResources().getConfiguration());
		conf.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

		rootView = inflater.inflate(R.layout.storage, container, false);
		about = (TextView) rootView.findViewById(R.id.about);
		source = (TextView) rootView.findViewById(R.id.source);
		version = (TextView) rootView.findViewById(R.id.version);
		verNum = (TextView) rootView.findViewById(R.id.ver_number);
		dbVersion = (TextView) rootView.findViewById(R.id.DBversion);
		dbNum = (TextView) rootView.findViewById(R.id.dbNumber);
		// Seven taps on the version number show a toast
		verNum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// tapCount is an instance field that resets to 0 on the seventh tap, so the toast
				// appears on taps 7, 14, 21 and so on.
				tapCount++;
				if(tapCount >= 7)
				{
					tapCount = 0;
					InoToast.show(getActivity(), "V I P", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
				}
			}
		});

        about.setText(getResources()
                .getString(R.string.about));
		source.setText(getResources()
				.getString(R.string.source_code));
		version.setText(getResources()
				.getString(R.string.version));
		dbVersion.setText(getResources()
				.getString(R.string.db_version));


        try {
            // If the package lookup fails, the exception is swallowed and both version views keep
            // whatever text the layout gives them.
            PackageInfo info= getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// Joins the version name with the code in parentheses; for example, name "2.1" and
			// code 45 give "2.1(45)".
			String version = info.versionName + "(" + info.versionCode +")" ;
			verNum.setText(version);
			String dbversion = "34";
			dbNum.setText(dbversion);
        } catch (PackageManager.NameNotFoundException e) {
        }


		// All four images get the same arrow drawable here, and setTheme later tints them with the
		// secondary text color.
		ImageView connectionLogo = (ImageView) rootView.findViewById(R.id.imageView1);
		connectionLogo.setImageResource(R.drawable.arrow_2);
		connectionLogo = (ImageView) rootView.findViewById(R.id.imageView2);
		connectionLogo.setImageResource(R.drawable.arrow_2);
		connectionLogo = (ImageView) rootView.findViewById(R.id.imageView4);
		connectionLogo.setImageResource(R.drawable.arrow_2);
		connectionLogo = (ImageView) rootView.findViewById(R.id.imageView3);
		connectionLogo.setImageResource(R.drawable.arrow_2);

		llSource = (LinearLayout) rootView.findViewById(R.id.ll_source);
		llSource.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog passes the tapped row's index to the switch below, so this array and
				// the switch cases must stay in the same order.
				CharSequence[] items = {
						getResources().getString(R.string.pull_to_refresh),
						getResources().getString(R.string.load_more),
						getResources().getString(R.string.swipe_list_view),
						getResources().getString(R.string.web_view_video),
						getResources().getString(R.string.rounded_image_view),
						getResources().getString(R.string.picasso)
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
				builder.setTitle(getResources()
						.getString(R.string.source_code));
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						// An index outside 0 to 5 would leave the link empty; with six items that
						// cannot occur.
						String url = "";
						switch(item)
						{
						case 0:
							url = "https://github.com/47deg/android-swipelistview";
							break;
						case 1:
							url = "https://github.com/shontauro/android-pulltorefresh-and-loadmore";
							break;
						case 2:
							url = "https://github.com/chrisbanes/Android-PullToRefresh";
							break;
						case 3:
							url = "https://github.com/akhgupta/WebviewVideo";
							break;
						case 4:
							url = " https://github.com/vinc3m1/RoundedImageView";
							break;
						case 5:
							url = " https://github.com/square/picasso";
							break;
						}
						// WebViewActivity reads the page address from the "link" extra; the
						// pending transition gives the slide animation used by every link row
						// here.
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("link", url);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_right_out);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		llTermsOfService = (LinearLayout) rootView.findViewById(R.id.ll_terms_of_service);
		llTermsOfService.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
        		Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("link", "https://www.feedapp.example/tos");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_right_out);
			}
		});

		llPrivacyPolicy = (LinearLayout) rootView.findViewById(R.id.ll_privacy_policy);
		llPrivacyPolicy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
        		Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("link", "https://www.feedapp.example/privacy_policy");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_right_out);
			}
		});


        btnClearCache = (Button) rootView.findViewById(R.id.clear_cache_button);
        btnRemove = (Button) rootView.findViewById(R.id.btn_remove);
        btnClearSearchHistory = (Button) rootView.findViewById(R.id.btn_clear_search_history);
        tvDisplayDate = (TextView) rootView.findViewById(R.id.tv_display_date);
        count_articles = (TextView) rootView.findViewById(R.id.count_articles);
        art_cache = (TextView) rootView.findViewById(R.id.art_cache);
		db_size = (TextView) rootView.findViewById(R.id.db_size);


		context = getActivity();
		// This Handler is bound to the looper of the thread that calls onCreateView, the main
		// thread, so runnables posted from worker threads can safely update views.
		final Handler handler = new Handler();
		// Today's date is only loaded on the first creation; later creations keep the date the
		// user last confirmed.
		if(year == 0)
		{
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// The button starts enabled only when the cache directory exists as a directory; the
		// initial measurement thread below re-enables it either way.
		File cacheDir = context.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            btnClearCache.setEnabled(true);
        } else {
            btnClearCache.setEnabled(false);
        }

		btnClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The button stays disabled until the posted runnable re-enables it, so a second
                // clearing thread cannot start while one is running.
                btnClearCache.setEnabled(false);
                final Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
			            // Files are deleted and the image loader caches are cleared before the
			            // sizes are re-measured, so the figures shown reflect the state after
			            // clearing.
			            File cacheDir = context.getCacheDir();
                        if (cacheDir != null && cacheDir.isDirectory()) {
                            deleteDir(cacheDir);
                        }
                        InoReaderApp.dataManager.imageLoader.clearCache();
						InoReaderApp.getInstance().clearApplicationData();
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
						// deleteDirChildren empties the image loader's disk cache but keeps the
						// directory itself in place.
						deleteDirChildren(ImageLoader.getInstance().getDiskCache().getDirectory());
						final long count_articles_value = InoReaderApp.database.getArticlesCount();
						final String cache_size_value = getCacheSize();
						final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
						final String database_size = sizeInMB(InoReaderApp.getDatabaseSize());
                        // The values are computed off the main thread into final locals and then
                        // applied on the main thread through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cache_size.setText(cache_size_value);
                                btnClearCache.setEnabled(true);
                                count_articles.setText(String.valueOf(count_articles_value));
                                art_cache.setText(cache_articles_size);
								db_size.setText(database_size);
                            }
                        });
                    }
                });
                th.start();
			}
		});
		// month is 0-based, so it is shown plus one; for example, index 2 shows as 3, and the text
		// is in day/month/year order.
		tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
		LinearLayout laDate = (LinearLayout)rootView.findViewById(R.id.la_date);
        laDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new DatePicker is built on each tap and seeded from the static fields, so it
                // opens at the last confirmed date.
                AlertDialog.Builder alert = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
				alert.setTitle(getResources().getString(R.string.delete_older_articles));
				final DatePicker datePicker = new DatePicker(context);


				datePicker.init(year, month, day, null);
				datePicker.setCalendarViewShown(false);
				alert.setView(datePicker);
				alert.setPositiveButton(getResources()
                        .getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button writes back to the static fields; Cancel leaves
						// the previous cutoff and the displayed text unchanged.
						year = datePicker.getYear();
						month = datePicker.getMonth();
						day = datePicker.getDayOfMonth();
						tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
					}

				});

				alert.setNegativeButton(getResources()
                        .getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert.show();
			}
		});
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                btnRemove.setEnabled(false);
                final Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
						// Builds local midnight on the chosen day. The day is set to 1 first so
						// the month change cannot overflow: if today is the 31st and the chosen
						// month has 30 days, setMonth would otherwise roll into the next month
						// before setDate(day) runs.
						Date date = new Date();
						date.setDate(1);
						date.setYear(year - 1900);
						date.setMonth(month);
						date.setDate(day);
						date.setHours(0);
						date.setMinutes(0);
						date.setSeconds(0);
						// The millisecond value is the cutoff for deleteOlderArticles. The cache
						// cleanup runs afterward so it works against the reduced article table.
						long date1 = date.getTime();
						InoReaderApp.database.deleteOlderArticles(date1);
						InoReaderApp.dataManager.deleteCahceForArticlesNotInDB();
						final long count_articles_value = InoReaderApp.database.getArticlesCount();
						final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
						// This local db_size hides the db_size field. The refresh below writes all
						// three figures into count_articles only, leaving the art_cache and
						// db_size views as they were.
						final String db_size = sizeInMB(InoReaderApp.getDatabaseSize());
						handler.post(new Runnable() {
							@Override
							public void run() {
								count_articles.setText(String.valueOf(count_articles_value) + "\nArticles cache: " + cache_articles_size + "\nDB size: " + db_size);
								btnRemove.setEnabled(true);
							}
						});
                    }
                });
                th.start();
			}
		});
		btnClearSearchHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other actions, this one neither disables its button nor posts
				// anything back, so the user sees no confirmation when it finishes.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						SearchDatabaseHelper sohp = SearchDatabaseHelper.getInstance(context);
						sohp.deleteSearchHistory();
					}
				});
				th.start();
			}
		});
		// cache_size is found before the measuring thread starts, because that thread's posted
		// runnable writes to it.
		cache_size = (TextView) rootView.findViewById(R.id.cache_size);
		// Measures the initial storage figures off the main thread, because counting articles and
		// walking cache directories can be slow.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				final long count_articles_value = InoReaderApp.database.getArticlesCount();
				final String cache_size_value = getCacheSize();
				final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
				final String database_size = sizeInMB(InoReaderApp.getDatabaseSize());
				handler.post(new Runnable() {
					@Override
					public void run() {
						cache_size.setText(cache_size_value);
						btnClearCache.setEnabled(true);
						count_articles.setText(String.valueOf(count_articles_value));
						art_cache.setText(cache_articles_size);
						db_size.setText(database_size);
					}
				});
			}
		});
		th.start();
		// setTheme runs last because it needs every view field and the rootView that were assigned
		// above.
		setTheme();
		return rootView;
	}
	int tapCount = 0;

	/**
	 * Deletes depth-first and returns false as soon as any child fails, leaving the remaining
	 * entries in place; a plain file skips the loop and is deleted directly.
	 */
	static public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
	/**
	 * Removes everything inside dir but not dir itself. It returns true when dir is null or is not
	 * a directory, and false on the first child that deleteDir cannot remove.
	 */
	static public boolean deleteDirChildren(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return true;
	}

    /**
     * Adds up file lengths recursively. A null argument gives 0, a plain file gives its own
     * length, and any exception while listing stops the walk and returns the sum reached so far.
     */
    static public Long folderSize(File directory) {
		Long length1 = 0L;
		if(directory==null)
		{
			return length1;
		}
        try
		{
			if(directory.isDirectory())
			{
				for (File file : directory.listFiles()) {
					if (file.isFile())
						length1 += file.length();
					else
						length1 += folderSize(file);
				}
			}
			else if(directory.isFile())
			{
				length1 += directory.length();
			}
		} catch(Exception ex) {
		}
	    return length1;
	}

    /**
     * Converts bytes to KB, switching to MB from 1 MB up, with two decimals in the default locale.
     * For example, 1536 bytes gives "1.50 KB" and 3145728 bytes gives "3.00 MB".
     */
    String sizeInMB(long size)
    {
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        String units = " KB";
        if(mb >= 1)
        {
            units = " MB";
            kb = mb;
        }
        return String.format("%.2f", kb) + units;
    }
	/**
	 * Adds the "app_webview" folder found under the parent of the cache directory,
	 * the cache directory itself, and the image loader's disk cache, then formats the total.
	 */
	String getCacheSize() {
		File webViewCacheFile = null;
		File cacheDir = context.getCacheDir();
		// The parent of the cache directory is searched by name, so the webview folder is added
		// only if an entry named exactly "app_webview" exists there.
		File parentFile = new File(cacheDir.getParent());
		Long size1 = 0L;
		if (parentFile.exists()) {
			String[] fileList = parentFile.list();
			for (String fileName : fileList) {
				if (fileName.equals("app_webview")) {
					webViewCacheFile = new File(parentFile, fileName);
					size1 += folderSize(webViewCacheFile);
				}
			}
		}
		Long dirSize = folderSize(cacheDir);
		// The image loader's disk cache is measured separately and added to the cache directory
		// total and the webview total.
		long dirSize2 = folderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
		return sizeInMB(dirSize + size1 + dirSize2);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports the screen view only when the user has analytics enabled in settings.
		if (InoReaderApp.settings.GetEnableGoogleAnalytics())
			((InoReaderApp) getActivity().getApplication())
					.trackView(context, "Settings Storage Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// No state is saved here; the cutoff date survives in the static fields instead.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onThemeChanged()
	{
		// Reapplies colors to the existing views without re-inflating, using whatever
		// Colors.currentTheme now selects.
		setTheme();
	}
	/**
	 * Every color is chosen from the Colors tables by Colors.currentTheme. rootView must already
	 * be inflated, or the findViewById calls will fail.
	 */
	public void setTheme()
	{
		rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		rootView.findViewById(R.id.separator0).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator1).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator2).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator3).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator4).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator5).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator6).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.separator7).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        about.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        source.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		version.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		verNum.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		dbVersion.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		dbNum.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		ImageView ivLogo = (ImageView) rootView.findViewById(R.id.imageView1);
		ivLogo.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		ivLogo = (ImageView) rootView.findViewById(R.id.imageView2);
		ivLogo.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		ivLogo = (ImageView) rootView.findViewById(R.id.imageView3);
		ivLogo.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		ivLogo = (ImageView) rootView.findViewById(R.id.imageView4);
		ivLogo.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		TextView tvTitle = (TextView) rootView.findViewById(R.id.source_title);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.TextView01);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);


		Colors.setColorSelector(llSource, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llTermsOfService, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llPrivacyPolicy, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

		tvTitle = (TextView) rootView.findViewById(R.id.tvAbout);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		tvTitle = (TextView) rootView.findViewById(R.id.title_storage);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.cache_size_text);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.cache_size);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		tvTitle = (TextView) rootView.findViewById(R.id.va);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.count_articles_text);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.count_articles);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.art_cache_text);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.art_cache);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.db_size_text);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.db_size);
		tvTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		tvTitle = (TextView) rootView.findViewById(R.id.title_search_history);
		tvTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

		tvDisplayDate.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		LinearLayout llColor = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
		llColor.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
		llColor = (LinearLayout) rootView.findViewById(R.id.la_storage);
		llColor.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
		// One rounded, outlined drawable is shared as the background of all three buttons.
		GradientDrawable drawable=new GradientDrawable();
		drawable.setCornerRadius(2);
		drawable.setStroke(1,Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		btnClearCache.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		btnClearCache.setBackground(drawable);

		btnRemove.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		btnRemove.setBackground(drawable);

		btnClearSearchHistory.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        btnClearSearchHistory.setBackground(drawable);

	}

	/**
	 * Action bar taps need no response on this screen.
	 */
	@Override
	public void onActionBarTap() {

	}
}
