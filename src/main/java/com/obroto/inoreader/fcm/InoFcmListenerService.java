/*
 * Turns Firebase data messages into Android notifications for the signed-in user.
 * onMessageReceived acts only when the message's userId equals the stored profile id and its token
 * equals the CRC32 of the saved registration id. It then puts the message fields into an intent
 * for BootstrapActivity and posts a group summary plus the message's own notification, or a single
 * one before Android N. When online, it also starts an AppActionTask for the linked article. A
 * matching user with a non-matching token starts a TokenRefreshTask instead, and onNewToken hands
 * each refreshed token to the application object.
 */
package com.obroto.inoreader.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;

import java.util.zip.CRC32;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

import unnamed.AppActionTask;
import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.ThemeColors;
import unnamed.TokenRefreshTask;
import unnamed.UserProfile;

public class InoFcmListenerService extends FirebaseMessagingService {

    /**
     * Any message lacking userId or token, meant for another user, or carrying a mismatched token
     * with no saved registration id is dropped without a notification.
     */
    @Override
    public final void onMessageReceived(RemoteMessage message) {

        Logger2.info("FCM SERVICE", "InoFcmListenerService onMessageReceived: "+message.getData().toString());

        // These defaults are what the intent extras carry when the message omits a field; sound 0
        // means no sound or vibration.
        String userID = "";
        String link = "";
        String title = "";
        String text = "";
        String tid = "";
        String collapseId = "";
        int sound = 0;
        long token = 0;

        // A failing profile lookup is logged rather than rethrown and leaves userID as the empty
        // string, so the user check below decides the outcome.
        try {
            UserProfile profile = InoReaderApp.database.getUserInfo();
            if (profile != null) userID = profile.userId;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("onMessageReceived exception: "), "FCM SERVICE");
        }

        // The cast requires getData() to return an ArrayMap; any other Map implementation would
        // throw ClassCastException here.
        SimpleArrayMap data = (ArrayMap) message.getData();

