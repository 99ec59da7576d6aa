/*
 * Posted to the main thread after a widget fetch, it clears the job-running flag and reports the
 * job finished with no reschedule.
 */
package com.obroto.inoreader;

public final class WidgetArticlesJobFinisher implements Runnable {
  public final WidgetArticlesJobRunnable runnable;

  public WidgetArticlesJobFinisher(WidgetArticlesJobRunnable runnable2) {
    this.runnable = runnable2;
  }

  @Override
  public final void run() {
    InoReaderArticlesWidget.WidgetArticlesJobService.jobRunning = false;
    this.runnable.service.jobFinished(this.runnable.jobParams, false);
  }
}
