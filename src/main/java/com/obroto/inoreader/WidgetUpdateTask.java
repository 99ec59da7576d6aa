/*
 * Timer task for the counter widget service that advances a shared tick counter on each run and
 * may start a WidgetUpdateThread. That thread clears keepRunning when it ends, so at most one such
 * thread is started from here at a time. Both trigger flags are reset whenever the update block
 * runs.
 */
package com.obroto.inoreader;

import android.content.Context;
import android.os.PowerManager;

import java.util.TimerTask;

import unnamed.Logger2;

public final class WidgetUpdateTask extends TimerTask {
    public final InoReaderWidget.WidgetUpdateService service;

    public WidgetUpdateTask(InoReaderWidget.WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        InoReaderWidget.WidgetUpdateService svc = this.service;
        boolean active;
        if(svc.isNetworkAvailable() && ((PowerManager)svc.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            active = true;
        }
        else {
            active = false;
        }

        long intervalMinutes = InoReaderApp.settings.getSyncInterval();
        // The counter advances before the check and wraps at the sync interval in minutes times
        // 60. With an interval of 30 it is 0 once every 1800 runs. An interval of 0 makes the
        // modulo throw ArithmeticException.
        InoReaderWidget.WidgetUpdateService.lastTickMillis = (InoReaderWidget.WidgetUpdateService.lastTickMillis + 1L) % (intervalMinutes * 60L);
        // Update when the screen came on with a changed state, once per interval or on request, unless an update is running
        if ((InoReaderWidget.WidgetUpdateService.screenOn != active
                && ((PowerManager)svc.getSystemService(Context.POWER_SERVICE)).isScreenOn()
                || InoReaderWidget.WidgetUpdateService.lastTickMillis == 0L
                || InoReaderApp.backgroundTrimmed) && !svc.keepRunning) {
            Logger2.log("ir_widget", "Service is updating counters ..."+"["
                    +InoReaderWidget.WidgetUpdateService.screenOn+","+active+"]["+InoReaderWidget.WidgetUpdateService.lastTickMillis
                    +"]["+InoReaderApp.backgroundTrimmed+"]");
            InoReaderWidget.WidgetUpdateService.screenOn = active;
            // The stored state and the backgroundTrimmed request are reset before any work starts.
            // With the network down, the request is used up without an update.
            InoReaderApp.backgroundTrimmed = false;
            if(!svc.running) {
                Logger2.log("ir_widget", "Not active stop ...");
                svc.stopSelf();
            }
            if (svc.isNetworkAvailable()) {
                svc.keepRunning = true;
                // The server call runs on its own thread, so the timer thread is not held up by
                // the network.
                new WidgetUpdateThread(this).start();
            }
        }
    }
}
