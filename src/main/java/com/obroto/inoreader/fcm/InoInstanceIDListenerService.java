/*
 * Handles Firebase instance ID token refreshes. onTokenRefresh reads the current token, logs it
 * and hands it to SendTokenToServer, which keeps it in the static InoReaderApp.regid and stores it
 * through the application's storeRegistrationId.
 */
package com.obroto.inoreader.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.utils.Log;

public class InoInstanceIDListenerService extends FirebaseInstanceIdService {

    public static final String TAG = "FCM FirebaseInstanceIdService";

    public void SendTokenToServer(String token) {
        InoReaderApp.regid = token;
        // This cast requires the app's Application class to be InoReaderApp; otherwise it throws
        // ClassCastException.
        final InoReaderApp app = (InoReaderApp)this.getApplication();
        app.storeRegistrationId(InoReaderApp.appContext, token);
    }

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.i(TAG, "onTokenRefresh: " + token);
        SendTokenToServer(token);
    }

}
