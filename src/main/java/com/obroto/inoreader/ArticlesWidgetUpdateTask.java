/*
 * Runs on each timer tick and decides whether the articles widgets need a refetch. A refetch
 * happens when the screen has just come on with a network, on the first tick of each cycle, or
 * when InoReaderApp.forceWidgetUpdate is set, and only while keepRunning is clear. A fetch calls
 * fetchAndUpdateWidgets and then broadcasts ARTICLES_DATA_FETCHED within this package.
 */
package com.obroto.inoreader;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.TimerTask;

import unnamed.Logger2;

public final class ArticlesWidgetUpdateTask extends TimerTask {
  public final int intervalMinutes;
  public final InoReaderArticlesWidget.ArticlesWidgetUpdateService service;

  public ArticlesWidgetUpdateTask(InoReaderArticlesWidget.ArticlesWidgetUpdateService service2, int intervalMinutes2) {
    this.service = service2;
    this.intervalMinutes = intervalMinutes2;
  }

  @Override
  public final void run() {
    boolean isScreenOn = false;
    // True only with both a network and the screen on, so losing the network reads as screen-off
    // for the change test below.
    if (this.service.isNetworkAvailable() && ((PowerManager) this.service.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
      isScreenOn = true;
    }
    // A screen change counts only when the screen is now on. runCount cycles from 0 to
    // intervalMinutes*60-1; with intervalMinutes 5, a forced pass comes every 300 ticks.
    if (((InoReaderArticlesWidget.ArticlesWidgetUpdateService.screenActive != isScreenOn && ((PowerManager) this.service.getSystemService(Context.POWER_SERVICE)).isScreenOn()) || InoReaderArticlesWidget.ArticlesWidgetUpdateService.runCount == 0 || InoReaderApp.forceWidgetUpdate) && !this.service.keepRunning) {
      Logger2.debug("ART_WIDGET", "Service is updating articles ..." + "[" + InoReaderArticlesWidget.ArticlesWidgetUpdateService.screenActive + "," + isScreenOn + "][" + InoReaderArticlesWidget.ArticlesWidgetUpdateService.runCount + "][" + InoReaderApp.forceWidgetUpdate + "]");
      InoReaderArticlesWidget.ArticlesWidgetUpdateService.screenActive = isScreenOn;
      InoReaderApp.forceWidgetUpdate = false;
      // stopSelf only requests a stop; this run still goes on to the fetch.
      if (!this.service.alive) {
        Logger2.debug("ART_WIDGET", "Not active stop ...");
        this.service.stopSelf();
      }
      if (this.service.isNetworkAvailable()) {
        // A tick arriving during the fetch sees keepRunning set and skips. Fetch exceptions are
        // swallowed, so the flag is always cleared afterwards.
        this.service.keepRunning = true;
        try {
          InoReaderArticlesWidget.fetchAndUpdateWidgets();
        } catch (Exception e) {
        }
        this.service.keepRunning = false;
        Intent intent = new Intent("com.obroto.inoreader.ARTICLES_DATA_FETCHED");
        intent.setPackage(this.service.getPackageName());
        InoReaderApp.appContext.sendBroadcast(intent);
        Logger2.debug("ART_WIDGET", "SEND LIST DATA FETCHED");
      }
    }
    // Tick counter; an update is forced each time it wraps around to zero
    InoReaderArticlesWidget.ArticlesWidgetUpdateService.runCount = (InoReaderArticlesWidget.ArticlesWidgetUpdateService.runCount + 1) % (this.intervalMinutes * 60);
  }
}
