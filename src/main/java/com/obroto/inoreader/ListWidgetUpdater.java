/*
 * Pushes one list widget's full state to the home screen. It caches the given articles in
 * InoReaderListWidget.widgetData for the row factory and shows or hides the loading spinner. It
 * then wires the remote adapter, the row click template, the settings, refresh and title click
 * targets, and sets the title from the feed id. notifyAppWidgetViewDataChanged makes the host
 * re-query the factory, and updateAppWidget then applies the header views.
 */
package com.obroto.inoreader;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.obroto.inoreader.activities.WidgetConfigActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleState;
import unnamed.ErrorLogger;
import unnamed.Logger2;

public final class ListWidgetUpdater implements Runnable {
    public final Context context;
    public final List items;
    public final String feedId;
    public final int appWidgetId;

    /**
     * feedId must be non-null, because run calls equals on it.
     */
    public ListWidgetUpdater(ArrayList items, int appWidgetId, Context context, String feedId) {
        this.items = items;
        this.appWidgetId = appWidgetId;
        this.context = context;
        this.feedId = feedId;
    }

    @Override
    public final void run() {
        final int appWidgetId = this.appWidgetId;
        final List items = this.items;

        // A null or empty list leaves the previously cached rows in place instead of clearing
        // them.
        if (items != null && items.size() > 0) {
            InoReaderListWidget.widgetData.put(appWidgetId, items);
        }
        final Context context = this.context;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.list_widget);

        if (InoReaderListWidget.loadingWidgetIds.contains(appWidgetId)) {
            views.setViewVisibility(R.id.pb_widget_list_loading, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.pb_widget_list_loading, View.GONE);
        }

        // Below API 29 no background is set, so the layout's own color stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Configuration config = new Configuration(context.getResources().getConfiguration());
                views.setInt(R.id.llListWidget, "setBackgroundColor", (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? 0xff201e2a : 0xffffffff);
            } catch (Exception e) {

            }
        }

        Intent adapter = new Intent(context, InoReaderListWidget.ListWidgetService.class);
        adapter.putExtra("appWidgetId", appWidgetId);
        // Putting the intent's own URI into its data makes the adapter intent differ per widget
        // id, so widgets do not share one factory.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(R.id.list_widget, adapter);

        // template to handle the click listener for each item
        Intent widgetClickIntent = new Intent(context, InoReaderListWidget.class);
        widgetClickIntent.setAction("com.obroto.inoreader.WIDGET_ACTION");
        widgetClickIntent.putExtra("appWidgetId", appWidgetId);
        // The same URI trick makes the broadcast template unique per widget even though the
        // request code is 0.
        widgetClickIntent.setData(Uri.parse(widgetClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent widgetClickPendingIntent = PendingIntent.getBroadcast(context, 0, widgetClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | InoReaderApp.pendingIntentFlags);
        views.setPendingIntentTemplate(R.id.list_widget, widgetClickPendingIntent);

        Intent settingsIntent = new Intent(context, WidgetConfigActivity.class);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.putExtra("RECONFIG", true);

        settingsIntent.setData(Uri.withAppendedPath(Uri.parse("abc://widget/id/"), String.valueOf(appWidgetId)));
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | InoReaderApp.pendingIntentFlags);

        views.setOnClickPendingIntent(R.id.image_widget_settings, settingsPendingIntent);

        Logger2.info("LIST_WIDGET", "=-=-=-= getPendingSelfIntent[listWidgetRefreshClick][" + appWidgetId + "]");
        Intent refreshIntent = new Intent(context, InoReaderListWidget.class);
        refreshIntent.setAction("listWidgetRefreshClick");
        refreshIntent.putExtra("appWidgetId", appWidgetId);

        // The widget id as request code keeps one refresh PendingIntent per widget. Without
        // FLAG_UPDATE_CURRENT, an existing one is reused unless the app flags say otherwise.
        PendingIntent refreshPending = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, InoReaderApp.pendingIntentFlags);

        views.setOnClickPendingIntent(R.id.list_image_refresh, refreshPending);

        String title = "";
        String id = this.feedId;
        // For the reading list, the localized all-articles title is used. Otherwise the title
        // comes from the link of the first ArticleState whose label equals the feed id, and stays
        // empty when none matches.
        if (!id.equals("state/com.google/reading-list")) {
            for (ArticleState labelState : InoReaderListWidget.widgetArticles) {
                if (labelState.label != null && labelState.label.equals(id)) {
                    title = labelState.link;
                    break;
                }
            }
        } else {
            title = context.getResources().getString(R.string.item_all_articles);
        }
        views.setTextViewText(R.id.list_widget_title, title);

        // The home intent opens the root stream for the reading list. Any other id is passed
        // through as the intent data.
        if ("state/com.google/reading-list".equals(id)) {
            id = "state/com.google/root";
        }

        Intent homeIntent = new Intent();
        homeIntent.setComponent(new ComponentName("com.obroto.inoreader", "com.obroto.inoreader.activities.BootstrapActivity"));
        homeIntent.setData(Uri.parse(id));
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent listPendingIntent = PendingIntent.getActivity(context, 0, homeIntent, InoReaderApp.pendingIntentFlags);
        views.setOnClickPendingIntent(R.id.list_widget_title, listPendingIntent);

        // Marks the collection stale so the host calls getCount and getViewAt again with the rows
        // cached above.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_widget);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        ErrorLogger.logNumber(appWidgetId, "updateWidgetFromDb updated: ", "LIST_WIDGET");
    }
}
