/*
 * Refreshes home-screen widgets on a worker thread: mode 0 updates each article widget, and any
 * other mode updates each list widget. For list widgets it first hands the database items to a
 * TaskRunnable on the main handler and waits for it. After each pass it clears the widget class's
 * updateThread under that class's updateLock and takes its pending flags. Another pass runs if one
 * was requested meanwhile.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;

import java.util.ArrayList;

public final class WidgetUpdater implements Runnable {
    public final int mode;
    public final Context context;
    /**
     * Passed unchanged to each widget's updateWidgetFromDb.
     */
    public final boolean forceUpdate;

    public WidgetUpdater(int mode, Context context, boolean forceUpdate) {
        this.mode = mode;
        this.context = context;
        this.forceUpdate = forceUpdate;
    }

    private final void updateArticleWidgets() {
        try {
            ComponentName componentName = new ComponentName(this.context, InoReaderArticlesWidget.class);
            Object appWidgetManager = AppWidgetManager.getInstance(this.context);
            AppWidgetManager wm = (AppWidgetManager) appWidgetManager;
            int[] appWidgetIds = wm.getAppWidgetIds(componentName);
            for (int i : appWidgetIds) {
                Context ctx = this.context;
                InoReaderArticlesWidget.updateWidgetFromDb(i, ctx, this.forceUpdate);
            }
        } catch (Exception e) {
            StringBuilder str = new StringBuilder();
            str.append("updateWidgetsFromDb exception: ");
            // Failures are logged under the ARTICLES_WIDGET tag, and the pending-update handoff
            // below still runs.
            ErrorLogger.logException(e, str, "ARTICLES_WIDGET");
        }
        boolean updatePending;
        boolean reloadPending;
        Object lockObj = InoReaderArticlesWidget.updateLock;
        synchronized (lockObj) {
            // Reading and clearing the flags in one locked block means a request made after this
            // point starts a fresh update rather than being lost.
            InoReaderArticlesWidget.updateThread = null;
            updatePending = InoReaderArticlesWidget.updatePending;
            reloadPending = InoReaderArticlesWidget.reloadPending;
            InoReaderArticlesWidget.updatePending = false;
            InoReaderArticlesWidget.reloadPending = false;
        }
        // Run an update that was requested while this one was in progress
        if (updatePending) {
            InoReaderArticlesWidget.updateWidgetsFromDb(this.context, reloadPending);
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                updateArticleWidgets();
                break;
            default:
                Object lockObj = new Object();
                ComponentName componentName = new ComponentName(this.context, InoReaderListWidget.class);
                try {
                    // With no items the main-thread task is skipped and the widgets update
                    // straight away.
                    ArrayList items = InoReaderApp.database.getAllItems();
                    boolean itemsNotEmpty = items.size() > 0;
                    if (itemsNotEmpty) {
                        Runnable taskRunnable = new TaskRunnable(items, lockObj, 1, false);
                        // Wait up to ten seconds for the posted task to finish
                        synchronized (lockObj) {
                            // Posting while holding lockObj means a notify on lockObj from the
                            // posted task cannot happen before wait releases the monitor.
                            InoReaderApp.mainHandler.post(taskRunnable);
                            lockObj.wait(10000L);
                        }
                    }
                    Object appWidgetManager = AppWidgetManager.getInstance(this.context);
                    AppWidgetManager wm = (AppWidgetManager) appWidgetManager;
                    int[] appWidgetIds = wm.getAppWidgetIds(componentName);
                    for (int i : appWidgetIds) {
                        Context ctx = this.context;
                        InoReaderListWidget.updateWidgetFromDb(i, ctx, this.forceUpdate);
                    }
                } catch (Exception e) {
                    StringBuilder str = new StringBuilder();
                    str.append("updateWidgetsFromDb exception: ");
                    // An interrupted wait or a widget failure is logged under LIST_WIDGET, and the
                    // pending handoff still runs.
                    ErrorLogger.logException(e, str, "LIST_WIDGET");
                }
                boolean updatePending;
                boolean forceUpd;
                Object lockObj2 = InoReaderListWidget.updateLock;
                synchronized (lockObj2) {
                    InoReaderListWidget.updateThread = null;
                    updatePending = InoReaderListWidget.updatePending;
                    forceUpd = InoReaderListWidget.forceUpdate;
                    InoReaderListWidget.updatePending = false;
                    InoReaderListWidget.forceUpdate = false;
                }
                // A request made during this pass triggers one more update, using the force flag
                // that came with it.
                if (updatePending) {
                    InoReaderListWidget.updateWidgetsFromDb(this.context, forceUpd);
                }
                break;
        }
    }
}
