/*
 * Timer task for the list widget service that decides on each run whether to fetch articles, and
 * advances a shared counter afterwards. The stayAlive flag is held true during a fetch so
 * overlapping runs skip the update block. When the trigger fires and serviceAlive is false, the
 * task stops the service instead. After a fetch it broadcasts the fetched signal to receivers in
 * the app's own package.
 */
package com.obroto.inoreader;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.TimerTask;

import unnamed.Logger2;

public final class ListWidgetUpdateTask extends TimerTask {
    public final InoReaderListWidget.ListWidgetUpdateService service;
    public final int periodMinutes;

    public ListWidgetUpdateTask(InoReaderListWidget.ListWidgetUpdateService service, int periodMinutes) {
        this.service = service;
        this.periodMinutes = periodMinutes;
    }

    @Override
    public final void run() {
        InoReaderListWidget.ListWidgetUpdateService svc = this.service;
        boolean active;
        // active is true only when the network is up and the screen is on. The screen state is
        // read again in the condition below because active alone can't tell which of the two
        // changed.
        if(svc.isNetworkUp() && ((PowerManager)svc.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            active = true;
        }
        else {
            active = false;
        }

        // Update when the screen came on with a changed state, once per period or on request, unless an update is running
        if((InoReaderListWidget.ListWidgetUpdateService.screenOnActive != active
                && ((PowerManager)svc.getSystemService(Context.POWER_SERVICE)).isScreenOn()
                || InoReaderListWidget.ListWidgetUpdateService.serviceInstances == 0
                || InoReaderApp.listWidgetUpdateRequested) && !svc.stayAlive) {
            Logger2.log("LIST_WIDGET", "Service is updating list ..."+"["+InoReaderListWidget.ListWidgetUpdateService.screenOnActive+","+active+"]["+InoReaderListWidget.ListWidgetUpdateService.serviceInstances+"]["+InoReaderApp.listWidgetUpdateRequested+"]");
            InoReaderListWidget.ListWidgetUpdateService.screenOnActive = active;
            InoReaderApp.listWidgetUpdateRequested = false;
            if(svc.serviceAlive) {
                // The trigger flags are already reset at this point, so with the network down the
                // request is used up without a fetch.
                if(svc.isNetworkUp()) {
                    // stayAlive stays true for the whole fetch. Until it is cleared, later runs
                    // skip the update block entirely.
                    svc.stayAlive = true;
                    try {
                        InoReaderListWidget.fetchWidgetArticles();
                    }
                    catch(Exception unused_ex) {
                    }

                    svc.stayAlive = false;
                    Intent svcIntent = new Intent("com.obroto.inoreader.LIST_DATA_FETCHED");
                    svcIntent.setPackage(svc.getPackageName());
                    svc.sendBroadcast(svcIntent);
                    Logger2.debug("LIST_WIDGET", "SEND LIST DATA FETCHED ");
                }
            }
            else {
                // Returning here also skips the counter update at the end of the method.
                Logger2.log("LIST_WIDGET", "Not active stop ...");
                svc.stopSelf();
                return;
            }
        }

        // The counter is advanced after the check, so the very first run sees 0 and updates. It
        // wraps at periodMinutes times 60: with 15 it wraps back to 0 after 900 runs.
        // periodMinutes must be positive, or the modulo throws ArithmeticException.
        InoReaderListWidget.ListWidgetUpdateService.serviceInstances = (InoReaderListWidget.ListWidgetUpdateService.serviceInstances + 1) % (this.periodMinutes * 60);
    }
}