        if (data.get("userId") != null && data.get("token") != null) {

            try {
                // A non-numeric token becomes 0. CRC32.getValue() lies between 0 and 4294967295,
                // so a parsed value outside that range can never match.
                token = Long.parseLong(data.get("token").toString());
            } catch (NumberFormatException e) {
                token = 0;
                Logger2.error("FCM SERVICE", "onMessageReceived invalid token: "+data.get("token"));
            }

            SharedPreferences prefs = getSharedPreferences("InoReaderApp", Context.MODE_PRIVATE);

            // Incoming messages are matched against this stored preference, not against
            // InoReaderApp.deviceToken.
            String regId = prefs.getString("registration_id", "");

            if (regId.isEmpty()) {
                Logger2.debug("FCM SERVICE", "Registration token not found.");
                regId = "";
            } else {
                Logger2.debug("FCM SERVICE", "Registration token: "+regId);
            }

            // the server sends the CRC32 of the registration token it targeted
            CRC32 crc = new CRC32();
            // getBytes() uses the platform default charset, so the checksum equals the server's
            // only when both sides hash the same bytes of the token.
            crc.update(regId.getBytes());

            // The checksum is an unsigned 32-bit value held in a long, which is why the message
            // token is parsed as a long and compared with ==.
            final long tokenCRC = crc.getValue();

            Logger2.debug("BBB", "tokenCRC = " + tokenCRC + " token = " + token);

            // The userId value is compared as an object with equals, so it matches only when the
            // map holds a String equal to the profile id.
            if (data.get("userId").equals(userID))
            {
                if (token == tokenCRC) {
                    int userNumber = 0;
                    try {
                        userNumber = Integer.parseInt(userID);
                    } catch (NumberFormatException e) {
                        // non-numeric user id is passed on as 0
                    }

                    // Absent fields keep their empty defaults; only the title falls back, to the
                    // app name, so a notification always has a title.
                    if (data.get("link") != null) link = data.get("link").toString();
                    if (data.get("title") != null) title = data.get("title").toString();
                    else title = getString(R.string.app_name);
                    if (data.get("text") != null) text = data.get("text").toString();
                    if (data.get("tid") != null) tid = data.get("tid").toString();
                    if (data.get("collapse_key") != null) collapseId = data.get("collapse_key").toString();

                    if (data.get("sound") != null) {
                        try {
                            // Any positive sound value turns on the default notification sound and
                            // the vibration pattern below; a missing, zero, negative or
                            // non-numeric value leaves both off.
                            sound = Integer.parseInt(data.get("sound").toString());
                        } catch (NumberFormatException e) {
                            sound = 0;
                        }
                    } else sound = 0;

                    Logger2.info("FCM SERVICE", "sendNotification: " + text + "[" + link + "]");

                    NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(this);
                    Logger2.debug("FCM SERVICE", "Notifications enabled: " + String.valueOf(notificationHelper.areNotificationsEnabled()));

                    // Vibration patterns alternate off and on durations in milliseconds: wait 0,
                    // vibrate 100, pause 200, vibrate 300.
                    long[] pattern = {0, 100, 200, 300};

                    // The current time truncated to int serves as both the notification id and the
                    // PendingIntent request code, so successive messages usually get separate
                    // notifications and separate pending intents.
                    int id = (int) System.currentTimeMillis();

                    Logger2.debug("BBB", "Create pending intent: " + id);

                    Intent notificationIntent = new Intent(getApplicationContext(), BootstrapActivity.class);

                    // These extras hand the whole message to BootstrapActivity when the
                    // notification is tapped; FromNotification marks the launch as coming from a
                    // push.
                    notificationIntent.putExtra("NotificationId", id);
                    notificationIntent.putExtra("FromNotification", true);
                    notificationIntent.putExtra("userID", userNumber);
                    notificationIntent.putExtra("link", link);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("text", text);
                    notificationIntent.putExtra("tid", tid);
                    notificationIntent.putExtra("collapse_key", collapseId);
                    notificationIntent.putExtra("sound", sound);
                    // With CLEAR_TOP, an existing BootstrapActivity instance in the task has the
                    // activities above it removed and receives this intent.
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Because the request code differs per message, the extras of an earlier
                    // pending notification are not replaced by a later message's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), id,
                            notificationIntent, InoReaderApp.pendingIntentFlags);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // The same channel id is registered on every message; creating a channel
                        // whose id already exists does not add a second channel.
                        final String INO_PUSH_CHANNEL_ID = "10001";

                        // Create the notification channel for Oreo
                        NotificationManager mNotificationManager =
                                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = new NotificationChannel(INO_PUSH_CHANNEL_ID, "Inoreader", importance);
                        notificationChannel.enableLights(true);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setDescription("Inoreader notifications");
                        notificationChannel.setVibrationPattern(pattern);
                        mNotificationManager.createNotificationChannel(notificationChannel);

                        // group summary notification with a fixed id
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
                        // From Android O a notification without a channel is not shown, so the
                        // builder, created with a null channel, is given the channel id before
                        // building.
                        notificationBuilder.setChannelId(INO_PUSH_CHANNEL_ID);
                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_inobar_logo);
                        notificationBuilder.setContentTitle(title);
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(text);
                        notificationBuilder.setStyle(style);
                        // With auto-cancel off, tapping the notification opens the app but leaves
                        // the notification in the shade.
                        notificationBuilder.setAutoCancel(false);
                        // The LED colour follows the current theme's entry in yellowColors and
                        // blinks 500 ms on, 500 ms off.
                        notificationBuilder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                        notificationBuilder.setContentText(text);
                        // This summary carries the latest message's title, text and intent and
                        // collects the per-message notifications of the group.
                        notificationBuilder.setGroupSummary(true);
                        notificationBuilder.setGroup("group_inoreader_nofications");
                        notificationBuilder.setContentIntent(contentIntent);

                        if (sound > 0) {
                            notificationBuilder.setVibrate(pattern);
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }
                        // The fixed id 123456 means each new summary replaces the previous one,
                        // while the per-message notification below is added under its own id.
                        mNotificationManager.notify(123456, notificationBuilder.build());

                        // the message's own notification in the same group
                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
                        notificationBuilder.setChannelId(INO_PUSH_CHANNEL_ID);
                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_inobar_logo);
                        notificationBuilder.setContentTitle(title);
                        style = new NotificationCompat.BigTextStyle();
                        style.bigText(text);
                        notificationBuilder.setStyle(style);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                        notificationBuilder.setContentText(text);
                        notificationBuilder.setGroup("group_inoreader_nofications");
                        notificationBuilder.setContentIntent(contentIntent);

