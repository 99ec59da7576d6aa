/*
 * Shows the paid-upgrade screen. onCreate applies the saved language and colors the window bars.
 * It then fills a fixed list of feature rows, an optional server promo and a pending-payment
 * notice. Last, it creates a shared billing client and starts its connection. Colors come from
 * ThemeColors tables indexed by the theme read when the activity object is built. Clicks on the
 * close icon, terms, payment notice and both policy links all go to UpgradeLinkClickListener with
 * distinct indexes. On tablets the content padding is computed from the display size at creation
 * and again on each configuration change, while phones are locked to portrait. onResume closes the
 * screen whenever the network is down.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Vector;

import unnamed.ActivityInsetsListener;
import unnamed.TopicHolder;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.MultiTaskHandler;
import unnamed.ReviewPrompt;
import unnamed.ThemeColors;
import unnamed.UpgradeLinkClickListener;
import unnamed.ViewUtils2;

public class UpgradeActivity extends AppCompatActivity {

	/**
	 * Set to this activity once onCreate passes the saved-state check; the billing client builder
	 * is created from it.
	 */
	public   UpgradeActivity         activityRef = null;

	/**
	 * Read once when the activity object is constructed, so views colored through this index keep
	 * that theme for the life of this screen.
	 */
	public final int  themeIndex = ThemeColors.currentTheme;
	
	public static final int DEFAULT_INDEX = 0;

	public final Vector items = new Vector();
		
	/**
	 * Set to GONE in onCreate just before billing starts.
	 */
	public  ProgressBar loadingProgress; // progress bar shown while loading products
	/**
	 * Only the tablet path changes its padding, through updatePadding.
	 */
	public  RelativeLayout  contentLayout; // content layout

	
	@Override
	public final void attachBaseContext(Context context)
	{
		// The context is wrapped with the stored language only when that setting has at least one
		// character; otherwise the incoming context is passed on unchanged.
		super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(context, InoReaderApp.settings.language) : context );
	}

	/****************************************************************
	 * Method: onConfigurationChanged
	 ****************************************************************/
	@Override
	public final void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Tablets may rotate, so the padding is recomputed for the new display size and
		// orientation; phones stay in portrait and keep their layout padding.
		if ( InoReaderApp.isTablet )
		{
			updatePadding();
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		//forcing language
		Configuration conf = new Configuration(getResources().getConfiguration());
		// The locale is set before super.onCreate and setContentView, so the inflated layout and
		// every string lookup below use the app language.
		conf.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		ReviewPrompt.reportSessionUpsell("upgrade screen");

        // When the activity is recreated from saved state, the app is sent back through its
        // bootstrap path instead of rebuilding this screen. Any exception from that call is
        // ignored, and the rest of onCreate is skipped either way.
        if (savedInstanceState != null){
            try{
                InoReaderApp.restartToBootstrap(this);
            }catch (Exception e){
            }
            return;
        }

		Window window = getWindow();
		// Below API 35 the status bar gets the opaque divider color. The light-status flag is
		// cleared before the theme's own flags are added, so a flag left from an earlier state
		// does not carry over.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ThemeColors.dividerColors[this.themeIndex]);
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
			uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			uiOptions |= ThemeColors.systemUiFlags[ThemeColors.currentTheme];
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} else {
			// From API 35 on, both bars take the primary color and the content is laid out under
			// them.
			window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
			window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

			int uiOptions;
			// Theme 0 asks for dark icons on both the status and navigation bars; other themes
			// leave both light flags off.
			if( ThemeColors.currentTheme==0 ){
				uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			} else {
				uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);

			// Because layout extends under the bars on this path, the content view gets
			// ActivityInsetsListener to receive the window insets.
			findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 26));
		}
        // The decor background uses the primary color, so any area behind the bars or outside the
        // content shows the theme color.
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[this.themeIndex]);

		if ( InoReaderApp.isTablet )
			this.setRequestedOrientation( android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			this.setRequestedOrientation( android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		this.activityRef = this; 

		this.contentLayout = (RelativeLayout)this.findViewById(R.id.rl_content); // content layout
		// contentLayout is assigned just above, and it must be, since updatePadding writes its
		// padding into that view.
		if ( InoReaderApp.isTablet )
		{
			updatePadding();
		}
	
		((ImageView)this.findViewById(R.id.image_background)).setImageResource(ThemeColors.closeDrawableIds[this.themeIndex]);
		
		((RelativeLayout)this.findViewById( R.id.top_action_bar)).setBackgroundColor( ThemeColors.surfaceColors[this.themeIndex] );

		((ImageView)this.findViewById(R.id.image_close)).setColorFilter( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_title)).setTextColor(ThemeColors.surfaceTextColors[this.themeIndex]);
		((TextView)this.findViewById(R.id.text_terms)).setTextColor(ThemeColors.surfaceTextColors[this.themeIndex]);

		((ImageView)this.findViewById(R.id.image_close)).setOnClickListener(new UpgradeLinkClickListener(this, 0));
		((TextView)this.findViewById(R.id.text_terms)).setOnClickListener(new UpgradeLinkClickListener(this, 1));

		// Three stops of the surface color at alpha 0, 0.5 and 1 give a top-to-bottom fade from
		// transparent to solid surface color across this strip.
		LinearLayout l = (LinearLayout)this.findViewById(R.id.ll_gradient);
		int [] colors = new int[3];
		colors[0] = ThemeColors.withAlpha(ThemeColors.surfaceColors[themeIndex], 0F);
		colors[1] = ThemeColors.withAlpha(ThemeColors.surfaceColors[themeIndex], 0.5F);
		colors[2] = ThemeColors.withAlpha(ThemeColors.surfaceColors[themeIndex], 1F);
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradientDrawable.setCornerRadius(0f);
		l.setBackground(gradientDrawable);

		((RelativeLayout)this.findViewById(R.id.rl_upgrade)).setBackgroundColor(ThemeColors.surfaceColors[this.themeIndex] );
		
		// server message if there is
		TextView serverMsg = (TextView)this.findViewById( R.id.text_server_msg);
		// The promo is shown only when an account exists and its text is non-empty; otherwise the
		// view is set to GONE and takes no space.
		if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.promoText != null && InoReaderApp.appState.account.promoText.length() > 0)
		{
			serverMsg.setText(InoReaderApp.appState.account.promoText);
			// Each server color string is applied only when it has characters. Color.parseColor
			// throws IllegalArgumentException for a string it cannot parse.
			if ( InoReaderApp.appState.account.promoColor.length() > 0 ) serverMsg.setTextColor(Color.parseColor(InoReaderApp.appState.account.promoColor));
			if ( InoReaderApp.appState.account.promoBgColor.length() > 0 ) serverMsg.setBackgroundColor(Color.parseColor(InoReaderApp.appState.account.promoBgColor));
		}
		else
			serverMsg.setVisibility(View.GONE); // hide if no message
		// end of server message

		((TextView)this.findViewById(R.id.text_features_title)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );

		// subscription limit
		int numFeeds = -1;
		((ImageView)this.findViewById(R.id.image_feature_0)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_0)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );

		// numFeeds stays -1 when there is no account or when the limit string is not an integer;
		// for example, "abc" raises NumberFormatException and leaves -1.
		if ( InoReaderApp.appState.account != null )
		{
			try
			{
				numFeeds = Integer.parseInt(InoReaderApp.appState.account.subscriptionsLimitPro);
			}
			catch (NumberFormatException nfe)
			{
				
			}
		}

		
		// Zero means no limit and shows the unlimited text with a fixed count. A positive value
		// such as "500" shows the limit text with the raw string. A negative value, including the
		// -1 default, hides the whole row.
		if ( InoReaderApp.appState.account != null && numFeeds >= 0 )
		{
			if ( numFeeds == 0 )
			{
				((TextView)this.findViewById(R.id.text_feature_0)).setText(String.format(this.getResources().getString( R.string.upgrade_unlimited_subscriptions), "2500"));
			}
			else
			{
				((TextView)this.findViewById(R.id.text_feature_0)).setText(String.format(this.getResources().getString(R.string.upgrade_feauture_0), InoReaderApp.appState.account.subscriptionsLimitPro));
			}
		}
		else // keep it hidden that section
		{
			((TextView)this.findViewById(R.id.text_feature_0)).setText("");
			// The row container is hidden, not just the text, so the icon and its space go too.
			LinearLayout ll = (LinearLayout)this.findViewById(R.id.ll_feature_0);
			ll.setVisibility( View.GONE );
		}
		// end of subscription limit

		((ImageView)this.findViewById(R.id.image_feature_1)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_1)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_1)).setText( this.getResources().getString( R.string.upgrade_feauture_1) );

		((ImageView)this.findViewById(R.id.image_feature_2)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_2)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_2)).setText( this.getResources().getString( R.string.upgrade_feauture_2) );

		((ImageView)this.findViewById(R.id.image_feature_3)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_3)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_3)).setText( this.getResources().getString( R.string.upgrade_feauture_3) );

		((ImageView)this.findViewById(R.id.image_feature_4)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_4)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_4)).setText( this.getResources().getString( R.string.upgrade_feauture_4) );

		((ImageView)this.findViewById(R.id.image_feature_5)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_5)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_5)).setText( this.getResources().getString( R.string.upgrade_feauture_5) );

		((ImageView)this.findViewById(R.id.image_feature_6)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_6)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_6)).setText( this.getResources().getString( R.string.upgrade_feauture_6) );

		((ImageView)this.findViewById(R.id.image_feature_7)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_7)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_7)).setText( this.getResources().getString( R.string.text_powerful_automation) );
		
		((ImageView)this.findViewById(R.id.image_feature_8)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_8)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_8)).setText( this.getResources().getString( R.string.text_remove_or_allow) );

		((ImageView)this.findViewById(R.id.image_feature_9)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_9)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_9)).setText( this.getResources().getString( R.string.text_remove_identical_content_with) );
		
		((ImageView)this.findViewById(R.id.image_feature_10)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_10)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_10)).setText( this.getResources().getString( R.string.text_become_an_active_reader) );

		((ImageView)this.findViewById(R.id.image_feature_11)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_11)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_11)).setText( this.getResources().getString( R.string.text_listen_your_feeds) );
		
		((ImageView)this.findViewById(R.id.image_feature_12)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_12)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_12)).setText( this.getResources().getString( R.string.upgrade_feauture_12) );

		((ImageView)this.findViewById(R.id.image_feature_13)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_13)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_13)).setText( this.getResources().getString( R.string.upgrade_feauture_13) );

		((ImageView)this.findViewById(R.id.image_feature_14)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_14)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_14)).setText( this.getResources().getString( R.string.upgrade_feauture_14) );

		((ImageView)this.findViewById(R.id.image_feature_15)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_15)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_15)).setText( this.getResources().getString( R.string.upgrade_feauture_15) );

		((ImageView)this.findViewById(R.id.image_feature_16)).setColorFilter( ThemeColors.linkColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_16)).setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );
		((TextView)this.findViewById(R.id.text_feature_16)).setText( "Newsreader Intelligence" );

		//pending purchase notification
		TextView txtPayment = (TextView)this.findViewById(R.id.txt_payment);
        // The notice appears only when the database reports at least one pending purchase.
        if (InoReaderApp.database.getPendingPurchases().size() > 0){

            txtPayment.setVisibility(View.VISIBLE);
            GradientDrawable gd = new GradientDrawable();
            float [] radius = new float[1];
            // The helper tints the drawable with the link color, and its float result for 5.0F
            // becomes the corner radius.
            radius[0] = ViewUtils2.tintDrawableAndMeasure( ThemeColors.linkColors[ThemeColors.currentTheme], gd, 5.0F);
            gd.setCornerRadius(radius[0]);
            txtPayment.setBackground( gd );
            txtPayment.setTextColor( ThemeColors.mutedColors[this.themeIndex] );

            String strPayment = "";

            // The three sentences are joined with single spaces, so the span offsets below are
            // measured on the joined string.
            strPayment += this.getString(R.string.text_we_are_currently_processing) + " ";
            strPayment += this.getString(R.string.text_check_back_here) + " ";
            strPayment += this.getString(R.string.text_you_can_contact_us);

            SpannableString spanstrPayment = new SpannableString(strPayment);

            // indexOf returns -1 when the localized text does not contain the support address
            // literal, and then no span is added. Otherwise the span covers exactly that literal's
            // length.
            int position = strPayment.indexOf("support@newsreader.example");
            if( position >= 0 )
            {
                spanstrPayment.setSpan(
                        new ForegroundColorSpan( ThemeColors.linkColors[ThemeColors.currentTheme] ),
                        position,
                        position + "support@newsreader.example".length(),
                        0);
            }
            txtPayment.setText(spanstrPayment);
            // A click anywhere in the notice goes to listener index 2.
            txtPayment.setOnClickListener(new UpgradeLinkClickListener(this, 2));
        } else {
            txtPayment.setVisibility(View.GONE);
        }

		//subscription terms
        TextView txtPayTerms = (TextView)this.findViewById(R.id.txt_payment_terms);
        txtPayTerms.setTextColor(ThemeColors.surfaceTextColors[this.themeIndex]);

        // The underline runs from 0 to the string's length, so the whole label is underlined.
        SpannableString spanstrPayTerms = new SpannableString( getResources().getString(R.string.subscription_payment_terms));
        spanstrPayTerms.setSpan(new UnderlineSpan(), 0, spanstrPayTerms.length(), 0);
        txtPayTerms.setText( spanstrPayTerms );
        txtPayTerms.setOnClickListener(new UpgradeLinkClickListener( this, 3 ));

        //privacy policy
        TextView txtPrivacyPolicy = (TextView)this.findViewById(R.id.txt_privacy_policy);
        txtPrivacyPolicy.setTextColor( ThemeColors.surfaceTextColors[this.themeIndex] );

        SpannableString spanstrPP = new SpannableString( getResources().getString(R.string.settings_privacy_policy) );
        spanstrPP.setSpan(new UnderlineSpan(), 0, spanstrPP.length(), 0);
        txtPrivacyPolicy.setText( spanstrPP );
        txtPrivacyPolicy.setOnClickListener( new UpgradeLinkClickListener(this, 4) );


		// The progress bar starts hidden, and nothing in this class shows it again.
		this.loadingProgress = (ProgressBar)this.findViewById(R.id.pb_load_products);
		this.loadingProgress.setVisibility( View.GONE );

		// init billing
		BillingClient.Builder billingClientBuilder = null;
		// Purchase updates from the new client are delivered to this handler, which is given this
		// activity.
		MultiTaskHandler billingHandler = new MultiTaskHandler(20,this);

		// The client is built from this activity and stored in the static
		// InoReaderApp.billingClient before startConnection, so other classes reach it through
		// that field. TopicHolder(12, this) receives the connection state.
		billingClientBuilder = BillingClient.newBuilder( this.activityRef );
		billingClientBuilder.setListener( billingHandler );

		// Pending purchases are enabled on the builder, so purchases whose payment has not yet
		// completed can be reported.
		billingClientBuilder.enablePendingPurchases();

		// building of BillingClient and starting to make it connected
		(InoReaderApp.billingClient = billingClientBuilder.build()).startConnection( new TopicHolder(12, this) );
	}

	@Override
	public final boolean onCreateOptionsMenu( Menu menu )
	{
		// Returns true without adding any items; the log line only records the call.
		Logger2.log( "NEWSREADER", "UpgradeActivity onCreateOptionsMenu" );
		
		return (true);
	}

	@Override
	public final boolean onPrepareOptionsMenu( Menu menu )
	{
		return( true );
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
        // android.R.id.home is the action bar's up arrow; it closes this screen and consumes the
        // event.
        switch (item.getItemId()) {
        case android.R.id.home: // this one for back arrow on ActionBar
            finish();
            return true;
		default:
		    return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public final boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// The HOME key-down is consumed, so only the matching key-up below acts on it.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, android.view.KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			// The key-up starts the home screen through an ACTION_MAIN intent with CATEGORY_HOME,
			// and this activity is not finished.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// The screen view is tracked only when the analytics setting is on.
		if( InoReaderApp.settings.enableGoogleAnalytics )
			((InoReaderApp)this.getApplication()).trackScreenView("Upgrade Screen");

		// This runs on every resume, so losing the connection while the app is away closes the
		// screen on return.
		if (!InoReaderApp.isNetworkConnected())
			finish();
	}
	
	public final void updatePadding()
	{
  		// Uses the full display metrics from the application context, not the size of any view.
  		WindowManager windowManager = (WindowManager)InoReaderApp.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        
        int padH;
        int padV;
        // Taking the min and max means the result does not depend on which side the display
        // reports as width.
        int minWidthHeight = Math.min(width, height);
        int maxWidthHeight = Math.max(width, height);
    	// Landscape example at 2560 by 1600: padH = 2560 / 4 = 640 and padV = 1600 / 12 = 133
    	// after integer division.
    	if (InoReaderApp.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		padH = maxWidthHeight / 4;
    		padV = minWidthHeight / 12;
    	}
    	else
    	{
    		// Portrait example at 1600 by 2560: padH and padV are both 1600 / 4 = 400.
    		padH = minWidthHeight / 4;
    		padV = padH;
    	}
    	// Left and right share padH; top and bottom share padV.
    	contentLayout.setPadding(padH, padV, padH, padV);
	}
}
