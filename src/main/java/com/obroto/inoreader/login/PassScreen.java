/*
 * Collects an account email and posts it to a ForgotPassword endpoint on a plain background
 * thread, then shows the hidden instruction text on the UI thread once any reply arrives. The
 * reply body is kept in the static mResetPass and is not inspected. On network or encoding errors
 * the instructions stay hidden and the failure is only printed. Like the login form, this screen
 * builds itself only while BootstrapActivity.bootstrap_running is set and finishes immediately
 * otherwise.
 */
package com.obroto.inoreader.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PassScreen extends Activity {

	// Context
	public static Context context = null;
	
	// Note for orientation change...
	public static int oldConfigInt = 0x000;

	private static final String TAG = "INOREADER_LOGIN";

	public static String mUser = "";
	/**
	 * Raw body of the last reset reply; it is written from the worker thread.
	 */
	public static String mResetPass = "";

	// UI references.
	private EditText mUserView;
	private TextView instructions;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle SavedInstanceState)
	{
		Log.e("LOG_INOREADER", "... LOGIN RECREATE ...");

		// The locale is applied before inflation so the layout's strings use the language chosen
		// in the app settings.
		if ( BootstrapActivity.bootstrap_running )
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = InoReaderApp.settings.getLocale();
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}

		// Passing null discards any saved state, so the form restarts empty.
		super.onCreate(null);
		setContentView(R.layout.pass_screen);

		if (BootstrapActivity.bootstrap_running == false)
		{
			Log.i("LOG_INOREADER", "LoginActivity: BOOTSTRAP NOT RUNNING. FINISHING ...");
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			instructions = (TextView) findViewById(R.id.instructions);
			// Stays hidden until the reset request has received a reply.
			instructions.setVisibility(View.GONE);

			BitmapDrawable TileMe = new BitmapDrawable( BitmapFactory.decodeResource(getResources(), R.drawable.wave));
			TileMe.setTileModeX(Shader.TileMode.REPEAT);
			ImageView wavy = (ImageView) findViewById(R.id.waves);
			wavy.setBackgroundDrawable(TileMe);

			ImageView fishy = (ImageView) findViewById(R.id.fish);
	        fishy.setImageDrawable( getResources().getDrawable(R.drawable.fish) );

			// Clear user
			mUser = "";

            context = this;

			// Set up the reset form.
			mUserView = (EditText) findViewById(R.id.user);
			mUserView.setText(mUser);

			findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					resetPass();
				}
			});

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (BootstrapActivity.bootstrap_running)
		{
			// Records which configuration changes caused this destroy, but only while the
			// bootstrap runs.
			oldConfigInt = getChangingConfigurations();
		}
	}

	@Override
	public void onPause()
	{
		// Pairs with onResume so the app-wide pointer names only the foreground activity.
		InoReaderApp.currentActivity = null;
		super.onPause(); 
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes this screen and returns to the previous one.
		if (keyCode == KeyEvent.KEYCODE_BACK) { finish(); return true; }

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If the field is empty, shows a required-field error and focuses the field. Otherwise it
	 * starts a new worker thread for each valid tap, and that thread sends the reset request.
	 */
	private void resetPass() {

		mUserView.setError(null);
		mUser = mUserView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check that a user was entered.
		if (TextUtils.isEmpty(mUser))
		{
			mUserView.setError(getString(R.string.error_field_required));
			focusView = mUserView;
			cancel = true;
		}

		if (cancel)
		{
			focusView.requestFocus();
		}
		else
		{
			new Thread(new Runnable() {
				public void run() {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					try {
						HttpPost httpPost = new HttpPost("https://www.inoreader.com/accounts/ForgotPassword");

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("Email", mUser));

						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

						HttpResponse httpResponse = httpClient.execute(httpPost);
						HttpEntity httpEntity = httpResponse.getEntity();

						mResetPass = EntityUtils.toString(httpEntity);

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mUserView.getWindowToken(), 0);

						// Views may be touched only on the UI thread, so the visibility change is
						// posted through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								instructions.setVisibility(View.VISIBLE);
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();

					} catch (ClientProtocolException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs on both success and failure, releasing the client's connections.
						httpClient.getConnectionManager().shutdown();
					}
				}
			}).start();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Log.v(TAG, "Start");
		// Tracking starts only when the user's analytics setting allows it.
		if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
			EasyTracker.getInstance().activityStart(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Stop is reported only while the bootstrap runs, unlike start.
		if (BootstrapActivity.bootstrap_running)
		{
			Log.v(TAG, "Stop");
			if (InoReaderApp.settings.GetEnableGoogleAnalytics())
				EasyTracker.getInstance().activityStop(this);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.i("LOG_INOREADER", "Login activity resumed");

		InoReaderApp.currentActivity = this;
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; when there
	 * is no active network info, it returns false.
	 */
	boolean isOnline()
	{
	    boolean ret, haveNet;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null) haveNet = true;
	    else haveNet = false;
	    
	    if ((haveNet == true) && (netInfo.isConnectedOrConnecting())) ret = true;
	    else ret = false;
	    
	    return ret;
	}

}
