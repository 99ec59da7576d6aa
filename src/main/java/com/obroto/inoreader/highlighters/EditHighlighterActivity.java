/*
 * Edits one highlighter, received as a JSON string in the "highlighter" intent extra, with fields
 * for its name, description, one of ten colors, and a list of terms that each carry a
 * case-sensitivity toggle. onCreate themes the window and action bar, parses the JSON into the
 * shared highlighter object, fills the text fields, tags the ten color buttons and inflates one
 * term row per JSON term through addTerm. The click, focus and editor listeners are each given
 * this activity and a numeric code. The highlighter object, termViews and colorButtons are the
 * state that addTerm, updateSaveButtonState and updateColorSelection read and change. A delete
 * menu item is offered only when the parsed id is positive.
 */
package com.obroto.inoreader.highlighters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import unnamed.AppUtils2;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.Callback;
import unnamed.HighlighterClickListener;
import unnamed.DialogClickListener2;
import unnamed.EditorActionListener;
import unnamed.ActivityInsetsListener;
import unnamed.ErrorLogger;
import unnamed.FocusChangeListener;
import unnamed.ItemTouchHandler;
import unnamed.LocaleWrapper;
import unnamed.TouchDispatcher;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public class EditHighlighterActivity extends AppCompatActivity implements Callback {

	/**
	 * Set to this in onCreate and used wherever a Context or owner must be passed, such as the
	 * listeners, the inflater and the dialog builder.
	 */
	public EditHighlighterActivity activity;
	/**
	 * Raw Vector of the ten color LinearLayouts; index i holds the button tagged i + 1, and
	 * updateColorSelection reads exactly ten entries.
	 */
	public final Vector colorButtons = new Vector();
	public HighlighterClickListener colorClickListener;
	public final static int INITIAL_ZERO = 0;
	public Toolbar toolbar;
	/**
	 * One inflated item_term row per term, kept in the same order as the rows appear in
	 * scrollContent.
	 */
	public final Vector< View > termViews = new Vector();
	public FocusChangeListener termFocusListener;
	public EditorActionListener termEditorListener;
	public TextView addNewView;
	public Button saveButton;
	/**
	 * Parsed from the intent extra in onCreate; updateColorSelection and the delete dialog read it
	 * again later.
	 */
	public JSONObject highlighter;
	/**
	 * True only when the parsed id is above zero, so an id of 0 or a missing id counts as a new
	 * highlighter and no delete item is shown.
	 */
	public boolean editing;
	public ScrollView scrollView;
	public LinearLayout scrollContent;



	@Override
	public final void attachBaseContext(Context newBase) {
		Context localeWrappedContext = newBase;
		final String locale = InoReaderApp.settings.language;
		// An empty language setting leaves the base context unwrapped, so the system locale
		// applies.
		if ( locale.length() > 0 ) {

			// wrap the context
			localeWrappedContext = LocaleWrapper.wrap(newBase, locale);
		}
		super.attachBaseContext(localeWrappedContext);
	}


	//==============================================================================
	//
	//  Life Cycle
	//
	@Override
	public final void onCreate( Bundle savedInstanceState ){

		// The settings locale is also pushed into the resources before setContentView, so strings
		// in the inflated layout resolve in that language.
		Configuration config = new Configuration( getResources().getConfiguration() );
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration( config, getResources().getDisplayMetrics() );


		activity = this;

		// setTheme must run before super.onCreate and setContentView, or the dialog-style theme
		// for tablets would not take effect.
		if ( InoReaderApp.isTablet ) {
			setTheme(R.style.full_screen_dialog_activity);
		}
		else {
			setTheme(R.style.AppThemeNoActionBar);
		}
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_edit_highlighter );


		////////////////TOOLBAR///////////////////////////////
		Window window = getWindow();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);


			int visibility = getWindow().getDecorView().getSystemUiVisibility();
			// The light status bar bit is cleared before the theme flags are ORed in, so a flag
			// left over from a light theme does not carry into a dark one.
			visibility = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(visibility | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
			getWindow().setNavigationBarColor(0xFF000000);
		}
		else {
			getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
			getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

			// These flags let content draw under the system bars.
			int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			// Theme 0 asks for light system bars, which makes the platform draw dark icons over
			// them.
			if (ThemeColors.currentTheme == 0) {
				uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			}
			getWindow().getDecorView().setSystemUiVisibility(uiFlags);

			final View activityRootView = findViewById(android.R.id.content);
			// From Android 15 the content draws under the system bars, so the insets listener is
			// attached to the content root with code 6.
			activityRootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 6) );
		}
		//////////////

		window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

		///////////////////////////////////////////////////////////////////////////////////
		//
		//	read startup data
		//
		String s = getIntent().getStringExtra("highlighter");
		// highlighter is assigned before getLong runs, so if "id" is missing the object stays
		// usable and editing stays false.
		try {highlighter = new JSONObject(s); editing = highlighter.getLong("id") > 0;} catch (JSONException e) {}

		///////////////////////////////////////////////////////////////////////////////////
		//
		//		retrieve widgets and activate their listeners
		//
		toolbar = findViewById(R.id.toolbar);
		toolbar.setOnTouchListener(new ItemTouchHandler(2, this));

		setSupportActionBar(toolbar);

		ActionBar ah = getSupportActionBar();
		ah.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
		ah.setElevation(0);
		ah.setDisplayHomeAsUpEnabled(true);
		try {
			// mutate() keeps the tint on this copy only, not on the drawable state shared through
			// resources; any failure leaves the default arrow.
			Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);

			upArrow.mutate().setColorFilter(
					ThemeColors.secondaryColors[ThemeColors.currentTheme],
					PorterDuff.Mode.SRC_IN);
			ah.setHomeAsUpIndicator(upArrow);
		} catch (Exception ex) {}
		final android.text.SpannableString title = new android.text.SpannableString( getString(R.string.text_highlighters) );
		title.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, title.length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ah.setTitle( title );

		String name = "";
		String description = "";
		// Both values start empty; if "name" is missing the throw also skips "description", so
		// both fields stay empty.
		try {
			name = highlighter.getString("name");
			description = highlighter.getString("description");
		} catch (JSONException e) {}

		scrollView = findViewById(R.id.sv_highlighter);
		scrollContent = findViewById(R.id.ll_scroll_content);
		scrollView.setOnTouchListener(new TouchDispatcher(6, this));

		((EditText) findViewById(R.id.etName)).setText(name);
		((EditText) findViewById(R.id.etDescription)).setText(description);
		((EditText) findViewById(R.id.etDescription)).setHint(getString(R.string.text_1128) + "(" + getString(R.string.text_1132) + ")");

		//---- Colors
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_1));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_2));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_3));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_4));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_5));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_6));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_7));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_8));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_9));
		colorButtons.add((LinearLayout) findViewById(R.id.but_color_10));
		colorClickListener = new HighlighterClickListener(activity, 0);

		// Tags run from 1 to 10 to match color_id values, e.g. but_color_3 sits at index 2 with
		// tag 3.
		for ( int count = INITIAL_ZERO; count < colorButtons.size(); count++ ){

			final LinearLayout v= (LinearLayout) colorButtons.get(count);
			v.setTag(count + 1);
			v.setOnClickListener(colorClickListener);
		}

		//---- Terms
		termFocusListener= new FocusChangeListener(1, this);
		termEditorListener = new EditorActionListener(3, this);

		// A missing "terms" array adds no rows. A malformed entry still adds an empty,
		// case-insensitive row, and any nonzero case_sensitive value turns the toggle on.
		try {
			JSONArray termsArray = highlighter.getJSONArray("terms");
			for ( int count = INITIAL_ZERO; count < termsArray.length(); count++ ){
				String term = "";
				boolean cs = false;
				try {
					JSONObject termJson = termsArray.getJSONObject(count);
					term = termJson.getString("term");
					try { cs = termJson.getInt("case_sensitive") != 0; } catch (JSONException e) { }
				} catch (JSONException e) {}
				addTerm(term, cs);
			}

		} catch (JSONException e) {}

		addNewView = (TextView) findViewById(R.id.button_add_new);
		addNewView.setOnClickListener(new HighlighterClickListener(activity, 1));

		saveButton = (Button) findViewById(R.id.buttonSaveChanges);
		saveButton.setOnClickListener(new HighlighterClickListener(activity, 2));

		//---------------------------------------------------------------------------------------------------
		//----------COLOR
		((RelativeLayout)findViewById(R.id.highlighters_rl)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		((LinearLayout)findViewById(R.id.ll_top_line)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		final GradientDrawable shapeEdit = new GradientDrawable();
		shapeEdit.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shapeEdit, 4));
		((TextView) findViewById(R.id.tvName)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((EditText) findViewById(R.id.etName)).setBackground(shapeEdit);
		((EditText) findViewById(R.id.etName)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((EditText) findViewById(R.id.etName)).setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
		((TextView) findViewById(R.id.tvDescription)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		final GradientDrawable shapeEdit1 = new GradientDrawable();
		shapeEdit1.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shapeEdit1, 4));
		((EditText) findViewById(R.id.etDescription)).setBackground(shapeEdit1);
		((EditText) findViewById(R.id.etDescription)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((EditText) findViewById(R.id.etDescription)).setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
		((EditText) findViewById(R.id.etDescription)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		((TextView) findViewById(R.id.tvColors)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((LinearLayout)findViewById(R.id.ll_terms_line)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		((TextView) findViewById(R.id.tvTerms)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		// Text of the view that adds a new term row.
		addNewView.setText("+ " + getString(R.string.text_1130));
		addNewView.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		final GradientDrawable shapeEdit2 = new GradientDrawable();
		shapeEdit2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shapeEdit2, 5));
		saveButton.setBackground(shapeEdit2);
		saveButton.setText(getString(R.string.text_1134));
		saveButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		// Runs last, because it needs the colorButtons list filled above.
		updateColorSelection();
	}



	@Override
	public final boolean onCreateOptionsMenu( final Menu menu ){

		super.onCreateOptionsMenu( menu );

		// The delete menu is inflated only while editing an existing highlighter.
		if ( editing ) getMenuInflater().inflate( R.menu.menu_highlighter_edit, menu );
		ActionBar ah = getSupportActionBar();
		ah.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
		ah.setDisplayHomeAsUpEnabled(true);
		try {
			Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
			upArrow.mutate().setColorFilter(
					ThemeColors.secondaryColors[ThemeColors.currentTheme],
					PorterDuff.Mode.SRC_IN);
			ah.setHomeAsUpIndicator(upArrow);
		} catch (Exception ex) {}
		// Each menu icon is mutated before tinting so the secondary color does not leak into other
		// users of the same drawable.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem ii = menu.getItem(i);
			Drawable d = ii.getIcon();
			if (d != null) {
				d.mutate().setColorFilter(
						ThemeColors.secondaryColors[ThemeColors.currentTheme],
						PorterDuff.Mode.SRC_IN);
				ii.setIcon(d);
			}
		}
		// This title replaces the one set in onCreate once the menu is built.
		final android.text.SpannableString title = new android.text.SpannableString( getResources().getString(R.string.text_1123) );
		title.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, title.length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ah.setTitle( title );
		return (true);
	}



	/**
	 * Returns true without changes, so the menu built in onCreateOptionsMenu is shown as is.
	 */
	@Override
	public final boolean onPrepareOptionsMenu( final Menu menu ) { return (true); }

	@Override
	public final boolean onKeyDown( int keycode, KeyEvent e ) {


		switch ( keycode ) {

			case KeyEvent.KEYCODE_HOME:		{
				// The Home key is consumed here and brings up the home screen in a new task
				// instead of passing to the default handling.
				final Intent home = new Intent( Intent.ACTION_MAIN );

				home.addCategory( Intent.CATEGORY_HOME );
				home.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( home );
				return (true);
			}
		}
		return( super.onKeyDown( keycode, e ) );
	}


	@Override
	public final boolean onKeyUp( int keycode, KeyEvent e ) {

		switch( keycode ) {
			case KeyEvent.KEYCODE_BACK:		{

				// Back is handled on key-up: the activity finishes with its custom exit animation
				// and the event is consumed.
				finish();
				overridePendingTransition( R.anim.internal_browser_show, R.anim.internal_browser_hide );
				return( true );
			}
		}
		return( super.onKeyUp( keycode, e ) );
	}



	@Override
	public final boolean onOptionsItemSelected( MenuItem item ) {

		// Handle item selection
		switch( item.getItemId() ) {
			case android.R.id.home: {
				// Reuses the Back path; passing a null event works because that branch never reads
				// it.
				onKeyUp(KeyEvent.KEYCODE_BACK, null);
				return (true);
			}
			case R.id.action_delete: {



				// The dialog title is formatted with the highlighter's name, or an empty string if
				// the name is missing.
				String title = "";
				try {title = highlighter.getString("name");} catch (JSONException e) {}
				final AlertDialog.Builder adb;
				adb = new AlertDialog.Builder(activity,ThemeColors.dialogThemes[ThemeColors.currentTheme]);

				adb.setTitle(String.format(getResources().getString(R.string.text_1125), title));
				adb.setMessage(getResources().getString(R.string.text_1126));
				// The confirm action goes to DialogClickListener2 with code 3; the null cancel
				// listener just dismisses the dialog.
				adb.setPositiveButton(getResources().getString(R.string.button_Delete), new DialogClickListener2(3, this));
				adb.setNegativeButton(getResources().getString(R.string.button_Cancel), null);
				adb.show();

				return (true);


			}
		}

		return( super.onOptionsItemSelected( item ) );

	}





	//==============================================================================
	//  Synchronization
	@Override
	public final void scrollToTop() { }

	/**
	 * Both Callback hooks do nothing in this screen.
	 */
	@Override
	public final void onThemeChanged() { }



	//==============================================================================
	//
	//	GUI
	public void showKeyboard( final View v ) {

		try {
			// Below Android 11 the keyboard is forced on through InputMethodManager. From Android
			// 11 on, the insets controller shows the IME only if the view actually took focus.
			if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R)	{
				v.requestFocus();
				v.setEnabled(true);
				final InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
				imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
			}
			else {
				if (v.requestFocus()) {
					final WindowInsetsController siu = v.getWindowInsetsController();
					if (siu != null) siu.show(WindowInsets.Type.ime());
				}
			}
		}
		catch (final Exception e) { ErrorLogger.logError( e, new StringBuilder("showKeyboard exception: "), "INOREADER" ); }
	}




	/**
	 * Builds one themed term row and registers it in termViews and the scroll content. All rows
	 * share the same focus and editor listeners.
	 */
	public final void addTerm(String term, boolean caseSensitive) {


		//-----ADD Term
		View li = LayoutInflater.from(activity).inflate(R.layout.item_term, null);
		final EditText et = li.findViewById(R.id.etTerm);
		final GradientDrawable shapeEdit = new GradientDrawable();
		shapeEdit.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shapeEdit, 4));
		et.setBackground(shapeEdit);
		et.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		et.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
		et.setText(term);
		final JellyToggleButton toggleView = (JellyToggleButton ) ViewUtils2.setTextColorAndFindChildView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], (TextView)li.findViewById(R.id.tv_case_sens), li, R.id.activate_cb);
		toggleView.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
		toggleView.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
		toggleView.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
		toggleView.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
		toggleView.setEnabled(true);
		// Sets the toggle to the stored case-sensitivity state.
		toggleView.setCheckedImmediately(caseSensitive, false);
		((LinearLayout)li.findViewById(R.id.ll_line)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

		et.setOnFocusChangeListener(termFocusListener);
		et.setOnEditorActionListener(termEditorListener);
		// Insertion at childCount - 1 keeps the current last child at the bottom. For example,
		// with 5 children the row goes to index 4 and the old last child moves to index 5.
		termViews.add(li);
		// insert before the last child of the scroll content
		scrollContent.addView( li, scrollContent.getChildCount()-1);



	}


	/**
	 * Drops blank rows that are not focused while always keeping at least one row, then sets the
	 * save button's opacity from the validation result. Only the alpha changes.
	 */
	public final void updateSaveButtonState() {



		//-------------Remove blank terms
		ArrayList<View> rt = new ArrayList<View>();

		// Rows are only collected during the loop and are removed from termViews afterwards, which
		// avoids changing the Vector while iterating it. Each row is detached from its parent at
		// once.
		for (View li : termViews) {
			EditText et = li.findViewById(R.id.etTerm);
			if (!et.hasFocus() && et.getText().toString().trim().length() == 0) {
				// Stops once every row but one has been collected. With three blank unfocused
				// rows, the first two are removed and the third stays.
				if (rt.size() == termViews.size()-1 ) break;
				rt.add(li);
				((ViewGroup) li.getParent()).removeView(li );
			}
		}

		termViews.removeAll(rt);

		//-------Validation
		boolean validated = ((EditText)findViewById(R.id.etName)).getText().toString().trim().length() > 0;
		// The name must be non-blank. Terms are checked only when more than one row is left, so a
		// single blank row still validates.
		if (termViews.size() > 1) {
			for (int count = 0; count < termViews.size(); count++) {
				View li = termViews.get(count);

				// The first failure ends the loop, so validated stays false.
				if (!validated) break;

				validated =  ((EditText) li.findViewById(R.id.etTerm)).getText().toString().trim().length() > 0;
			}
		}


		if ( saveButton != null )
			saveButton.setAlpha( validated ? 1 : 0.5f );
	}



	/**
	 * Marks the color whose 1-based position equals color_id with a ring and a check icon, and
	 * draws the other nine as plain filled swatches. A missing color_id gives 0, which selects
	 * none.
	 */
	public final void updateColorSelection() {

		int colorId = 0;
		try {colorId = highlighter.getInt("color_id");} catch (JSONException e) {}

		// Fixed at 10, matching the ten entries added to colorButtons.
		for ( int count = INITIAL_ZERO; count < 10; count++ ){


			final LinearLayout layout = (LinearLayout) colorButtons.get(count);
			// Matches the String tag "1000" on the swatch ImageView inside each button.
			final ImageView imageView = layout.findViewWithTag("1000");
			final GradientDrawable shape = new GradientDrawable();
			// Example: a color_id of 4 selects index 3, which is the button tagged 4.
			if ( count + 1 == colorId ) {


				// A 3dp margin makes the selected swatch larger than the 8dp-inset unselected
				// ones.
				AppUtils2.setViewMargins(imageView, AppUtils2.dpToPx(3),AppUtils2.dpToPx(3),AppUtils2.dpToPx(3),AppUtils2.dpToPx(3));
				imageView.setBackgroundResource( R.drawable.border_circle);
				// Read back after setBackgroundResource; the cast assumes border_circle inflates
				// to a GradientDrawable.
				final GradientDrawable gdImageView = (GradientDrawable) imageView.getBackground();



				// The helper is given this color's swatch color and the swatch background, and its
				// result becomes the corner radius of the outer ring.
				shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.reactionColors[ThemeColors.currentTheme][count], gdImageView, 22));
				// The ring has no fill, so only its 1dp link-colored stroke shows around the
				// swatch.
				shape.setColor(Color.TRANSPARENT); //Default - Transparent
				shape.setStroke(AppUtils2.dpToPx(1), ThemeColors.linkColors[ThemeColors.currentTheme]);
				layout.setBackground(shape);




				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.ic_check_accent_18dp);
				imageView.setColorFilter( ThemeColors.linkColors[ThemeColors.currentTheme]);




			} else {





				AppUtils2.setViewMargins(imageView, AppUtils2.dpToPx(8), AppUtils2.dpToPx(8), AppUtils2.dpToPx(8), AppUtils2.dpToPx(8));
				imageView.setBackgroundResource(R.drawable.border_circle);
				final GradientDrawable gdImageView = (GradientDrawable) imageView.getBackground();
				// Unselected swatches are filled with their own color from the current theme's
				// row.
				gdImageView.setColor(ThemeColors.reactionColors[ThemeColors.currentTheme][count]);

				// The 2dp stroke is transparent, so no ring appears around unselected buttons.
				shape.setStroke(AppUtils2.dpToPx(2), Color.TRANSPARENT);
				layout.setBackground(shape);

				// Clears any check icon left over from an earlier selection.
				imageView.setImageResource(android.R.color.transparent);

			}



		}




	}








}
