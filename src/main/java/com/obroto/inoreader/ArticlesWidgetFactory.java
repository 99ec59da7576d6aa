/*
 * Supplies the pages of a collection widget, one RemoteViews per article, from the list that
 * InoReaderArticlesWidget.widgetArticles holds for the widget id taken from the launching intent.
 * The host calls getCount and then getViewAt for each position. Both read the shared static map
 * afresh each time, so a newer list stored there shows up on the next pass without any state held
 * here. Each page shows the article image when one loads, or else a solid background color, along
 * with the title, feed name, age and a click intent carrying the article id.
 */
package com.obroto.inoreader;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public final class ArticlesWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
  public final InoReaderArticlesWidget.ArticlesWidgetService service;
  /**
   * Widget whose list is served here. It stays 0 when the intent lacks the extra, and the map is
   * then read under key 0.
   */
  public int appWidgetId = 0;

  public ArticlesWidgetFactory(InoReaderArticlesWidget.ArticlesWidgetService service2, Intent intent) {
    this.service = service2;
    new Date();
    this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
  }

  @Override
  public final void onCreate() {
    Logger2.debug("ArticlesWidgetService", "onCreate()");
  }

  @Override
  public final void onDestroy() {
    Logger2.debug("ArticlesWidgetService", "onDestroy()");
  }

  /**
   * A missing list, or any exception during the lookup, yields 0 and leaves the widget empty
   * instead of failing.
   */
  @Override
  public final int getCount() {
    int listSize = 0;
    int appWidgetId2 = this.appWidgetId;
    try {
      if (InoReaderArticlesWidget.widgetArticles.get(appWidgetId2) != null) {
        listSize = InoReaderArticlesWidget.widgetArticles.get(appWidgetId2).size();
      }
    } catch (Exception e) {
      Logger2.error("ArticlesWidgetService", "getCount() [Ex1][" + e.toString() + "]");
    }
    Logger2.debug("ArticlesWidgetService", "getCount(): " + listSize + "[" + appWidgetId2 + "]");
    return listSize;
  }

  /**
   * Returning null makes the host show its default loading view.
   */
  @Override
  public final RemoteViews getLoadingView() {
    Logger2.debug("ArticlesWidgetService", "getLoadingView()");
    return null;
  }

  /**
   * Ids are declared stable while getItemId returns the position itself, so an id follows the
   * slot, not the article.
   */
  @Override
  public final boolean hasStableIds() {
    Logger2.debug("ArticlesWidgetService", "hasStableIds()");
    return true;
  }

  @Override
  public final long getItemId(int position) {
    ErrorLogger.logNumber(position, "getItemId(): ", "ArticlesWidgetService");
    return (long) position;
  }

  @Override
  public final int getViewTypeCount() {
    Logger2.debug("ArticlesWidgetService", "getViewTypeCount(): 1[" + this.appWidgetId + "]");
    return 1;
  }

  @Override
  public final void onDataSetChanged() {
    Logger2.debug("ArticlesWidgetService", "onDataSetChanged()");
    new Date();
  }

  /**
   * A missing list or a position past its end returns the bare layout with nothing filled in. Any
   * exception is logged, and the partly filled views are still returned.
   */
  @Override
  public final RemoteViews getViewAt(int position) {
    Logger2.debug("ArticlesWidgetService", ViewUtils2.buildInfoString(position, "getViewAt(): ", "[").append(this.appWidgetId).append("]").toString());
    RemoteViews views = new RemoteViews(this.service.getPackageName(), R.layout.articles_widget_page);
    SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateTimeInstance();
    try {
      if (InoReaderArticlesWidget.widgetArticles.get(this.appWidgetId) != null && position < InoReaderArticlesWidget.widgetArticles.get(this.appWidgetId).size()) {
        InoFeedArticle article = InoReaderArticlesWidget.widgetArticles.get(this.appWidgetId).get(position);
        Bitmap bmp = null;
        // Uses the card image only when hrefImageUrl is null or empty; that fallback may itself be
        // null.
        String iurl = article.hrefImageUrl != null && article.hrefImageUrl.length() > 0 ? article.hrefImageUrl : article.cardImageUrl;
        if (iurl != null && iurl.length() > 0) {
          try {
            // submit(...).get() blocks until the bitmap, sized for a 512 by 512 target, is ready.
            // Any failure is swallowed and leaves bmp null, which sends the page down the color
            // branch.
            bmp = com.bumptech.glide.Glide.with(InoReaderApp.appContext).asBitmap().load(iurl).submit(512, 512).get();
            views.setImageViewBitmap(R.id.image_article, bmp);
          } catch (Exception e) {
          }
        }
        if (bmp != null) {
          views.setViewVisibility(R.id.image_article, View.VISIBLE);
        } else {
          // Feed colors are keyed by origin_id, and a stored 0 counts as missing. For example, at
          // position 13 with no feed color, the page gets colors[13 % 10], that is colors[3].
          int color = 0;
          views.setViewVisibility(R.id.image_article, View.GONE);
          if (InoReaderApp.appState.feedColors.get(article.origin_id) == null || InoReaderApp.appState.feedColors.get(article.origin_id).intValue() == 0) {
            color = 0;
          } else {
            color = InoReaderApp.appState.feedColors.get(article.origin_id).intValue();
          }
          Logger2.debug("ArticlesWidgetService", "BGCOLOR: " + String.format("%08X", new Object[]{Integer.valueOf(color)}) + "DARK_INTENSITY: " + ThemeColors.luminanceOf(color));
          // Without an image the page takes the feed color, or a palette color when the feed color is missing or not dark enough
          views.setInt(R.id.widget_page, "setBackgroundColor", color == 0 || ThemeColors.luminanceOf(color) < 0.2 ? Color.parseColor(InoReaderArticlesWidget.ArticlesWidgetService.colors[position % 10]) : color);
          // Zero is fully transparent ARGB, so these strips stop covering the solid page
          // background.
          views.setInt(R.id.ll_top_gradient, "setBackgroundColor", 0);
          views.setInt(R.id.ll_info, "setBackgroundColor", 0);
        }
        Logger2.debug("ArticlesWidgetService", "WIDGET HEIGHT: " + AppWidgetManager.getInstance(this.service.getApplicationContext()).getAppWidgetOptions(this.appWidgetId).getInt("appWidgetMinHeight"));
        views.setTextViewText(R.id.text_article_title, article.title);
        views.setTextViewText(R.id.text_feed_title, article.origin_title);
        views.setTextViewText(R.id.text_art_date, " / " + InoReaderArticlesWidget.formatTimeAgo(article));
        Bundle extras2 = new Bundle();
        // The fill-in intent is merged into the pending-intent template set on the collection, so
        // no PendingIntent is built per page.
        extras2.putLong("ARTICLE_ID", article.id);
        Intent fillInIntent = new Intent();
        fillInIntent.setPackage(this.service.getPackageName());
        fillInIntent.putExtras(extras2);
        views.setOnClickFillInIntent(R.id.articles_widget_content, fillInIntent);
      }
    } catch (Exception e2) {
      Logger2.error("ArticlesWidgetService", ViewUtils2.buildInfoString(position, "getViewAt(): [Ex]", "[").append(e2.toString()).append("]").toString());
    }
    return views;
  }
}
