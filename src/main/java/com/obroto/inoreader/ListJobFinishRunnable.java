/*
 * Runs on the main thread after a list job ends, clearing the shared running flag and reporting
 * the job finished without asking for a reschedule.
 */
package com.obroto.inoreader;

public final class ListJobFinishRunnable implements Runnable {
    public final ListJobRunnable job;

    public ListJobFinishRunnable(ListJobRunnable job) {
        this.job = job;
    }

    @Override
    public final void run() {
        InoReaderListWidget.WidgetListJobService.jobRunning = false;
        this.job.service.jobFinished(this.job.params, false);
    }
}
