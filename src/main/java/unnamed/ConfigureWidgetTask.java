/*
 * Saves the item picked in WidgetConfigActivity as a home screen widget's feed and refreshes that
 * widget off the main thread, then reports the outcome. The constructor shows the activity's
 * progress bar. doInBackground writes the label into the widget preferences and runs the refresh
 * path that matches providerClassName. onPostExecute hides the bar, shows a success or failure
 * toast, returns RESULT_OK with the widget id and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.InoReaderWidget;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WidgetConfigActivity;

public final class ConfigureWidgetTask extends AsyncTask {
	public final WidgetConfigActivity activity;
	public final int widgetId;

	public ConfigureWidgetTask(WidgetConfigActivity activity, int id) {
		super();
		this.activity = activity;
		activity.progressBar.setVisibility(View.VISIBLE);
		this.widgetId = id;
	}

	@Override
	public final Object doInBackground(Object[] aobj) {
		WidgetConfigActivity ca = this.activity;


		Logger3.log("INOREADER", "ConfigureWidgetTask doInBackground ...");
		Boolean result = false;
		try {
			Context context = ca.activity;
			int id = ca.appWidgetId;
			// widgetId is the index of the chosen entry in items; its label is stored under "id_"
			// plus appWidgetId, so widget 42 gets key "id_42".
			ArticleState tag = ca.items.get(widgetId);
			// Set before any work, so an exception anywhere below is what turns the result back to
			// false in the catch.
			result = true;
			SharedPreferences prefs = context.getSharedPreferences("com.obroto.inoreader.InoReaderWidget", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putString("id_" + id, tag.label);

			e.apply();

			AppWidgetManager.getInstance(context);
			if (ca.providerClassName.equals(".InoReaderWidget")) {

				InoReaderWidget.updateWidgetsFromDb(context);

				// Below API 25 the app-wide backgroundTrimmed flag is set instead of scheduling
				// the update job.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
					InoReaderApp.backgroundTrimmed = true;
				else {
					InoReaderWidget.scheduleUpdateJob();
				}

			} else if (ca.providerClassName.equals(".InoReaderArticlesWidget")) {
				InoReaderArticlesWidget.startWidgetRefresh(ca, id);
				InoReaderArticlesWidget.updateWidgetsFromDb(context, true);
			} else if (ca.providerClassName.equals(".InoReaderListWidget")) {

				InoReaderListWidget.startWidgetRefresh(ca, id);
				InoReaderListWidget.clearWidgetData(ca, id);

			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex, new StringBuilder("ConfigureWidgetTask exception: "), "INOREADER");
			result = false;
		}

		return result;
	}

	@Override
	public final void onPostExecute(Object oWidgetReady) {
		Intent resultValue = new Intent();
		// RESULT_OK and the widget id are returned even when configuration failed; only the toast
		// differs.
		resultValue.putExtra("appWidgetId", activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);

		// doInBackground returns a Boolean on both of its paths, so this cast holds.
		Boolean result = (Boolean) oWidgetReady;

		activity.progressBar.setVisibility(View.GONE);

		if (result) {
			ToastUtil.show(null, this.activity.getResources().getString(R.string.widget_create_success), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
			if (activity.providerClassName.equals(".InoReaderWidget")) {
				boolean debug = InoReaderApp.isDebugBuild;
			} else if (activity.providerClassName.equals(".InoReaderArticlesWidget")) {
				boolean debug = InoReaderApp.isDebugBuild;
			} else if (activity.providerClassName.equals(".InoReaderListWidget")) {
				boolean debug = InoReaderApp.isDebugBuild;
			}
		} else {
			ToastUtil.show(null, activity.getResources().getString(R.string.widget_create_failed), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
		}

		Logger3.log("INOREADER", "ConfigureWidgetTask finish");
		// The activity finishes in both outcomes.
		this.activity.finish();
	}
}
