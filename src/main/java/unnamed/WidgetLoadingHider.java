/*
 * Hides the loading spinner of one home-screen widget and calls remove with the widget id on a
 * static id collection. Types 0 and 1 use the articles widget layout and refreshingWidgetIds,
 * while type 2 and any other value use the list widget layout and loadingWidgetIds. Each branch
 * sends only the visibility change through partiallyUpdateAppWidget.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.R;

public final class WidgetLoadingHider implements Runnable {
    public final int widgetType;
    public final  int widgetId;
    public final Context context;

    /**
     * The argument order is id, then type, which differs from the field declaration order, so
     * callers must not swap them.
     */
    public WidgetLoadingHider(int widgetId, int widgetType, Context context){
        this.widgetType = widgetType;
        this.widgetId = widgetId;
        this.context = context;
    }

    @Override
    public final void run(){
        final int widgetId = this.widgetId;
        final Context context = this.context;
        switch (this.widgetType) {
            case 0:
               // Any exception is swallowed, so run returns normally even when the widget update
               // fails.
               try {
                  // The id is removed before the view update, so it leaves the collection even if
                  // the update then throws.
                  InoReaderArticlesWidget.refreshingWidgetIds.remove(widgetId);
                  // A fresh RemoteViews carrying one change; partiallyUpdateAppWidget applies it
                  // on top of the widget's current views instead of replacing the whole layout.
                  RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                  remoteview.setViewVisibility(R.id.pb_widget_articles_loading, View.GONE);
                  AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteview);
               } catch (Exception e) {

               }
               break;
            case 1:
                try {
                InoReaderArticlesWidget.refreshingWidgetIds.remove(widgetId);
                RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                remoteview.setViewVisibility(R.id.pb_widget_articles_loading, View.GONE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteview);
            } catch (Exception e) {
            }
            break;
            case 2:
                try {
                    // The list widget uses a separate id collection and spinner view from the
                    // articles widget.
                    InoReaderListWidget.loadingWidgetIds.remove(widgetId);
                    RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.list_widget);
                    remoteview.setViewVisibility(R.id.pb_widget_list_loading, View.GONE);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteview);
                } catch (Exception e) {
                }
                break;
            default:
                try {
                    InoReaderListWidget.loadingWidgetIds.remove(widgetId);
                    RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.list_widget);
                    remoteview.setViewVisibility(R.id.pb_widget_list_loading, View.GONE);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteview);
                } catch (Exception e) {
                }
                break;
        }
    }
}
