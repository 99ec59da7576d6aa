/*
 * Builds the storage settings screen, which shows cache size, stored article count, article cache
 * size and database size. It offers buttons to clear caches, delete articles older than a picked
 * date and clear search history. Each count or size is computed on a new background Thread and
 * sent to the views through a Handler created in onCreateView on the UI thread. The picked date
 * lives in static fields, so all instances share it and it lasts for the life of the process.
 * deleteDir, deleteDirChildren, folderSize and sizeInMB remove directory trees and measure and
 * format byte totals.
 */
package com.obroto.inoreader.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.inotypes.Colors;
import unnamed.SearchDatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class TabStorage extends Fragment
{
	public static boolean darkTheme = false;
	Context context;
	View rootView;
	public static int oldConfigInt = 0;
	private Button btnClearCache;
	private Button btnRemove;
	private Button btnClearSearchHistory;
	/**
	 * A year of 0 means no date has been chosen yet, in which case onCreateView fills year, month
	 * and day from today; month is zero-based, as in Calendar.
	 */
	static int year = 0;
	static int month;
	static int day;
	private TextView tvDisplayDate;
	private static boolean homogeneousBg;
	TextView cache_size;
	TextView count_articles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState)
	{
		Configuration c = new Configuration(getResources().getConfiguration());
		c.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(c, getResources().getDisplayMetrics());

		rootView = inflater.inflate(R.layout.fragment_storage, container, false);

		((TextView)rootView.findViewById(R.id.local_storage)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.app_cache)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.cache_text)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.cache_size)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.number_articles)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.remove_arts)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.art_text)).setTextColor(Colors.text_unread[Colors.currentTheme]);
		((TextView)rootView.findViewById(R.id.clear_history)).setTextColor(Colors.text_unread[Colors.currentTheme]);

		rootView.setBackgroundColor(Colors.background_color[Colors.currentTheme]);
		
		rootView.findViewById(R.id.line1).setBackgroundColor(Colors.lines[Colors.currentTheme]);
		rootView.findViewById(R.id.line2).setBackgroundColor(Colors.lines[Colors.currentTheme]);
		rootView.findViewById(R.id.line3).setBackgroundColor(Colors.lines[Colors.currentTheme]);

		
	    btnClearCache = (Button)rootView.findViewById(R.id.btnClearCache);
	    btnRemove = (Button)rootView.findViewById(R.id.btnRemove);
		btnClearSearchHistory = (Button)rootView.findViewById(R.id.btnClearSearchHistory);
		tvDisplayDate = (TextView) rootView.findViewById(R.id.tvDate);

		tvDisplayDate.setTextColor(Colors.text_unread[Colors.currentTheme]);
		btnClearCache.setTextColor(Colors.text_unread[Colors.currentTheme]);
		btnRemove.setTextColor(Colors.text_unread[Colors.currentTheme]);
		btnClearSearchHistory.setTextColor(Colors.text_unread[Colors.currentTheme]);

		btnClearCache.setBackgroundResource(Colors.theme_button[Colors.currentTheme]);
		btnRemove.setBackgroundResource(Colors.theme_button[Colors.currentTheme]);
		btnClearSearchHistory.setBackgroundResource(Colors.theme_button[Colors.currentTheme]);

		context = getActivity();
		// Created on the UI thread in onCreateView, so runnables posted to it from the worker
		// threads run on the UI thread and may touch views.
		final Handler handler = new Handler();
		if (year == 0)
		{
			Calendar cld = Calendar.getInstance();
			year = cld.get(Calendar.YEAR);
			month = cld.get(Calendar.MONTH);
			day = cld.get(Calendar.DAY_OF_MONTH);
		}

		File dir = context.getCacheDir();
		
		// Clearing is offered only when the cache directory exists as a directory.
		btnClearCache.setEnabled(dir != null && dir.isDirectory() );

        btnClearCache.setOnClickListener(new View.OnClickListener()
        {
            @Override
			public void onClick(View v)
            {
            	// The button is disabled while the worker runs, so a second tap cannot start an
            	// overlapping clear; the posted runnable re-enables it.
            	btnClearCache.setEnabled(false);
            	new Thread(new Runnable()
                {
            		public void run()
            		{
                		// Deletes the cache directory tree, then calls the clear methods of both
                		// image loaders and of the application, and finally deletes what is left
                		// inside the image loader's disk cache folder while keeping the folder
                		// itself.
                		File dir = context.getCacheDir();
                		if (dir != null && dir.isDirectory())
                		{
                		    deleteDir(dir);
                		}
                        DataManager.imageLoader.clearCache();
    	                InoReaderApp.getInstance().clearApplicationData();
    					ImageLoader.getInstance().clearDiskCache(); 
    					ImageLoader.getInstance().clearMemoryCache();
    					deleteDirChildren(ImageLoader.getInstance().getDiskCache().getDirectory());

	                    // The figures are recomputed on this worker thread after clearing; only
	                    // the finished values are handed to the UI thread.
	                    final long count_articles_value = InoReaderApp.database.getArticlesCount();
	                    final String cache_size_value = getCacheSize();
	                    final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
	                    final String db_size = sizeInMB(InoReaderApp.getDatabaseSize());

	            		handler.post(new Runnable()
	                    {
	                        @Override
							public void run()
	                        {
	                            count_articles.setText(String.valueOf(count_articles_value) + "\nArticles cache: " + cache_articles_size + "\nDB size: " + db_size);
	                            cache_size.setText(cache_size_value);
	                            
	                            btnClearCache.setEnabled(true);
	                        }
	                    });
            		} 
                	  }).start();

            }
        });
		
		// Shown as day/month/year with month + 1, because month is zero-based; month 0 is shown as
		// 1.
		tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
		tvDisplayDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder alert;
				alert = new AlertDialog.Builder(context,Colors.dialog_theme[Colors.currentTheme]);
				alert.setTitle(getResources().getString(R.string.date_sign));

				final DatePicker datePicker = new DatePicker(context);
				// Starts at the stored date with no change listener; the picked values are read
				// only when OK is pressed.
				datePicker.init(year, month, day, null);
				// setCalendarViewShown exists only from API 11, so the call is skipped on older
				// versions.
				if (Build.VERSION.SDK_INT > 10)
				{
			        datePicker.setCalendarViewShown(false);
				}
				alert.setView(datePicker);

				alert.setPositiveButton(getResources().getString(R.string.button_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Writing the static fields keeps the choice for later instances and for
						// the delete button's worker thread.
						year = datePicker.getYear();
						month = datePicker.getMonth();
						day = datePicker.getDayOfMonth();
						tvDisplayDate.setText(day + "/" + (month + 1) + "/" + year + " ");
					}
				});

				alert.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    // Canceled.
				  }
				});

				alert.show();

			}

		});

        btnRemove.setOnClickListener(new View.OnClickListener()
        {
            @Override
			public void onClick(View v)
            {
            	btnRemove.setEnabled(false);
            	new Thread(new Runnable()
                {
            		public void run()
            		{
                        // Builds local midnight at the start of the picked day with the deprecated
                        // Date setters. The day is set to 1 first so that changing the year and
                        // month cannot roll over: if today is the 31st and month is February,
                        // setting the month first would give February 31, which normalises into
                        // March before the day is set.
                        Date date = new Date();
                        date.setDate(1);
                        date.setYear(year - 1900);
                        date.setMonth(month);
                        date.setDate(day);
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        // Truncates to whole seconds, dropping the milliseconds left over from new
                        // Date(), so the cutoff lands exactly on 00:00:00.000.
                        date.setTime(date.getTime() / 1000 * 1000);
                        // The cutoff is passed in epoch milliseconds.
                        InoReaderApp.database.deleteOlderArticles(date.getTime());
                        InoReaderApp.dataManager.deleteCahceForArticlesNotInDB();

	                    final long count_articles_value = InoReaderApp.database.getArticlesCount();
	                    final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
	                    final String db_size = sizeInMB(InoReaderApp.getDatabaseSize());

	            		handler.post(new Runnable()
	                    {
	                        @Override
							public void run()
	                        {
	                            count_articles.setText(String.valueOf(count_articles_value) + "\nArticles cache: " + cache_articles_size + "\nDB size: " + db_size);

	                            btnRemove.setEnabled(true);
	                        }
	                    });
                    	} 
                	  }).start();
            }
        });

		btnClearSearchHistory.setOnClickListener(new View.OnClickListener()
		{
		    @Override
			public void onClick(View v)
		    {
		    	// Unlike the other buttons, this one stays enabled and posts nothing back to the
		    	// UI.
		    	new Thread(new Runnable()
		        {
		    		public void run()
		    		{
		    			SearchDatabaseHelper mDatabaseOpenHelper = SearchDatabaseHelper.getInstance(context);
		    			mDatabaseOpenHelper.deleteSearchHistory();
		    		} 
		    	  }).start();
		    }
		});
		
    	// Assigned here, before the first worker thread starts, because that thread's posted
    	// runnable writes to both views.
    	cache_size = (TextView) rootView.findViewById(R.id.cache_size);
    	count_articles = (TextView) rootView.findViewById(R.id.number_articles);
    	
    	// Initial fill of the figures, done off the UI thread because walking directories and
    	// querying the database can take time.
    	new Thread(new Runnable()
        {
    		public void run()
    		{
                final long count_articles_value = InoReaderApp.database.getArticlesCount();
                final String cache_size_value = getCacheSize();
                final String cache_articles_size = sizeInMB(folderSize(InoReaderApp.dataManager.getArticlesCacheDir()));
                final String db_size = sizeInMB(InoReaderApp.getDatabaseSize());

        		handler.post(new Runnable()
                {
                    @Override
					public void run()
                    {
                        count_articles.setText(String.valueOf(count_articles_value) + "\nArticles cache: " + cache_articles_size + "\nDB size: " + db_size);
                        cache_size.setText(cache_size_value);
                    }
                });
    		} 
    	  }).start();
		
		return rootView;
	}
	
	/**
	 * Records a screen view only when analytics is enabled in settings.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume()
	{
		super.onResume();
		if (InoReaderApp.settings.GetEnableGoogleAnalytics())
		{
		    InoReaderApp application = (InoReaderApp)getActivity().getApplication();
		    application.trackView(context,"Settings Storage Screen");	
		}
	}	
	/**
	 * Deletes depth-first: each child recursively, then the directory itself. It stops at the
	 * first child that cannot be deleted and returns false, leaving the remaining entries in
	 * place. A plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir)
	{
	    if (dir != null && dir.isDirectory())
	    {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++)
	        {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success)
	            {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
	/**
	 * Uses the same recursion as deleteDir but keeps dir itself; it returns true when dir is null
	 * or not a directory, since there is nothing to remove.
	 */
	public static boolean deleteDirChildren(File dir)
	{
	    if (dir != null && dir.isDirectory())
	    {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++)
	        {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success)
	            {
	                return false;
	            }
	        }
	    }
	    return true;
	}
		
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Sums the cache dir, the "app_webview" folder under the app data dir, and the
	 * image loader's disk cache.
	 */
	String getCacheSize()
	{
	    long size = 0;
	    long totalSizeExt = 0;
	    long cachelist = 0;
	    File cacheDir = context.getCacheDir();
	    // The parent of the cache directory is the app's data directory, and only its entry named
	    // app_webview is added to the total.
	    File appDir = new File(cacheDir.getParent());
	    if (appDir.exists())
	    {
	        String[] fileList = appDir.list();
	        for (String file : fileList)
	        {
	            if (file.equals("app_webview"))
	            {
	                totalSizeExt += folderSize(new File(appDir, file));
	            }
	        }
	    }
	    // All parts are summed in bytes and then formatted by sizeInMB.
	    size += folderSize(cacheDir) + totalSizeExt + cachelist + folderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
	    
	    return sizeInMB(size);
	}

    /**
     * Formats bytes with two decimals in MB, or in KB when the value is below 1 MB: 3145728 gives
     * 3.00 MB, while 512000 is about 0.49 MB and so becomes 500.00 KB. The decimal separator
     * follows the default locale, because String.format is called without one.
     */
    String sizeInMB(long size)
    {
	    double sizeMB = (double) size / 1024 / 1024;
	    String s = " MB";
	    
	    if (sizeMB < 1)
	    {
	        sizeMB = (double) size / 1024;
	        s = " KB";
	    }

	    return String.format("%.2f",sizeMB) + s;
    }

	/**
	 * Returns the recursive byte total of all regular files under directory; a plain file returns
	 * its own length, and null or a missing path returns 0. For example, files of 1000 and 2000
	 * bytes plus a subfolder holding one 500-byte file give 3500. Any exception, such as listFiles
	 * returning null for an unreadable folder, ends the walk at that level and returns the total
	 * gathered so far.
	 */
	public static Long folderSize(File directory)
    {
        Long length = (long) 0;

        if (directory == null)
            return length;
        
        try
        {
            if (directory.isDirectory())
            {
                for (File file : directory.listFiles())
                {
                    if (file.isFile())
                        length += file.length();
                    else
                        length += folderSize(file);
                }
            }
            else
            {
                if (directory.isFile())
                    length = directory.length();
            }
        }
        catch (Exception e)
        {
        }
        return length;
    }
}
