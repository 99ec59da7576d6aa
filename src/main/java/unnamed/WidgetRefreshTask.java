/*
 * Ends the loading state of one home-screen widget. It removes the widget's id from the matching
 * widget class's loadingWidgets set and hides that layout's progress bar. Kinds 0 and 1 act on the
 * articles widget, and kind 2 and any other value act on the list widget. Exceptions are
 * swallowed, so a failed update leaves no trace.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.R;

public final class WidgetRefreshTask implements Runnable {
    /**
     * Serves both as the key removed from loadingWidgets and as the widget the update targets.
     */
    public final int widgetId;
    public final Context context;
    public final int kind;

    public WidgetRefreshTask(int id, int kind, Context context) {
        this.kind = kind;
        this.widgetId = id;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    // The id is removed before the update, so it is gone even if the update
                    // throws.
                    InoReaderArticlesWidget.loadingWidgets.remove(widgetId);
                    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                    remoteView.setViewVisibility(R.id.pb_widget_articles_loading, View.GONE);
                    // A partial update merges only this visibility change into the widget's
                    // current views, so the rest of its layout is kept.
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteView);
                } catch (Exception ignored) {
                }
                break;
            case 1:
                try {
                    InoReaderArticlesWidget.loadingWidgets.remove(widgetId);
                    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                    remoteView.setViewVisibility(R.id.pb_widget_articles_loading, View.GONE);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteView);
                } catch (Exception ignored) {

                }
                break;
            case 2:
                try {
                    // Same steps as the articles case, but on the list widget's set, layout and
                    // progress bar.
                    InoReaderListWidget.loadingWidgets.remove(widgetId);
                    RemoteViews remoteView2 = new RemoteViews(context.getPackageName(), R.layout.list_widget);
                    remoteView2.setViewVisibility(R.id.pb_widget_list_loading, View.GONE);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteView2);
                } catch (Exception ignored) {
                }
                break;
            default:
                try {
                    InoReaderListWidget.loadingWidgets.remove(widgetId);
                    RemoteViews remoteView2 = new RemoteViews(context.getPackageName(), R.layout.list_widget);
                    remoteView2.setViewVisibility(R.id.pb_widget_list_loading, View.GONE);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteView2);
                } catch (Exception ignored) {
                }
        }
    }
}
