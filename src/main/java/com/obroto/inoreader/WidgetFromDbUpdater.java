package com.obroto.inoreader;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

import unnamed.Logger2;

/**
 * Rebuilds one articles widget on the main thread: caches the items read from the widget
 * database, wires the page flipper's adapter and the page, refresh and arrow clicks, then pushes
 * the views. The articles widget's counterpart of ListWidgetUpdater.
 */
public final class WidgetFromDbUpdater implements Runnable {
    public final ArrayList<InoFeedArticle> items;
    public final int appWidgetId;
    public final Context context;

    public WidgetFromDbUpdater(ArrayList<InoFeedArticle> items, int appWidgetId, Context context) {
        this.items = items;
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    @Override
    public final void run() {
        // Null or empty items keep the list already cached for this widget.
        if (items != null && items.size() > 0) {
            InoReaderArticlesWidget.widgetArticles.put(appWidgetId, items);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
        views.setViewVisibility(R.id.pb_widget_articles_loading,
                InoReaderArticlesWidget.refreshingWidgetIds.contains(appWidgetId) ? View.VISIBLE : View.GONE);

        Intent adapter = new Intent(context, InoReaderArticlesWidget.ArticlesWidgetService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras do not count in Intent.filterEquals, so the intent's own URI keeps each widget's
        // adapter apart.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.page_flipper, adapter);

        Intent clickIntent = new Intent(context, InoReaderArticlesWidget.class);
        clickIntent.setAction("com.obroto.inoreader.WIDGET_ACTION");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setPendingIntentTemplate(R.id.page_flipper, PendingIntent.getBroadcast(context, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | InoReaderApp.pendingIntentFlags));

        views.setOnClickPendingIntent(R.id.ll_refresh, InoReaderArticlesWidget.getPendingSelfIntent(appWidgetId, context, "artWidgetRefreshClick"));
        views.setOnClickPendingIntent(R.id.image_widget_prev, InoReaderArticlesWidget.getPendingSelfIntent(appWidgetId, context, "artWidgetLeftClick"));
        views.setOnClickPendingIntent(R.id.image_widget_next, InoReaderArticlesWidget.getPendingSelfIntent(appWidgetId, context, "artWidgetRightClick"));

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.page_flipper);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        Logger2.log("ART_WIDGET", "updateWidgetFromDb updated: " + appWidgetId);
    }
}
