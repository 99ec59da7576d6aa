/*
 * Does the background work of the articles widget job. It fetches and updates widgets, repeating
 * while stopRequested gets set during a fetch, then broadcasts ARTICLES_DATA_FETCHED and refreshes
 * widgets from the database. The finally block always posts a WidgetArticlesJobFinisher to the
 * main thread, so the job ends even when a step throws.
 */
package com.obroto.inoreader;

import android.app.job.JobParameters;
import android.content.Intent;

import unnamed.Logger2;

public final class WidgetArticlesJobRunnable implements Runnable {
  public final JobParameters jobParams;
  public final InoReaderArticlesWidget.WidgetArticlesJobService service;

  public WidgetArticlesJobRunnable(InoReaderArticlesWidget.WidgetArticlesJobService service2, JobParameters jobParameters) {
    this.service = service2;
    this.jobParams = jobParameters;
  }

  @Override
  public final void run() {
    try {
      // Fetch again as long as the flag was set while fetching
      do {
        // Cleared before each fetch, so only a request raised during that fetch triggers another
        // pass.
        InoReaderArticlesWidget.WidgetArticlesJobService.stopRequested = false;
        try {
          InoReaderArticlesWidget.fetchAndUpdateWidgets();
        } catch (Exception e) {
          Logger2.error("ART_WIDGET", "fetchData exception: " + e.toString());
        }
      } while (InoReaderArticlesWidget.WidgetArticlesJobService.stopRequested);
      try {
        Intent intent = new Intent("com.obroto.inoreader.ARTICLES_DATA_FETCHED");
        intent.setPackage(this.service.getPackageName());
        InoReaderApp.appContext.sendBroadcast(intent);
        Logger2.debug("ART_WIDGET", "SEND LIST DATA FETCHED");
        Thread.sleep(10);
      } catch (Exception e2) {
      }
      try {
        // Exceptions here are ignored, so a failed refresh never stops the finisher from running.
        InoReaderArticlesWidget.updateWidgetsFromDb(InoReaderApp.appContext, false);
      } catch (Exception e3) {
      }
    } finally {
      WidgetArticlesJobFinisher finisher = new WidgetArticlesJobFinisher(this);
      InoReaderApp.mainHandler.post(finisher);
    }
  }
}
