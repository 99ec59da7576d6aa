/*
 * Shows the entry screen with two choices, browsing without an account or signing in, and sizes
 * its layout by device type and screen density before any tap is handled. onCreate sets the theme
 * and locale, fills the static margin fields, scales the tiled wave image, and then wires the two
 * click handlers that start the discovery or sign-in screens. The margin fields are static, so
 * values chosen in one creation carry into the next. On each return, onResume picks one of four
 * actions: show an expired-login message, finish, start the app, or reopen sign-in. That choice
 * reads flags held on BootstrapActivity and the static subscribeMe.
 */
package com.obroto.inoreader.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.phone.AddFeeds;
import com.obroto.inoreader.tablet.TabDisc;

public class FirstScreen extends Activity {
    private static final String TAG = "INOREADER_LOGIN";
    /**
     * Static reference to the most recently created instance. dpToPx and the dialog builders read
     * it, so onCreate must set it before the first dpToPx call.
     */
    public static Context context = null;
    /**
     * Set in onDestroy to the configuration-change mask of the destroyed instance, but only while
     * the bootstrap flag is set.
     */
    public static int     oldConfigInt = 0;
    /**
     * True from a tap on the browse row until the next onResume clears it.
     */
    public static boolean anonimDiscover = false;
    /**
     * Layout offsets in dp, converted by dpToPx. Being static, they keep whatever an earlier
     * onCreate set. The tablet branch changes only margin_top and right_margin_fish, and unlisted
     * densities change none of them.
     */
    static int            margin_left = 60; // DPI different
    static int            margin_top = 121;
    static int            top_text = 15;
    static int            right_margin_fish = 23;
    /**
     * When set, the next onResume that reaches its last branch clears it and opens SecondScreen.
     */
    public static boolean subscribeMe = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.e("LOG_INOREADER", "... LOGIN RECREATE ...");
        // Theme and locale are applied before setContentView inflates the layout, so the views
        // pick up this theme and the configured locale's strings.
        if (BootstrapActivity.bootstrap_running)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                setTheme(android.R.style.Theme_Light_NoTitleBar);
            else
                setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
            // Works on a copy of the current configuration, changing only its locale before
            // pushing it back to the resources.
            Configuration c = new Configuration(getResources().getConfiguration());
            c.locale = InoReaderApp.settings.getLocale();
            //Update the config
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());
        }
        // Passing null means no saved view state is restored, so the screen is rebuilt from
        // scratch each time.
        super.onCreate(null);
        FirstScreen.context = this;
        
        // Default tile built from the unscaled wave image; tablets replace it below with a copy
        // scaled to a dimension resource.
        BitmapDrawable TileMe=new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.drawable.wave));
        ImageView wavy=null;
        ImageView fishy=null;
        if(BootstrapActivity.isTabletDevice(FirstScreen.context))
        {
            // Tablets may rotate, so the landscape branch below re-picks margins and wave width on
            // each creation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            margin_top = 121;
            right_margin_fish = 35;
            TileMe = resizeBitmap((int)getResources().getDimension(R.dimen.wave_width_portrait));
            
            // In landscape the rows move up to 30 dp from the top, and the wider landscape wave
            // replaces the portrait one.
            if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
            {
                margin_top = 30;
                TileMe = resizeBitmap((int)getResources().getDimension(R.dimen.wave_width_landscape));
            }
        }
        else{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        // Unlisted densities reach default and keep the earlier static values, e.g. 60, 121
	        // and 15 on a first run.
	        switch(metrics.densityDpi){
	            case DisplayMetrics.DENSITY_LOW:
	                margin_left = 20;
	                margin_top = 40;
	                top_text = 5;
	                break;
	            case DisplayMetrics.DENSITY_MEDIUM:
	                margin_left = 20;
	                margin_top = 40;
	                top_text = 5;
	                break;                
	            case DisplayMetrics.DENSITY_HIGH:
	                margin_left = 40;
	                margin_top = 50;
	                top_text = 8;
	                break;
	            case DisplayMetrics.DENSITY_XHIGH:
	                margin_left = 60;
	                margin_top = 121;
	                top_text = 10;
	                break;
	            case DisplayMetrics.DENSITY_XXHIGH:
	                margin_left = 60;
	                margin_top = 121;
	                top_text = 10;
	                break;
	                
	            default:
	                break;
	        }
        }
        
        setContentView(R.layout.first_screen);
        // The layout is still inflated here. The zero transitions around finish suppress the
        // closing animation.
        if(!BootstrapActivity.bootstrap_running) {
            Log.i("LOG_INOREADER", "LoginActivity: BOOTSTRAP NOT RUNNING. FINISHING ...");
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
        }
        else {
            // Repeats the tile horizontally across the wave view, whose height is then set to 184
            // dp.
            TileMe.setTileModeX(Shader.TileMode.REPEAT);
            wavy=(ImageView)findViewById(R.id.waves);
            FrameLayout.LayoutParams wave_params = (FrameLayout.LayoutParams)wavy.getLayoutParams();
            wave_params.height = dpToPx(184);
            wavy.setLayoutParams(wave_params);
            wavy.setBackgroundDrawable(TileMe);
            
            fishy=(ImageView)findViewById(R.id.fish);
            FrameLayout.LayoutParams fish_params = (FrameLayout.LayoutParams)fishy.getLayoutParams();
            fishy.setImageDrawable(getResources().getDrawable(R.drawable.fish));
            // The fish is offset from the right and bottom edges, e.g. 35 dp from the right on
            // tablets and 23 dp by default.
            fish_params.setMargins(0, 0, dpToPx(right_margin_fish), dpToPx(35));
            fishy.setLayoutParams(fish_params);
            
            LinearLayout llDive = (LinearLayout)findViewById(R.id.llDive);
            RelativeLayout.LayoutParams llDive_params = (RelativeLayout.LayoutParams)llDive.getLayoutParams();;
            llDive_params.setMargins(dpToPx(margin_left), dpToPx(margin_top), 0, 0);
            llDive.setLayoutParams(llDive_params);
            
            LinearLayout lLLogin = (LinearLayout)findViewById(R.id.llLogin);
            RelativeLayout.LayoutParams llLogin_params = (RelativeLayout.LayoutParams)lLLogin.getLayoutParams();;
            // The sign-in row sits 127 dp below the browse row's top. At high density margin_top
            // is 50, giving 177 dp, which at density 1.5 is (int)(265.5+0.5) = 266 px.
            llLogin_params.setMargins(dpToPx(margin_left), dpToPx(margin_top+127), 0, 0);
            lLLogin.setLayoutParams(llLogin_params);
            
            TextView dive = (TextView) findViewById(R.id.tvDive);
            LinearLayout.LayoutParams dive_params = (LinearLayout.LayoutParams)dive.getLayoutParams();;
            dive_params.setMargins(0, dpToPx(top_text), 0, 0);
            dive.setLayoutParams(dive_params);
            
            TextView sign_here = (TextView) findViewById(R.id.textViewlogin);
            LinearLayout.LayoutParams sign_params = (LinearLayout.LayoutParams)sign_here.getLayoutParams();;
            sign_params.setMargins(0, dpToPx(top_text), 0, 0);
            sign_here.setLayoutParams(sign_params);
            
            findViewById(R.id.llDive).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// When offline, only an informational dialog appears and nothing is started.
                	if(!FirstScreen.this.isOnline()){
                		AlertDialog.Builder builder = new AlertDialog.Builder(FirstScreen.context);
                		builder.setTitle(R.string.articles_message);
                		builder.setMessage(R.string.articles_available_online_mode);
                		builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                			}
                		});
                		AlertDialog ad = builder.create();
                		ad.show();
                	}else{
                		// The label is dimmed to half-alpha black as tap feedback, and onResume
                		// restores it. The tablet check then picks TabDisc or AddFeeds and updates
                		// isTablet to match.
                		InoReaderApp.defaultColor();
                		FirstScreen.anonimDiscover = true;
                		TextView tv = (TextView)findViewById(R.id.tvDive);
                		tv.setTextColor(Color.argb(128, 0, 0, 0));
                		if(BootstrapActivity.isTabletDevice(FirstScreen.context)) {
                			BootstrapActivity.isTablet = true;
                			Intent theIntent = new Intent(FirstScreen.context, TabDisc.class);
                			FirstScreen.this.startActivity(theIntent);
                		}
                		else {
                			BootstrapActivity.isTablet = false;
                			Intent theIntent = new Intent(FirstScreen.context, AddFeeds.class);
                			FirstScreen.this.startActivity(theIntent);
                		}
                	}
                }
            });
            
            findViewById(R.id.llLogin).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	TextView tv = (TextView)findViewById(R.id.textViewlogin);
                	tv.setTextColor(Color.argb(128, 0, 0, 0));

                	// Warn when the "Don't keep activities" developer option is on
                	if(Settings.System.getInt(getContentResolver(), android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                	    AlertDialog.Builder builder = new AlertDialog.Builder(FirstScreen.context);
                	    builder.setTitle(R.string.articles_message);
                	    builder.setMessage(R.string.articles_do_not_keep_activity);
                	    builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                		    public void onClick(DialogInterface dialog, int id) {
                			    // OK opens the system developer settings screen and then ends the
                			    // whole process through System.exit.
                			    Intent localIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                			    localIntent.setFlags(0x40000000);
                			    FirstScreen.this.startActivity(localIntent);
                			    System.exit(0);
                		    }
                	    });
                	
                	    AlertDialog alert3 = builder.create();
                	    alert3.show();
                	}
                    Intent theIntent = new Intent(FirstScreen.context, SecondScreen.class);
                    FirstScreen.this.startActivity(theIntent);
                }
            });
        }
    }
    
    /**
     * Scales the wave bitmap to the given pixel width and a fixed height of 184 pixels,
     * independent of density. The result replaces the default tile in onCreate.
     */
    public BitmapDrawable resizeBitmap(int width) {
        Drawable dr = getResources().getDrawable(R.drawable.wave);
        Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
        BitmapDrawable TileMe=new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, 184, true));
        return TileMe;
       }
    
    /**
     * Converts dp to pixels, rounding to nearest. For example, 35 dp at density 1.5 is 52.5+0.5 =
     * 53.0, cast to 53. Metrics come through the static context, so this needs onCreate to have
     * set it.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = FirstScreen.context.getResources().getDisplayMetrics();

        return (int) (dp * displayMetrics.density + 0.5);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The change mask is recorded only while the bootstrap flag is set; otherwise oldConfigInt
        // keeps its previous value.
        if(BootstrapActivity.bootstrap_running)
        {
            oldConfigInt = getChangingConfigurations();
        }
    }
    
    @Override
    public void onPause()
    {
        // Cleared here and set again in onResume, so it points at this activity only while it is
        // in the foreground.
        InoReaderApp.currentActivity = null;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is consumed (returns true) in every branch below, while other keys fall through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            int val = Settings.System.getInt(getContentResolver(), 
                                             android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            // With the developer option on, back shows the same settings dialog as the sign-in row
            // instead of exiting.
            if(val == 1)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(FirstScreen.context);
                builder.setTitle(R.string.articles_message);
                builder.setMessage(R.string.articles_do_not_keep_activity);
                builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                        localIntent.setFlags(0x40000000);
                        FirstScreen.this.startActivity(localIntent);
                        System.exit(0);
                    }
                });
            
                AlertDialog alert3 = builder.create();
                alert3.show();
            }
            else
            {
                // exit_application is also checked in onResume, so if this activity is resumed
                // again after the flag is set it finishes at once.
                if (InoReaderApp.settings.GetConfirmOnExit()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.articles_confirm);
                    builder.setMessage(R.string.login_exit_question);
                    builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            BootstrapActivity.exit_application = true;
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else {
                    BootstrapActivity.exit_application = true;
                    finish();
                }
            }

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Shows a modal alert with a single close button. setCancelable(false) means back or an
     * outside tap cannot dismiss it.
     */
    void AlertDlgMessage(String __title, String __message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FirstScreen.context);
        builder.setTitle(__title)
                .setMessage(__message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton(R.string.about_close,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });		
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        Log.v(TAG, "Start");
        // Analytics start and stop are both gated on the same settings flag. Stop is additionally
        // reported only while the bootstrap flag is set.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
            EasyTracker.getInstance().activityStart(this);
        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        if(BootstrapActivity.bootstrap_running)
        {
            Log.v(TAG, "Stop");
            if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
                EasyTracker.getInstance().activityStop(this);
            }
        }
    }
    
    @Override
    public void onResume()
    {   
        super.onResume();
        // Undoes state left by an earlier tap: the anonymous flag and the half-alpha labels.
        FirstScreen.anonimDiscover = false;
    	TextView tv = (TextView)findViewById(R.id.tvDive);
    	tv.setTextColor(Color.BLACK);
    	tv = (TextView)findViewById(R.id.textViewlogin);
    	tv.setTextColor(Color.BLACK);
        Log.i("LOG_INOREADER", "Login activity resumed");
        InoReaderApp.currentActivity = this;
        InoReaderApp.changeColor();
        // Only the first true condition acts, in this order: the expired-login message (its flag
        // is reset after showing), a pending exit, stored user data (which starts the app), then a
        // pending subscribe request.
        if (BootstrapActivity.expiredAuth) {
            AlertDlgMessage(getResources().getString(R.string.error_message),
                            getResources().getString(R.string.login_token_expired));
            BootstrapActivity.expiredAuth = false;
        }
        else if (BootstrapActivity.exit_application) {
            finish();
        }
        else if (BootstrapActivity.LoadUserData()) {
            BootstrapActivity.startApp();
        }
        else if (subscribeMe)
        {
            subscribeMe = false;
            Intent theIntent = new Intent(FirstScreen.context, SecondScreen.class);
            FirstScreen.this.startActivity(theIntent);
        }
    }
    /**
     * Online means an active network exists and is connected or connecting. The null test
     * short-circuits before the second getActiveNetworkInfo call.
     */
    boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = cm.getActiveNetworkInfo() != null;
            ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    return ret;
    }
}
