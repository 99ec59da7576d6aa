/*
 * Shows the sign-in form, checks that both fields are filled, and posts the credentials to a
 * ClientLogin endpoint in a background task. The task's onPostExecute splits the plain-text reply
 * into key=value lines, keeps the Auth value as BootstrapActivity.userKey, writes it to a private
 * file and starts BootstrapActivity again. The entered credentials, the raw reply, the progress
 * dialog and the context live in static fields that the task shares with the activity. The screen
 * builds itself only while BootstrapActivity.bootstrap_running is set; otherwise it closes at
 * once.
 */
package com.obroto.inoreader.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginScreen extends Activity {

	/**
	 * Full-screen, title-less dialog that is shown while a login task runs; it is built in
	 * onCreate and dismissed in onPostExecute.
	 */
	public static Dialog progress;

	// Context
	public static Context context = null;
	
	// Note for orientation change...
	public static int oldConfigInt = 0x000;

	private static final String TAG = "INOREADER_LOGIN";

	/**
	 * Read from the form at each attempt and read again off the UI thread by the task; both fields
	 * are reset to empty after a successful login.
	 */
	public static String mUser = "";
	public static String mPassword	= "";

    /**
     * Raw response body of the last attempt, "ERROR" after an encoding or transport failure, or
     * empty before any reply arrives.
     */
    public static String mAuthResult	= "";

	// UI references.
	public View mLoginFormView;
	private EditText mUserView;
	private EditText mPasswordView;
	private TextView mLoginStatusMessageView;
	/**
	 * Non-null only while a login task is in flight; attemptLogin checks it to refuse a second
	 * concurrent request.
	 */
	private UserLoginTask mAuthTask = null;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle SavedInstanceState)
	{
		Log.e("LOG_INOREADER", "... LOGIN RECREATE ...");

		// Locale and theme are applied before super.onCreate and setContentView so that the
		// inflated layout picks up both.
		if ( BootstrapActivity.bootstrap_running )
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = InoReaderApp.settings.getLocale();
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());

			if (Build.VERSION.SDK_INT < 11)	setTheme(android.R.style.Theme_Light_NoTitleBar);
			else 							setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}

		// Passing null drops any saved state, so the form always starts empty after recreation.
		super.onCreate(null);
		setContentView(R.layout.login_screen);

		// Without a running bootstrap there is nothing for this screen to continue into, so it
		// closes with the transition animations suppressed on both sides.
		if (BootstrapActivity.bootstrap_running == false)
		{
			Log.i("LOG_INOREADER", "LoginActivity: BOOTSTRAP NOT RUNNING. FINISHING ...");
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
            context = LoginScreen.this;

			// Tablets may rotate freely; phones are locked to portrait.
			if (BootstrapActivity.isTabletDevice(context)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			mLoginFormView = findViewById(R.id.login_form);

			// The wave bitmap repeats horizontally so it fills the full width of its strip.
			BitmapDrawable TileMe = new BitmapDrawable( BitmapFactory.decodeResource(getResources(), R.drawable.wave));
			TileMe.setTileModeX(Shader.TileMode.REPEAT);
			ImageView wavy = (ImageView) findViewById(R.id.waves);
			wavy.setBackgroundDrawable(TileMe);

			ImageView fishy = (ImageView) findViewById(R.id.fish);
	        fishy.setImageDrawable( getResources().getDrawable(R.drawable.fish) );

			// Clear user
			mUser = "";
			
			// Clear password
            mPassword = "";

			// Set up the login form.
			mUserView = (EditText) findViewById(R.id.user);
			mUserView.setText(mUser);

			mPasswordView = (EditText) findViewById(R.id.password);
			mPasswordView.setText(mPassword);
			mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
				{
					// The IME login action or a hardware Enter (reported as IME_NULL) on the
					// password field submits the form the same way the button does.
					if (id == R.id.login || id == EditorInfo.IME_NULL)
					{
						attemptLogin();
						return true;
					}
					return false;
				}
			});

			mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
			findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					InoReaderApp.changeColor();
					attemptLogin();
				}
			});

			findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Intent iPass = new Intent(context, PassScreen.class);
					startActivity(iPass);
				}
			});

			// Rebuilt on every creation, with a transparent window background so that only the
			// inflated content is visible.
			progress = new Dialog(this, android.R.style.Theme_Black);

			View v = LayoutInflater.from(this).inflate(R.layout.remove_border, null);
			progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progress.setContentView(v);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The task is cancelled only when the activity is really going away, not when it is
		// destroyed for a configuration change.
		if (mAuthTask != null && isFinishing()) mAuthTask.cancel(true);

		if (BootstrapActivity.bootstrap_running)
		{
			// Records which configuration changes caused this destroy, so they can be checked when
			// the screen is created again.
			oldConfigInt = getChangingConfigurations();
		}
	}

	@Override
	public void onPause()
	{
		// Cleared here and set in onResume, so the app-wide pointer names only the activity that
		// is in the foreground.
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
		// Back finishes this screen rather than passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) { finish(); return true; }

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes a single line, "Key=" followed by userKey and the platform line separator, into the
	 * private file named by BootstrapActivity.filename and replaces any earlier contents. Returns
	 * true only if the open, the writes and the close all succeed; any exception is printed and
	 * yields false.
	 */
	boolean SaveUserData()
	{
		boolean ret = false;

		FileOutputStream fOut;

		String NL = System.getProperty("line.separator");
		
		try
		{
		    fOut = openFileOutput(BootstrapActivity.filename, MODE_PRIVATE);

		    fOut.write(new String("Key=").getBytes());
		    fOut.write(BootstrapActivity.userKey.getBytes());
		    fOut.write(NL.getBytes());
		    fOut.close();

		    ret = true;
		}
		catch (Exception e) { e.printStackTrace(); }

		return ret;
	}

    /**
     * Shows a modal alert with a warning icon and one close button; because it is not cancelable,
     * back or an outside tap cannot dismiss it.
     */
    void AlertDlgMessage(String ErrType, String Msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ErrType)
        		.setMessage(Msg)
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setCancelable(false)
               .setNegativeButton(R.string.about_close, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
               });
        
      AlertDialog alert = builder.create();
      alert.show();
    }

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (missing fields), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin()
	{
		// A request is already pending, so this tap is ignored.
		if (mAuthTask != null) return;
		mAuthResult = "";

		// Reset errors.
		mUserView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mUser = mUserView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check that a password was entered.
		if (TextUtils.isEmpty(mPassword))
		{
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check that a user was entered.
		if (TextUtils.isEmpty(mUser))
		{
			mUserView.setError(getString(R.string.error_field_required));
			focusView = mUserView;
			cancel = true;
		}

		// The password is checked before the user field, so when both are empty focusView ends up
		// as the user field and the topmost error receives focus.
		if (cancel)
		{
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		}
		else
		{
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.login_form).getWindowToken(), 0);

			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			mLoginStatusMessageView.setText(R.string.login_signing_in);

            progress.show();

            // The task is stored before execute, so any later tap hits the guard at the top of
            // this method.
            mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Posts Email and Passwd as a UTF-8 form. Any reply, including a rejection, counts as
		 * success here; only encoding or transport failures return false, with mAuthResult set to
		 * "ERROR".
		 */
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("https://www.inoreader.com/accounts/ClientLogin");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Email", mUser));
				nameValuePairs.add(new BasicNameValuePair("Passwd", mPassword));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				mAuthResult = EntityUtils.toString(httpEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mAuthResult = "ERROR";
				return false;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mAuthResult = "ERROR";
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				mAuthResult = "ERROR";
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			String tmpStr, tmpKey, tmpVal;

			// Cleared first so that a new attempt is allowed whatever the outcome.
			mAuthTask = null;
			progress.dismiss();

			if (success == true)
			{
				// A reply without "Auth=" is treated as rejected credentials; a failed transfer
				// goes to the connection-problem branch further down.
				if (mAuthResult.contains("Auth="))
				{
					String NL = System.getProperty("line.separator");
					HashMap<String, String> paramsHashMap = new HashMap<String, String>();

					// Drop the trailing line break of the response
					tmpStr = mAuthResult.substring(0, mAuthResult.length() - 1);

					// Each line is split on "=" into a key and a value. For a reply "SID=a",
					// "LSID=b", "Auth=c" on separate lines, the map ends as {SID=a, LSID=b,
					// Auth=c}, and c becomes the user key.
					StringTokenizer st = new StringTokenizer(tmpStr, NL);
					while (st.hasMoreTokens())
					{
						String strToken = st.nextToken();

						StringTokenizer stParam = new StringTokenizer(strToken, "=");
						tmpKey = stParam.nextToken();
						tmpVal = stParam.nextToken();

						paramsHashMap.put(tmpKey, tmpVal);
					}

					// Stored in the shared static field so that SaveUserData and BootstrapActivity
					// can read it.
					BootstrapActivity.userKey = paramsHashMap.get("Auth").toString();

					paramsHashMap.clear();

					// Saving user Data, GAUTH KEY
					SaveUserData();
					// After the key is saved, the credentials are wiped from both the static
					// fields and the form.
					mUser = "";
					mUserView.setText(mUser);
					mPassword = "";
					mPasswordView.setText(mPassword);

					// Continue activation ...
					Intent iAdded = new Intent(context, BootstrapActivity.class);
					// BootstrapActivity continues the activation with the stored key.
					startActivity(iAdded);
				}
				else
				{
					AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_user_password));
					// The error is placed on the password field, and that field gets focus for a
					// retry.
					mPasswordView.setError(getString(R.string.error_incorrect_password));
					mPasswordView.requestFocus();
				}
			}
			else
			{
                AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_server_connection_problem));
			}
		}

		@Override
		protected void onCancelled()
		{
			// Releases the guard so that the user can try again after a cancellation.
			mAuthTask = null;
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

		// Stop is reported only while the bootstrap runs, whereas start is reported whenever
		// analytics is enabled.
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
