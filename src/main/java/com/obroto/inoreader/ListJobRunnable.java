/*
 * Fetches list widget articles on a worker thread for a scheduled job and repeats the fetch while
 * restarts are requested. It then broadcasts the fetched signal within the app and redraws the
 * widgets from the database. In every case it ends by posting ListJobFinishRunnable to the main
 * handler.
 */
package com.obroto.inoreader;

import android.app.job.JobParameters;
import android.content.Intent;

import unnamed.Logger2;

public final class ListJobRunnable implements Runnable {
    public final InoReaderListWidget.WidgetListJobService service;
    public final JobParameters params;

    public ListJobRunnable(InoReaderListWidget.WidgetListJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            do {
                // The flag is cleared before each fetch, so a restart requested while a fetch is
                // running causes one more pass. Fetch errors are swallowed, so a failing fetch
                // still ends the loop unless a restart was requested.
                InoReaderListWidget.WidgetListJobService.jobRestartRequested = false;
                try {
                    InoReaderListWidget.fetchWidgetArticles();
                }
                catch(Exception unused_ex) {
                }

                if(InoReaderListWidget.WidgetListJobService.jobRestartRequested) {
                    continue;
                }

                break;
            }
            while(true);

            try {
                Intent serviceIntent = new Intent("com.obroto.inoreader.LIST_DATA_FETCHED");
                // setPackage limits the broadcast to receivers in this app's own package.
                serviceIntent.setPackage(this.service.getPackageName());
                InoReaderApp.appContext.sendBroadcast(serviceIntent);
                Logger2.log("LIST_WIDGET", "SEND LIST DATA FETCHED");
                Thread.sleep(10L);
            }
            catch(Exception unused_ex) {
            }

            try {
                // Every step is wrapped separately, so a failed broadcast or sleep does not stop
                // the widget redraw.
                InoReaderListWidget.updateWidgetsFromDb(InoReaderApp.appContext, false);
            }
            catch(Exception unused_ex) {
            }
        }
        finally {
            // This sits in finally, so the job is reported finished even if a step throws
            // something the inner catches don't handle.
            InoReaderApp.mainHandler.post(new ListJobFinishRunnable(this));
        }
    }
}
