/*
 * Worker-thread body of the counter widget job. It refreshes counters from the server and ignores
 * any Exception. It then posts WidgetUpdateFinishRunnable so jobFinished is called on the main
 * thread.
 */
package com.obroto.inoreader;

import android.app.job.JobParameters;

public final class WidgetUpdateJobRunnable implements Runnable {
    public final InoReaderWidget.WidgetUpdateJobService service;
    public final JobParameters params;

    public WidgetUpdateJobRunnable(InoReaderWidget.WidgetUpdateJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            InoReaderWidget.updateCountersFromServer();
        }
        catch(Exception unused_ex) {
        }

        InoReaderApp.mainHandler.post(new WidgetUpdateFinishRunnable(this));
    }
}
