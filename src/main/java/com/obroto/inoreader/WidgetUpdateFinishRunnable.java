/*
 * Runs on the main thread after the counter update job, logging and reporting the job finished
 * without asking for a reschedule.
 */
package com.obroto.inoreader;

import unnamed.Logger2;

public final class WidgetUpdateFinishRunnable implements Runnable {
    public final WidgetUpdateJobRunnable job;

    public WidgetUpdateFinishRunnable(WidgetUpdateJobRunnable job) {
        this.job = job;
    }

    @Override
    public final void run() {
        Logger2.log("ir_widget", "SEND LIST DATA FETCHED");
        this.job.service.jobFinished(this.job.params, false);
    }
}
