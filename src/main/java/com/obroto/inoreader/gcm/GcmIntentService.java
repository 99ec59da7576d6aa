/*
 * Handles push messages passed on by a wakeful broadcast receiver. For a regular message it checks
 * two things: the addressed user id must equal the locally stored user, and the number sent as
 * "token" must equal the CRC32 of the locally stored registration id. On a match it posts a
 * notification that opens BootstrapActivity and, when online, fetches the linked article on a
 * background thread and saves it. If the CRC differs and a registration id is stored, it asks the
 * server to delete the received token. Both the normal and the error path end by releasing the
 * receiver's wake lock.
 */
package com.obroto.inoreader.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.httpreq.JsonInoArticles;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.NotifBody;
import com.obroto.inoreader.inotypes.UserInfo;
import com.obroto.inoreader.utils.Log;

import java.util.zip.CRC32;

import np.NPFog;

public class GcmIntentService extends IntentService {
	
	public static final int NOTIFICATION_ID = NPFog.d(58913060);
	public static final String TAG = "GCM Intent";
	NotificationCompat.Builder builder;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Reads the service's private "InoReaderApp" preferences file; the context argument is not
	 * used for the lookup.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
	    return getSharedPreferences("InoReaderApp", Context.MODE_PRIVATE);
	}
	
    /**
     * Returns the stored "registration_id", or an empty string when none is saved; an empty result
     * makes onHandleIntent skip the invalid-token report.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Builds one notification per message, using the current millisecond time cut to int as both
     * the notification id and the PendingIntent request code, so each notification usually gets
     * its own PendingIntent carrying its own extras rather than matching an earlier one.
     */
    private void sendNotification(NotifBody msg) {
 	   
 		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
  		// Vibration timing in milliseconds: start at once, vibrate 100, pause 200, vibrate 300;
  		// applied only when msg.sound is above zero.
  		long pattern[] = {0, 100, 200, 300};
 		int notification_id = (int) System.currentTimeMillis();
 		
 		
		Log.i("BBB", "Create pending intent: " + notification_id);
		
 		Intent launchIntent = new Intent(getApplicationContext(),
 				BootstrapActivity.class);

 		// These extras tell BootstrapActivity that it was opened from a notification, which
 		// notification id it was, and the message's fields.
 		launchIntent.putExtra("NotificationId", notification_id);
 		launchIntent.putExtra("FromNotification", true);
         launchIntent.putExtra("userID", msg.userID);
         launchIntent.putExtra("link", msg.link);
         launchIntent.putExtra("text", msg.text);
         launchIntent.putExtra("collapse_key", msg.collapse_key);
         launchIntent.putExtra("sound", msg.sound);
 		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		
 		final PendingIntent pending_intent = PendingIntent.getActivity(
 				getApplicationContext(), notification_id, launchIntent,
 				InoReaderApp.Pending_Intent_FLAG_MUTABLE);
 		
		// On API 24 and later a group summary is posted alongside each message so that all
		// notifications sharing the group key collapse under it; older versions get only the
		// single message notification.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			
			NotificationCompat.Builder groupbuilder = new NotificationCompat.Builder(
					getApplicationContext())
					.setSmallIcon(R.drawable.ic_stat_icon)
					.setContentTitle(getString(R.string.sharing))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg.text))
					.setAutoCancel(false)
					.setLights(Colors.INOSTAR_COLOR[Colors.currentTheme], 500, 500)
					.setContentText(msg.text)
					.setGroupSummary(true).setGroup("group_inoreader_nofications")
					.setContentIntent(pending_intent);

			if (msg.sound > 0)
				groupbuilder.setVibrate(pattern).setSound(
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			// The fixed id 123456 makes each new summary replace the previous one instead of
			// adding another.
			notificationManagerCompat.notify(123456, groupbuilder.build());

			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
 				getApplicationContext())
 				.setSmallIcon(R.drawable.ic_stat_icon)
 				.setContentTitle(getString(R.string.sharing))
 				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg.text))
 				.setAutoCancel(false)
 				.setLights(Colors.INOSTAR_COLOR[Colors.currentTheme], 500, 500)
 				.setContentText(msg.text)
 	 			.setGroup("group_inoreader_nofications")
 	 			.setContentIntent(pending_intent);

 			if (msg.sound > 0)
 				builder.setVibrate(pattern).setSound(
 						RingtoneManager
 								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

 			notificationManagerCompat.notify(notification_id, builder.build());
 			
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
	 				getApplicationContext())
	 				.setSmallIcon(R.drawable.ic_stat_icon)
	 				.setContentTitle(getString(R.string.sharing))
	 				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg.text))
	 				.setAutoCancel(false)
	 				.setLights(Colors.INOSTAR_COLOR[Colors.currentTheme], 500, 500)
	 				.setContentText(msg.text)
	 	 			.setContentIntent(pending_intent);

	 			if (msg.sound > 0)
	 				builder.setVibrate(pattern).setSound(
	 						RingtoneManager
	 								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

	 			notificationManagerCompat.notify(notification_id, builder.build());
		}
		
	}
    
    /**
     * Returns the CRC32 of the token's bytes in the platform default charset as an unsigned value
     * between 0 and 4294967295, the form compared against the server's numeric "token" extra.
     */
    public long calcCRC32(String token){
    	CRC32 crc = new CRC32();
    	crc.update(token.getBytes());
        
        return crc.getValue(); 
    }
    
    
	@Override
	protected void onHandleIntent(Intent intent) {
			
		// Stays empty when no user is stored or the lookup throws, so an incoming non-empty userId
		// will not match and the message is dropped.
		String user_id = "";
		 
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you
		// received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		
		try {
			UserInfo inoUser = InoReaderApp.database.getUserInfo();
	        if (inoUser != null)
	        	user_id = inoUser.userId;
	      
		} catch (Exception e) {
		     Log.e("BBB", "onHandleIntent: " + e.toString());
		}
		
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type: send errors and
			 * deleted-message notices are ignored, only regular messages
			 * are handled.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				try {
					Log.i(TAG, extras.toString());
					NotifBody msg = new NotifBody();

					// Messages missing either userId or token fall through without a notification.
					if (extras.get("userId") != null
							&& extras.get("token") != null) {

						// A non-numeric token throws NumberFormatException, which the outer catch
						// logs before releasing the wake lock.
						long tokenCRC = Long.parseLong(extras.get("token")
								.toString());

						String token = getRegistrationId(this);
						long outToken = calcCRC32(token);

						Log.i("BBB", "tokenCRC = " + outToken + " token = "
								+ tokenCRC);
						
						// Matches only when the extra is a String with the same content as the
						// stored user id; otherwise nothing is shown or reported.
						if (extras.get("userId").equals(user_id)) {

							if (tokenCRC == outToken) {
								// Token correct

								msg.userID = Integer.parseInt(user_id);
								// Fields absent from the payload keep NotifBody's defaults.
								if (extras.get("link") != null)
									msg.link = extras.get("link").toString();
								if (extras.get("text") != null)
									msg.text = extras.get("text").toString();
								if (extras.get("collapse_key") != null)
									msg.collapse_key = extras.get(
											"collapse_key").toString();
								// A non-numeric sound value throws here, so the outer catch runs
								// and no notification is posted.
								if (extras.get("sound") != null)
									msg.sound = Integer.parseInt(extras.get(
											"sound").toString());

								Log.w(TAG,
										"sendNotification: " + msg.text + "["
												+ msg.link + "]");
								sendNotification(msg);

								// Check connectivity
								if (InoReaderApp.isNetworkConnected()) {

									// If no link extra arrived, msg.link is null and contains()
									// throws; the notification is already posted by then and the
									// outer catch handles it.
									String link = msg.link;

									// Keeps the part after the first slash, cut at "/c/" when
									// present: "x/abc/c/def" gives substring(2, 5) = "abc", and
									// "x/abc" gives "abc".
									if (link.contains("/c/"))
										link = link.substring(
												link.indexOf("/") + 1,
												link.indexOf("/c/"));
									else
										link = link.substring(
												link.indexOf("/") + 1,
												link.length());

									final String ino_url = InoReaderApp.apiBaseUrl
											+ "stream/contents/article/";
									final String articles_url = ino_url + link
											+ "?ino=reader&likes=1&comments=1";

									final String finalArticles_url = articles_url
											+ "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

									// The fetch runs on its own thread, so onHandleIntent returns
									// and releases the wake lock without waiting; errors inside
									// are only logged.
									new Thread(new Runnable() {
										public void run() {

											try {

												JsonInoArticles jsonIno = new JsonInoArticles();
												InoFeedArticleResult inoArticles = jsonIno
														.GetInoArticles(
																finalArticles_url,
																null,
																InoReaderApp.magazineImageSize);
												
												if (inoArticles != null
														&& inoArticles.success) {
													if (inoArticles.inoFeedArticles
															.size() > 0) {
														
														for (InoFeedArticle c : inoArticles.inoFeedArticles)
							       					 			{
																	// Each fetched article is flagged non_removeable and
																	// given a plain-text copy of its HTML content before
																	// the batch replaces the matching rows in the
																	// database.
																	c.non_removeable = 1;
																	c.textContent = Html.fromHtml(c.content).toString();
							       					 			}
														
														InoReaderApp.database
																.replaceintoArticles(inoArticles.inoFeedArticles);
													}
	
												}
	
											} catch (Exception e) {
												Log.e("INOREADER",
														"Notifcation get article content exception: "
																+ e.toString());
											}
										}
									}).start();
								}

							} else if (!token.isEmpty()) {
								// Reached when the user matches, the CRC differs and a local
								// registration id exists; the server is asked to delete the token
								// identified by the received CRC value.
								Log.w("BBB",
										"Received gcm token is not actual one: "
												+ tokenCRC);

								// Check connectivity
								if (InoReaderApp.isNetworkConnected()) {

									new Thread(new Runnable() {
										public void run() {

											// The stored user_key is passed with the delete
											// request, and the request runs off the service
											// thread.
											final String key = InoReaderApp.database
													.getParamValue("user_key");
											final String ino_url = InoReaderApp.apiBaseUrl
													+ "delete-gcm-token"
													+ "?ino=reader&token="
													+ tokenCRC;
											Log.i("BBB",
													"Send to servre invalid token:"
															+ ino_url);
											NetRequests sendReq = new NetRequests();
											String answer = sendReq.sendUrl(
													key, ino_url);
											Log.i("INOREADER", "Answer: "
													+ answer);
											if (answer.equals("OK")) {

											}
										}
									}).start();
								}
							}
							
						}

					}
				} catch (Exception e) {
				     Log.e("BBB", "onHandleIntent error: " + e.toString());
				     // Releasing here and returning keeps the wake lock from being released a
				     // second time by the final call below.
				     GcmBroadcastReceiver.completeWakefulIntent(intent);
				     return;
				}

			}

		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
