/*
 * Builds the rows of the list widget, one RemoteViews per article, from
 * InoReaderListWidget.widgetData for the widget id passed in the service intent. The host asks
 * getCount for the size and then getViewAt per position; both read the shared static map on every
 * call. Each row gets an optional thumbnail, title, feed name and age, colors picked for light or
 * dark mode, and a fill-in intent with the article id.
 */
package com.obroto.inoreader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.ViewUtils2;

public final class ListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
  public final InoReaderListWidget.ListWidgetService service;
  /**
   * Defaults to 0 when the intent has no appWidgetId extra; the map is then read under key 0.
   */
  public int appWidgetId = 0;

  public ListWidgetFactory(InoReaderListWidget.ListWidgetService service2, Intent intent) {
    this.service = service2;
    new Date();
    this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
  }

  @Override
  public final void onCreate() {
    Logger2.debug("ListWidgetService", "onCreate()");
  }

  @Override
  public final void onDestroy() {
    Logger2.debug("ListWidgetService", "onDestroy()");
  }

  /**
   * A missing list, or an exception while reading it, gives 0 rows.
   */
  @Override
  public final int getCount() {
    int listSize = 0;
    int appWidgetId2 = this.appWidgetId;
    try {
      if (InoReaderListWidget.widgetData.get(appWidgetId2) != null) {
        listSize = InoReaderListWidget.widgetData.get(appWidgetId2).size();
      }
    } catch (Exception e) {
      Logger2.error("ListWidgetService", "getCount() [Ex1][" + e.toString() + "]");
    }
    Logger2.debug("ListWidgetService", "List getCount(): " + listSize + "[" + appWidgetId2 + "]");
    return listSize;
  }

  /**
   * Null lets the host show its default loading view.
   */
  @Override
  public final RemoteViews getLoadingView() {
    Logger2.debug("ListWidgetService", "getLoadingView()");
    return null;
  }

  /**
   * Stable ids combined with getItemId returning the position tie each id to a slot, not to an
   * article.
   */
  @Override
  public final boolean hasStableIds() {
    Logger2.debug("ListWidgetService", "hasStableIds()");
    return true;
  }

  @Override
  public final long getItemId(int position) {
    ErrorLogger.logNumber(position, "getItemId(): ", "ListWidgetService");
    return (long) position;
  }

  @Override
  public final int getViewTypeCount() {
    Logger2.debug("ListWidgetService", "getViewTypeCount()");
    return 1;
  }

  @Override
  public final void onDataSetChanged() {
    Logger2.debug("ListWidgetService", "onDataSetChanged()");
    new Date();
  }

  @Override
  public final RemoteViews getViewAt(int position) {
    boolean dark;
    Logger2.debug("ListWidgetService", ViewUtils2.buildInfoString(position, "getViewAt(): ", "[").append(this.appWidgetId).append("]").toString());
    // Night mode is read only on API 29 and above; otherwise rows use light colours. It is the same
    // test ListWidgetUpdater uses.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        // Reads uiMode from a copy of the application configuration. If that fails, the row falls
        // back to light colors.
        Configuration config = new Configuration(InoReaderApp.appContext.getResources().getConfiguration());
        dark = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
      } catch (Exception e) {
        Logger2.error("ListWidgetService", ViewUtils2.buildInfoString(position, "getViewAt(): [Ex1]", "[").append(e.toString()).append("]").toString());
        dark = false;
      }
    } else {
      dark = false;
    }
    RemoteViews views = new RemoteViews(this.service.getPackageName(), R.layout.item_widget_list);
    SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateTimeInstance();
    try {
      // A missing list or an out-of-range position returns an empty row layout.
      if (InoReaderListWidget.widgetData.get(this.appWidgetId) != null && position < InoReaderListWidget.widgetData.get(this.appWidgetId).size()) {
        InoFeedArticle article = InoReaderListWidget.widgetData.get(this.appWidgetId).get(position);
        Bitmap bmp = null;
        // The card image is used only when hrefImageUrl is null or empty.
        String iurl = article.hrefImageUrl != null && article.hrefImageUrl.length() > 0 ? article.hrefImageUrl : article.cardImageUrl;
        if (iurl != null && iurl.length() > 0) {
          try {
            // Blocks until a thumbnail sized for 70 by 70 is ready. A failed load is ignored,
            // leaves bmp null and hides the preview.
            bmp = com.bumptech.glide.Glide.with(InoReaderApp.appContext).asBitmap().load(iurl).submit(70, 70).get();
            views.setImageViewBitmap(R.id.photo_preview, bmp);
          } catch (Exception e2) {
          }
        }
        if (bmp != null) {
          views.setViewVisibility(R.id.photo_preview, View.VISIBLE);
        } else {
          views.setViewVisibility(R.id.photo_preview, View.GONE);
        }
        views.setTextViewText(R.id.content_txt, article.title);
        views.setTextViewText(R.id.txt_feed, article.origin_title);
        views.setTextViewText(R.id.date, " / " + InoReaderListWidget.formatArticleAge(article));
        // For example, in dark mode the row uses the dark selector, light text 0xfff0f1e6, grey
        // 0xffa6a69f for feed and date, and a 0xff404040 divider; light mode uses the matching
        // light values.
        int resId = dark ? R.drawable.widget_item_selector_dark : R.drawable.widget_item_selector_light;
        try {
          views.setInt(R.id.content, "setBackgroundResource", resId);
          views.setTextColor(R.id.content_txt, dark ? 0xfff0f1e6 : 0xff100e1a);
          views.setTextColor(R.id.txt_feed, dark ? 0xffa6a69f : 0xff5a5a61);
          views.setTextColor(R.id.date, dark ? 0xffa6a69f : 0xff5a5a61);
          views.setInt(R.id.line, "setBackgroundColor", dark ? 0xff404040 : 0xffd0d0d0);
        } catch (Exception e3) {
          Logger2.error("ListWidgetService", "getViewAt(): [Ex4]" + position + "[" + e3.toString() + "]");
        }
        Bundle extras2 = new Bundle();
        extras2.putLong("ARTICLE_ID", article.id);
        Intent fillInIntent = new Intent();
        fillInIntent.setPackage(this.service.getPackageName());
        fillInIntent.putExtras(extras2);
        // Merged by the host into the list's pending-intent template, carrying ARTICLE_ID for the
        // tapped row.
        views.setOnClickFillInIntent(R.id.content, fillInIntent);
      }
    } catch (Exception e4) {
      Logger2.error("ListWidgetService", ViewUtils2.buildInfoString(position, "getViewAt(): [Ex5]", "[").append(e4.toString()).append("]").toString());
    }
    Logger2.debug("ListWidgetService", "getViewAt(): " + position + "[END]");
    return views;
  }
}
