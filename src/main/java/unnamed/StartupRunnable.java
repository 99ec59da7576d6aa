/*
 * Runs startup and configuration work for the application, selected by mode. Mode 0 clears the
 * app's pending configChangeTask and reapplies the form factor from the current configuration,
 * logging any failure. Other modes check Google Play Services. When the services are available,
 * they initialise Firebase and either publish the stored messaging registration token or request a
 * new one. In every case they then bind to Chrome's Custom Tabs service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obroto.inoreader.InoReaderApp;

public final class StartupRunnable implements Runnable {
    public final int mode;
    public final InoReaderApp app;

    public StartupRunnable(InoReaderApp app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Clearing the reference first means the pending task is dropped even if the
                // update then throws.
                this.app.configChangeTask = null;
                try {
                    InoReaderApp.updateFormFactor(InoReaderApp.appContext.getResources().getConfiguration());
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("applyFormFactor: "), "INOREADER");
                    return;
                }
            default:
                boolean playServicesAvailable = false;
                try {
                    int gpStatus = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                    // Status 0 means available. Codes 1, 2, 3 and 9 leave it unavailable without
                    // the unsupported-device warning, and any other code logs it. An exception
                    // also counts as unavailable.
                    gpStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.app, 12451000);
                    if (gpStatus == 0) {
                        playServicesAvailable = true;
                    } else if (!(gpStatus == 1 || gpStatus == 2 || gpStatus == 3 || gpStatus == 9)) {
                        Logger2.warn("INOREADER", "This device is not supported.");
                    }
                } catch (Exception e) {
                    // treated as unavailable
                }
                if (playServicesAvailable) {
                    FirebaseApp.initializeApp(this.app);
                    Context owner = this.app;
                    Context appContext = InoReaderApp.appContext;
                    SharedPreferences mySharedPreferences = owner.getSharedPreferences("InoReaderApp", Context.MODE_PRIVATE);
                    String registrationId = mySharedPreferences.getString("registration_id", "");
                    FirebaseMessaging firebaseMessaging;
                    // With no stored token, deviceToken is set to empty for now, and the token
                    // request completes asynchronously through a DayLabelFormatter listener given
                    // the app, 19 and the app context.
                    if (registrationId.isEmpty()) {
                        Logger2.warn("INOREADER", "Registration token not found.");
                        synchronized (FirebaseMessaging.class) {
                            firebaseMessaging = FirebaseMessaging.getInstance();
                        }
                        firebaseMessaging.getToken().addOnCompleteListener(new DayLabelFormatter(owner, 19, appContext));
                        registrationId = "";
                    } else {
                        Logger2.warn("INOREADER", "Registration token found.");
                    }
                    InoReaderApp.deviceToken = registrationId;
                } else {
                    Logger2.warn("INOREADER", "No valid Google Play Services APK found.");
                }
                Context context = this.app;
                // The connection is given the application context, not the app object itself.
                TabsServiceConnection connection = new TabsServiceConnection();
                connection.context = context.getApplicationContext();
                // The Custom Tabs bind is attempted whether or not Play Services are available.
                Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                if (!TextUtils.isEmpty("com.android.chrome")) {
                    serviceIntent.setPackage("com.android.chrome");
                }
                // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY
                context.bindService(serviceIntent, connection, 33);
                return;
        }
    }
}
