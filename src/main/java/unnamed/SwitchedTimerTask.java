/*
 * A TimerTask whose run picks one action by the type code and casts data to the class that action
 * needs. Type 0 loads more articles. Type 1 starts a FeedWorkerThread when an offline retry is
 * pending and the network is up, then processes pending purchases. Types 2 and 3 post a
 * RemoteTaskRunner to an activity's UI thread, type 4 updates a promo countdown, and any other
 * value runs the startup check of a SyncFeedsService. Each type must be paired with data of the
 * matching class, or run throws ClassCastException.
 */
package unnamed;

import android.net.ConnectivityManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.util.Timer;
import java.util.TimerTask;

public final class SwitchedTimerTask extends TimerTask {
    public final Object data;
    public final int type;

    public SwitchedTimerTask(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ((ArticlesFragment)this.data).loadMoreArticles();
                return;
            }
            case 1: {
                InoReaderApp app = (InoReaderApp)this.data;
                // The pending flag is cleared before the thread starts, so a later tick does not
                // start a second drain for the same retry.
                if (InoReaderApp.offlineRetryPending && InoReaderApp.isNetworkConnected()) {
                    InoReaderApp.offlineRetryPending = false;
                    (new FeedWorkerThread("offline-msg-drain")).start();
                }
                app.processPendingPurchases();
                return;
            }
            case 2: {
                ((PageActivity)this.data).runOnUiThread(new RemoteTaskRunner(13, this));
                return;
            }
            case 3: {
                ((PageActionListener)this.data).pageActivity.runOnUiThread(new RemoteTaskRunner(14, this));
                return;
            }
            case 4: {
                ((PromoDialog)this.data).updateCountdown();
                return;
            }
            default: {
                SyncFeedsService service = (SyncFeedsService)this.data;

                try {
                    // getNetworkInfo can return null for a network type the device lacks; here the
                    // resulting NullPointerException counts mobile as disconnected. A null Wi-Fi
                    // result instead reaches the outer catch, which ends the sync.
                    try {
                        service.mobileConnected = service.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    } catch (NullPointerException e) {
                        service.mobileConnected = false;
                    }

                    service.wifiConnected = service.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    if (!SyncFeedsService.loadUserData()) {
                        Logger2.info("ir_service", "===== SyncFeedsService can't load user data");
                        service.finishSync("0");
                        SyncFeedsService.isSyncing = false;
                        return;
                    }

                    StringBuilder builder = (new StringBuilder()).append(service.getFilesDir());
                    String settingsName = SyncFeedsService.settingsName;
                    String path;
                    // The settings path comes from settingsName, so "main" gives
                    // <filesDir>/main.ini, and a null or empty name gives <filesDir>/settings.ini.
                    if (settingsName != null && !settingsName.isEmpty()) {
                        path = "/" + SyncFeedsService.settingsName + ".ini";
                    } else {
                        path = "/settings.ini";
                    }

                    path = builder.append(path).toString();
                    SyncFeedsService.settings = new AppPreferences(path);
                    if (!SyncFeedsService.settings.loadSettings()) {
                        Logger2.info("ir_service", "===== SyncFeedsService can't load settings: " + path);
                        service.finishSync("0");
                        return;
                    }

                    if (!service.wifiConnected && !service.mobileConnected) {
                        Logger2.info("ir_service", "===== SyncFeedsService not wifi");
                        service.finishSync("0");
                        return;
                    }

                    try {
                        // A start type that isn't a number becomes -1, which takes the
                        // regular-sync path below.
                        service.startType = Integer.parseInt(service.readStartType());
                    } catch (Exception e) {
                        Logger2.error("INOREADER", "Integer.parseInt exception: " + e.toString());
                        service.startType = -1;
                    }

                    Logger2.info("ir_service", "=========== startType = " + service.startType);
                    // On both paths the check timer is cancelled, purged and set to null, so
                    // nothing more runs on it; only start type 1 leads to an immediate sync.
                    if (service.startType != 1) {
                        SyncFeedsService.checkTimer.cancel();
                        SyncFeedsService.checkTimer.purge();
                        SyncFeedsService.checkTimer = null;
                        service.startRegularSync();
                        return;
                    }

                    SyncFeedsService.checkTimer.cancel();
                    SyncFeedsService.checkTimer.purge();
                    SyncFeedsService.checkTimer = null;
                    // When no sync is running, the last sync time is reset to 0 both in memory and
                    // in the stored preference, and the sync starts on a new thread as TaskRunner
                    // code 25.
                    if (!SyncFeedsService.isSyncing) {
                        SyncFeedsService.lastSyncTime = 0L;
                        InoReaderApp.setLongPreference("SYNC_FEEDS_UPDATE_TIME", 0L);
                        (new Thread(new TaskRunner(25, service))).start();
                    }
                    return;
                } catch (Exception e) {
                    Timer timer = SyncFeedsService.timer;
                    service.finishSync("0");
                    SyncFeedsService.isSyncing = false;
                }
            }
        }
    }
}
