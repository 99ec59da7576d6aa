/*
 * Background thread that refreshes widget counters from the server, ignoring errors, then clears
 * keepRunning so the next timer run may start another update.
 */
package com.obroto.inoreader;

public final class WidgetUpdateThread extends Thread {
    public final WidgetUpdateTask task;

    public WidgetUpdateThread(WidgetUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            InoReaderWidget.updateCountersFromServer();
        }
        catch(Exception unused_ex) {
        }

        this.task.service.keepRunning = false;
    }
}