                        if (sound > 0) {
                            notificationBuilder.setVibrate(pattern);
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }
                        // Posting under the time-based id keeps earlier messages' notifications in
                        // the group instead of overwriting them.
                        mNotificationManager.notify(id, notificationBuilder.build());

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // group summary notification with a fixed id
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_inobar_logo);
                        notificationBuilder.setContentTitle(title);
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(text);
                        notificationBuilder.setStyle(style);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                        notificationBuilder.setContentText(text);
                        notificationBuilder.setGroupSummary(true);
                        notificationBuilder.setGroup("group_inoreader_nofications");
                        notificationBuilder.setContentIntent(contentIntent);

                        if (sound > 0) {
                            notificationBuilder.setVibrate(pattern);
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }

                        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                            notificationHelper.notify(123456, notificationBuilder.build());

                        // the message's own notification in the same group
                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_inobar_logo);
                        notificationBuilder.setContentTitle(title);
                        style = new NotificationCompat.BigTextStyle();
                        style.bigText(text);
                        notificationBuilder.setStyle(style);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                        notificationBuilder.setContentText(text);
                        notificationBuilder.setGroup("group_inoreader_nofications");
                        notificationBuilder.setContentIntent(contentIntent);

                        if (sound > 0) {
                            notificationBuilder.setVibrate(pattern);
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }

                        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                            notificationHelper.notify(id, notificationBuilder.build());

                    } else {
                        // Before N only the message's own notification is built, with no group or
                        // summary.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
                        notificationBuilder.setSmallIcon(R.drawable.ic_stat_inobar_logo);
                        notificationBuilder.setContentTitle(title);
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(text);
                        notificationBuilder.setStyle(style);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                        notificationBuilder.setContentText(text);
                        notificationBuilder.setContentIntent(contentIntent);

                        if (sound > 0) {
                            notificationBuilder.setVibrate(pattern);
                            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        }

                        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                            notificationHelper.notify(id, notificationBuilder.build());
                    }

                    // The article request starts only when the device is online; offline, the
                    // notification is still shown but nothing is fetched.
                    if (InoReaderApp.isNetworkConnected()) {

                        Thread thread;
                        String api_url_item_id;
                        String api_url;

                        // The article id is the text after the first slash, up to "/c/" if
                        // present: link "item/42/c/7" gives "42", and "item/42" also gives "42".
                        if (link.contains("/c/")) {
                            api_url_item_id = link.substring(link.indexOf("/") + 1, link.indexOf("/c/"));
                        } else {
                            api_url_item_id = link.substring(link.indexOf("/") + 1, link.length());
                        }
                        // The request targets the article's stream contents under the API base
                        // URL, asking for likes and comments as well.
                        api_url = InoReaderApp.apiBaseUrl + "stream/contents/article/" + api_url_item_id;
                        api_url += "?ino=reader&likes=1&comments=1";
                        api_url += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

                        // The request runs on a new plain thread, so this callback returns without
                        // waiting for it.
                        thread = new Thread(new AppActionTask(api_url, 1));
                        thread.start();
                    }

                } else
                if (!regId.isEmpty()) {
                    Logger2.info("BBB", "Received gcm token is not actual one: " + token);
                    if(InoReaderApp.isNetworkConnected()) {
                        // The refresh task receives the token value from the message, or 0 if it
                        // could not be parsed.
                        Thread thread = new Thread(new TokenRefreshTask(token));
                        thread.start();
                    }
                }
            }
        }
    }

    /**
     * Called with each new registration token; the token is kept in the static deviceToken and
     * passed to storeRegistrationId with the application context.
     */
    @Override
    public final void onNewToken(String s) {
        Logger2.notice("FCM SERVICE", "Refreshed token: "+s);

        InoReaderApp.deviceToken = s;
        final InoReaderApp ctx = (InoReaderApp) getApplication();
        ctx.storeRegistrationId(InoReaderApp.appContext, s);
    }
}
