/*
 * Runs the sign-in screen, which offers three routes: a username button that opens either a login
 * or a registration screen, Google sign-in and Facebook sign-in. For Google, syncGoogleAccount
 * picks an account and GoogleTokenTask fetches an OAuth token in the background. For Facebook,
 * loginToFacebook authorizes through the SDK and saves the token in preferences. Both routes then
 * call authServer, which starts UserLoginTask to post the token and service name to the account
 * server, parse the returned "Auth=" value into the user key, write it to a private file and
 * finish. Static fields (mService, the login flags, gToken, fToken, mAuthResult) carry state
 * between listeners, background tasks, onActivityResult and onResume, so the flag set by the
 * tapped button decides each later branch. When the bootstrap flag is off, the activity finishes
 * as soon as it is created.
 */
package com.obroto.inoreader.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SecondScreen extends Activity {

    /**
     * Full-screen busy dialog built in onCreate; shown when a token request or Facebook
     * authorization starts, and dismissed in onPause, in task results and in the Facebook failure
     * callbacks.
     */
    public static Dialog progress;
    /**
     * Set to this activity in onCreate; dpToPx, AlertDlgMessage and isGooglePlayServiceAvailable
     * read resources and build dialogs through it.
     */
    public static Context context = null;
    /**
     * Written in onDestroy with the configuration-change bits of the destroyed instance; nothing
     * in this class reads it.
     */
    public static int oldConfigInt = 0;
    /**
     * Google OAuth token stored by GoogleTokenTask.onPostExecute; it is sent as the Token field
     * and invalidated and cleared in onResume when access is revoked.
     */
    public static String gToken = "";
    /**
     * Facebook access token copied from the SDK in authServer; authServer starts the server login
     * only while this is non-null.
     */
    public static String fToken = "";
    /**
     * Either "google" or "facebook", set by the tapped button and posted as the Service form
     * field.
     */
    public static String mService = "";
    /**
     * Raw response body from the login post, or "ERROR" when the request threw.
     */
    public static String mAuthResult = "";
    public static boolean googleLogin = false;
    public static boolean facebookLogin = false;
    /**
     * Read in onResume to decide whether to invalidate the Google token or log out of Facebook; it
     * is never assigned in this class.
     */
    public static boolean revokeAccess = false;
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * When non-empty after a successful login, a subscribe request is sent for this value and the
     * field is then reset to "".
     */
    public static String anonimSubscriptonUrl = "";
    /**
     * Row index picked in the multi-account dialog; reset to -1 each time the dialog opens, so
     * pressing OK without tapping a row does nothing.
     */
    static int selected = -1;
    private static final String TAG = "INOREADER_LOGIN";  // Tag for LogCat
    /**
     * Used when the Google consent screen from UserRecoverableAuthException is started; a
     * RESULT_OK return retries the token fetch.
     */
    private static final int OUR_REQUEST_CODE = 45678;   // REQUEST CODE for start activityForResult
    /**
     * Passed to the Play services error dialog; any return with this code retries the token fetch.
     */
    private static final int REQUEST_CODE_PLAYSERVICES = 87654; // REQUEST CODE for start activityForResult
    public AccountManager mAccountManager;

    /**
     * Holds the running login task; cleared when the task finishes or is cancelled.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Toggled by the tvFree label: true sends the main button to LoginScreen, false to
     * RegistrationActivity.
     */
    boolean signIn = true;
    /**
     * Google account chosen for the token request; onActivityResult reuses it to retry after
     * consent or a Play services fix.
     */
    String accName = "";
    public View mLoginFormView;
    private Facebook facebook;
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Assigned only in loginToFacebook and logoutFromFacebook; holds the Facebook access_token and
     * access_expires entries.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor editor;
    /**
     * Distance in dp by which the fish image overhangs the right edge: 12 on phones, 4 on tablets.
     */
    int right_margin_fish = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("LOG_INOREADER", "... LOGIN RECREATE ...");
        // Theme and locale are applied before super.onCreate and setContentView so the layout
        // inflates with them; the locale comes from the app settings, not the system.
        if (BootstrapActivity.bootstrap_running) {
            if (Build.VERSION.SDK_INT < 11) setTheme(android.R.style.Theme_Light_NoTitleBar);
            else setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = InoReaderApp.settings.getLocale();
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        // Passing null discards saved state, so after a recreation the views are rebuilt from
        // scratch rather than restored.
        super.onCreate(null);

        setContentView(R.layout.layout_second);

        // Without a running bootstrap the screen closes immediately; overriding the transition on
        // both sides of finish() suppresses the open and close animations.
        if (!BootstrapActivity.bootstrap_running) {
            Log.i("LOG_INOREADER", "LoginActivity: BOOTSTRAP NOT RUNNING. FINISHING ...");
            overridePendingTransition(0,0);
            finish();
            overridePendingTransition(0,0);
        }
        else {
            context = this;

            // Tablets may rotate freely, while phones are locked to portrait.
            if (BootstrapActivity.isTabletDevice(context)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            mLoginFormView = findViewById(R.id.login_form);

            //facebook
            facebook = new Facebook(APP_ID);
            mAsyncRunner = new AsyncFacebookRunner(facebook);


            //TileMode align:
            BitmapDrawable TileMe = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.wave));

            if (BootstrapActivity.isTabletDevice(context)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                right_margin_fish = 4;
                TileMe = resizeBitmap((int) getResources().getDimension(R.dimen.wave_width_portrait));
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The portrait-width bitmap is built first and replaced when the device is in
                    // landscape, so the last assignment wins.
                    TileMe = resizeBitmap((int) getResources().getDimension(R.dimen.wave_width_landscape));
                }
            }

            // Tiling only along X repeats the wave strip across the full width of the view.
            TileMe.setTileModeX(Shader.TileMode.REPEAT);
            ImageView wavy = (ImageView) findViewById(R.id.waves);
            wavy.setBackgroundDrawable(TileMe);

            ImageView fishy = (ImageView) findViewById(R.id.fish);
            fishy.setImageDrawable(getResources().getDrawable(R.drawable.fish));
            LayoutParams layoutParamsFish = (LayoutParams) fishy.getLayoutParams();
            // A negative right margin pushes the fish past the right edge; for example, 12 dp at
            // density 2.0 gives dpToPx 24, so the margin is -24 px.
            layoutParamsFish.setMargins(0, 0, -dpToPx(right_margin_fish), 0);
            fishy.setLayoutParams(layoutParamsFish);


            // Sign in with username
            findViewById(R.id.sign_in_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (signIn) {
                        Intent intent = new Intent(context, LoginScreen.class);
                        SecondScreen.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, RegistrationActivity.class);
                        SecondScreen.this.startActivity(intent);
                    }
                }
            });

            // Sign in with google
            findViewById(R.id.sign_in_google).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.v(TAG, "Tapped sign in");
                            // The service name and flags are set before syncGoogleAccount because
                            // authServer, UserLoginTask and onActivityResult all branch on them
                            // later.
                            mService = "google";
                            googleLogin = true;
                            facebookLogin = false;
                            InoReaderApp.changeColor();
                            SecondScreen.this.syncGoogleAccount();
                        }


                    }
            );


            // Sign in with facebook
            findViewById(R.id.sign_in_facebook).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.v(TAG, "Tapped sign in");
                            // Same flag setup as the Google button, but for the Facebook route;
                            // loginToFacebook's result comes back through onActivityResult.
                            mService = "facebook";
                            facebookLogin = true;
                            googleLogin = false;
                            InoReaderApp.changeColor();
                            SecondScreen.this.loginToFacebook();
                        }


                    }
            );


            findViewById(R.id.tvFree).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap swaps the texts of the two labels and flips signIn, so the
                            // main button's target always matches the label shown on sign_in.
                            if (signIn) {
                                signIn = false;
                                ((TextView) findViewById(R.id.sign_in)).setText(getString(R.string.free_account));
                                ((TextView) findViewById(R.id.tvFree)).setText(getString(R.string.sign_in));

                            } else {

                                signIn = true;
                                ((TextView) findViewById(R.id.sign_in)).setText(getString(R.string.sign_in));
                                ((TextView) findViewById(R.id.tvFree)).setText(getString(R.string.free_account));


                            }
                        }


                    }
            );


            // Black full-screen theme with a transparent window background and no title, so only
            // the remove_border layout is visible over the screen.
            progress = new Dialog(this, android.R.style.Theme_Black);


            View view = LayoutInflater.from(this).inflate(R.layout.remove_border, null);

            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progress.setContentView(view);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records why this instance is being destroyed, such as a rotation, while the bootstrap is
        // active.
        if (BootstrapActivity.bootstrap_running) oldConfigInt = getChangingConfigurations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the reference that onResume sets, and hides the busy dialog so it does not
        // outlive the visible screen.
        InoReaderApp.currentActivity = null;
        progress.dismiss();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;

        // Back finishes the screen and consumes the event; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }

    /**
     * Overwrites the private file named by BootstrapActivity.filename with one line, "Key="
     * followed by the user key and the system line separator. Returns true only if every write and
     * the close succeed; any exception is logged and the method returns false. The finally block
     * closes the stream again, which covers the case where an exception skipped the first close;
     * closing an already closed stream has no effect.
     */
    boolean SaveUserData() {

        boolean result = false;

        String data; // for data to write
        String NL = System.getProperty("line.separator"); // newline
        FileOutputStream fOut = null; // output stream
        try {
            fOut = openFileOutput(BootstrapActivity.filename, MODE_PRIVATE);

            data = new String("Key=");
            fOut.write(data.getBytes());
            fOut.write(BootstrapActivity.userKey.getBytes());
            fOut.write(NL.getBytes()); // Write the newline character
            fOut.close();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Converts density-independent pixels to pixels and rounds to the nearest integer by adding
     * 0.5 before truncating; for example, 4 dp at density 1.5 gives 6.0 + 0.5, which is 6.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }

    /**
     * Scales the wave bitmap to the requested width and a fixed height of 184 px, with filtering
     * on, and wraps it as a drawable that the caller can tile.
     */
    public BitmapDrawable resizeBitmap(int width) {
        Drawable originalImage = getResources().getDrawable(R.drawable.wave);
        Bitmap bitmap = ((BitmapDrawable) originalImage).getBitmap();
        BitmapDrawable TileMe = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, 184, true));

        return TileMe;
    }


    /**
     * Shows a modal alert with a warning icon; it cannot be cancelled with Back, so only the close
     * button dismisses it.
     */
    void AlertDlgMessage(String header, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SecondScreen.context);
        builder.setTitle(header)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton(R.string.about_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    // Start Google Analytics
    @Override
    protected void onStart() {
        super.onStart();

        Log.v(TAG, "Start");

        // Analytics tracking starts only when the user has enabled it in settings.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
            EasyTracker.getInstance().activityStart(this);
        }

    }


    // Stop Google Analytics
    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors onStart, but the stop call also requires the bootstrap to be running.
        if (BootstrapActivity.bootstrap_running) {
            Log.v(TAG, "Stop");

            if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
                EasyTracker.getInstance().activityStop(this);
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// Auth on server


    public void authServer() {

        Log.v(TAG, "Connected. Yay!");
        if (SecondScreen.mService == "google") {
            SecondScreen.googleLogin = true;
            SecondScreen.facebookLogin = false;

        } else if (SecondScreen.mService == "facebook") {
            SecondScreen.facebookLogin = true;
            SecondScreen.googleLogin = false;
            SecondScreen.fToken = facebook.getAccessToken();
        }

        if (fToken != null) {
            mAuthTask = new UserLoginTask();
            mAuthTask.execute((Void) null);
        } else {
            facebook.setAccessToken(mPrefs.getString("access_token", null));
            fToken = facebook.getAccessToken();

        }

    }


    /**
     * Posts the token and service name as a UTF-8 form to the account server's ClientLogin
     * endpoint and keeps the response body in mAuthResult. Any received response counts as success
     * here, whatever its status; only thrown encoding, protocol or I/O errors return false and set
     * mAuthResult to "ERROR". If neither login flag is set, an empty form is posted.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {


            String url = "https://www.inoreader.com/accounts/ClientLogin";
            try {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if (SecondScreen.googleLogin) {
                    nameValuePairs.add(new BasicNameValuePair("Token", SecondScreen.gToken));
                    nameValuePairs.add(new BasicNameValuePair("Service", SecondScreen.mService));
                } else if (SecondScreen.facebookLogin) {
                    nameValuePairs.add(new BasicNameValuePair("Token", SecondScreen.fToken));
                    nameValuePairs.add(new BasicNameValuePair("Service", SecondScreen.mService));
                }

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                // Get the response from the server.
                HttpEntity entity = response.getEntity();

                SecondScreen.mAuthResult = EntityUtils.toString(entity);

                return true;

            } catch (UnsupportedEncodingException e) {

                SecondScreen.mAuthResult = "ERROR";

                e.printStackTrace();
            } catch (ClientProtocolException e) {

                SecondScreen.mAuthResult = "ERROR";

                e.printStackTrace();
            } catch (IOException e) {

                SecondScreen.mAuthResult = "ERROR";

                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The task reference and busy dialog are cleared first, so every outcome below starts
            // with the screen usable again.
            mAuthTask = null;
            progress.dismiss();

            if (success) {

                // Only a body containing "Auth=" counts as a granted login; any other body leads
                // to a failure alert whose text depends on which login flag is set.
                if (SecondScreen.mAuthResult.contains("Auth=")) {

                    String NL = System.getProperty("line.separator"); // newline

                    HashMap<String, String> map = new HashMap<String, String>();

                    // The last character is "\n" so we're taking only substring without the last character.
                    int pos = SecondScreen.mAuthResult.length() - 1;
                    String foo2 = SecondScreen.mAuthResult.substring(0, pos); // we do not process last character "\n"

                    StringTokenizer lines = new StringTokenizer(foo2, NL);
                    while (lines.hasMoreTokens()) {
                        String thisToken = lines.nextToken();

                        StringTokenizer parts = new StringTokenizer(thisToken, "=");
                        map.put(parts.nextToken(), parts.nextToken());

                    }

                    BootstrapActivity.userKey = map.get("Auth").toString();

                    map.clear();

                    // The key is written to storage before the screen closes; the boolean result
                    // is not checked.
                    SaveUserData();

                    // execute webservice if login came from viewer
                    if (!anonimSubscriptonUrl.equals("")) {

                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("ac", "subscribe"));
                        params.add(new BasicNameValuePair("s", anonimSubscriptonUrl));
                        MessageToServer.SendEditSubscriptionToServer(params, "");
                        anonimSubscriptonUrl = "";
                    }


                    // exit
                    SecondScreen.this.finish();



                } else {
                    if (SecondScreen.googleLogin) {
                        AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_signing_in_google_failed));
                    } else if (SecondScreen.facebookLogin) {
                        AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_signing_in_facebook_failed));
                    } else {
                        AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_user_password));
                    }
                }


            } else {
                // False from doInBackground means the request itself failed, which gets a
                // connection-problem message separate from a refused login.
                AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_server_connection_problem));

            }


        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

    /**
     * Shows the busy dialog, restores any saved token and expiry into the SDK (a null token or a
     * zero expiry is skipped), then starts authorization with email and publish_stream
     * permissions. The SDK completes its flow through onActivityResult. onComplete saves the new
     * token and expiry to preferences before calling authServer; every failure or cancel callback
     * only hides the busy dialog.
     */
    public void loginToFacebook() {
        progress.show();

        mPrefs = getPreferences(MODE_PRIVATE);
        String access_token = mPrefs.getString("access_token", null);
        long expires = mPrefs.getLong("access_expires", 0);

        if (access_token != null) {
            facebook.setAccessToken(access_token);

        }

        if (expires != 0) {
            facebook.setAccessExpires(expires);
        }


        facebook.authorize(this, new String[]{"email", "publish_stream"}, new DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("access_token", facebook.getAccessToken());
                editor.putLong("access_expires", facebook.getAccessExpires());
                editor.commit();


                authServer();
            }

            @Override
            public void onFacebookError(FacebookError fberror) {
                progress.dismiss();

                Log.d("checkerror", "res1 - " + fberror.toString());
            }

            @Override
            public void onError(DialogError e) {
                progress.dismiss();

            }

            @Override
            public void onCancel() {
                progress.dismiss();

            }
        });

    }

    /**
     * Removes the stored Facebook id, email, token and expiry from the activity's preferences
     * through one editor committed twice, then asks the SDK to log out asynchronously; the logout
     * callbacks take no action.
     */
    public void logoutFromFacebook() {
        mPrefs = getPreferences(MODE_PRIVATE);
        editor = mPrefs.edit();
        editor.remove("FacebookId");
        editor.remove("EmailId");
        editor.commit();

        editor.remove("access_token");
        editor.remove("access_expires");
        editor.commit();


        mAsyncRunner.logout(this, new RequestListener() {
            @Override
            public void onComplete(String response, Object state) {
                boolean logged = Boolean.parseBoolean(response);
                if (logged) {


                }
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {

            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {

            }

            @Override
            public void onIOException(IOException e, Object state) {

            }

            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("LOG_INOREADER", "Login activity resumed");
        // Registers this screen as the current activity, and shows the expired-token alert once by
        // clearing the flag after showing it.
        InoReaderApp.currentActivity = this;

        if (BootstrapActivity.expiredAuth) {
            AlertDlgMessage(getResources().getString(R.string.error_message), getResources().getString(R.string.login_token_expired));
            BootstrapActivity.expiredAuth = false;
        }

        // Revocation only acts on a non-empty token. For Google, the cached token is invalidated
        // so the next getToken call fetches a new one, and the flag and token are reset. For
        // Facebook, logoutFromFacebook clears the stored session.
        if (googleLogin && revokeAccess) {
            Log.i("LOG_INOREADER", "Revoke access");
            if (gToken != null && !gToken.equals("")) {
                GoogleAuthUtil.invalidateToken(context, gToken);
                googleLogin = false;
                gToken = "";
            }
        } else if (facebookLogin && revokeAccess) {
            Log.i("LOG_INOREADER", "Revoke access");
            if (fToken != null && !fToken.equals("")) {
                logoutFromFacebook();
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    ////////////// Check internet connection
    boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        boolean connected = false;
        if (cm.getActiveNetworkInfo() != null) {
            connected = true;
        } else {
            connected = false;
        }
        if (connected && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            connected = true;
        } else {
            connected = false;
        }

        return connected;
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // While the Facebook route is active, every result goes to the SDK regardless of request
        // code, with the busy dialog shown again during its processing.
        if (facebookLogin) {
            progress.show();
            facebook.authorizeCallback(requestCode, responseCode, intent);
        } else if (googleLogin) {

            Log.v(TAG, "ActivityResult: " + Integer.toString(requestCode) + ":" + Integer.toString(responseCode));
            // A granted consent screen retries the token fetch for the same account; a refusal
            // leaves the screen idle, since GoogleTokenTask already dismissed the busy dialog.
            if (requestCode == OUR_REQUEST_CODE && responseCode == RESULT_OK) {
                try {
                    if (accName != null) {
                        if (!accName.equals("")) {
                            progress.show();
                            new GoogleTokenTask(accName).execute();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (requestCode == OUR_REQUEST_CODE && responseCode != RESULT_OK) {
                // Authorisation was not granted; nothing to do.
            } else if (requestCode == REQUEST_CODE_PLAYSERVICES) {
                Log.v(TAG, "ActivityResult  start GoogleTokenTask");

                try {
                    if (accName != null) {
                        if (!accName.equals("")) {
                            progress.show();
                            new GoogleTokenTask(accName).execute();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// Auth for google account
    public void syncGoogleAccount() {

        if (isOnline()) {
            mAccountManager = AccountManager.get(this);

            Account[] accounts = mAccountManager.getAccountsByType("com.google");

            if (accounts.length > 0) {
                if (accounts.length == 1) {
                    accName = accounts[0].name;

                    if (isGooglePlayServiceAvailable()) {

                        progress.show();

                        new GoogleTokenTask(accName).execute();
                    }

                } else {
                    selected = -1;

                    // Names are copied in account order, so a list position maps straight to the
                    // same index in accNames.
                    final String[] accNames = new String[accounts.length];
                    for (int i = 0; i < accNames.length; i++) {
                        accNames[i] = accounts[i].name;
                    }


                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    final ListView listAccount = new ListView(this);

                    ArrayAdapter<String> adapter_folders = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, accNames) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            return view;
                        }
                    };

                    listAccount.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listAccount.setAdapter(adapter_folders);


                    listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selected = position;
                        }
                    });

                    alert.setView(listAccount);

                    alert.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* Cancelled. */
                        }
                    });

                    alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Tapping the second row sets selected to 1, so OK uses accNames[1];
                            // with no tap, selected stays -1 and nothing happens.
                            if (selected > -1) {
                                accName = accNames[selected];
                                if (isGooglePlayServiceAvailable()) {
                                    progress.show();
                                    new GoogleTokenTask(accName).execute();
                                }
                            }
                        }
                    });

                    AlertDialog dialog = alert.create();
                    dialog.show();
                }


            } else {
                Boast toast = Boast.makeText(this, "No Google Account Sync!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Boast toast = Boast.makeText(this, "No Network Service!", Toast.LENGTH_SHORT);
            toast.show();

        }
    }


    /////////////// Getting google token

    boolean isGooglePlayServiceAvailable() {
        boolean available = true;
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());

            if (resultCode == ConnectionResult.SERVICE_MISSING ||
                    resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                    resultCode == ConnectionResult.SERVICE_DISABLED) {

                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUEST_CODE_PLAYSERVICES);
                if (dialog != null) {

                    dialog.show();

                }
                available = false;
            }
        } catch (Exception err) {
            Log.e(TAG, "getErrorDialog: " + err.toString());
            available = false;
        }
        return available;
    }


    /**
     * Fetches a Google OAuth token for one account name, asking for profile and email access. The
     * scope string is the "oauth2:" prefix followed by space-separated scopes.
     */
    public class GoogleTokenTask extends AsyncTask<String, Void, String> {

        String mEmail; // Account name passed to getToken()
        String mScope = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

        public GoogleTokenTask(String _email) {

            this.mEmail = _email;
        }


        @Override
        protected String doInBackground(String... params) {

            String token = null;

            try {
                // getToken blocks on the network, which is why it runs in doInBackground. When the
                // user must grant consent, the consent activity is started with OUR_REQUEST_CODE
                // and the token stays null. Every other failure is only logged, and null is
                // returned.
                token = GoogleAuthUtil.getToken(SecondScreen.this, mEmail, mScope);
            } catch (GooglePlayServicesAvailabilityException gpsae) {
                Log.e(TAG, "GooglePlayServices.apk is either old, disabled, or not present: " + gpsae.toString());
            } catch (UserRecoverableAuthException ure) {

                Log.e(TAG, "UserRecoverableAuthException: " + ure.toString());

                startActivityForResult(ure.getIntent(), OUR_REQUEST_CODE);

            } catch (GoogleAuthException gae) {
                Log.e(TAG, "Unrecoverable error: " + gae.toString());
            } catch (IOException eio) {
                Log.e(TAG, "GoogleTokenTask IO: " + eio.toString());
            } catch (Exception e) {
                Log.e(TAG, "GoogleTokenTask: " + e.toString());

            }


            return token;
        }


        @Override
        protected void onCancelled() {


        }

        // When this is returned, you have the token
        @Override
        protected void onPostExecute(final String token) {
            // A token is stored and passed on through authServer; null, including the consent
            // case, just hides the busy dialog until onActivityResult retries.
            if (token != null) {
                SecondScreen.gToken = token;
                authServer();
            } else {
                progress.dismiss();
            }

        }


    }

}
