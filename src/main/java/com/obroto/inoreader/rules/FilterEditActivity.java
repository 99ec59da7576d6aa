/*
 * Runs a three-step editor for one feed filter rule: step 1 sets the name and keep-or-remove type,
 * step 2 sets the conditions and how they combine, and step 3 shows a summary with a save button.
 * onCreate picks the rule to edit from the shared app state, styles every fixed view from the
 * current theme colours, and then opens step 1. showStep1, showStep2 and showStep3 each set
 * currentStep, refresh the step circles and rebuild the shared containerLayout, so any of them can
 * be called again at any time. All three read editedFilter, which is the one rule object every
 * step and the conditions adapter share. Clicks, focus, editor actions and layout passes go to
 * small handler objects that are built with this activity and an integer code. showMenu draws the
 * overlay from whatever conditionLabels and conditionStates hold, so those maps must be filled
 * before it is called.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.obroto.inoreader.listviews.InoListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityInsetsListener;
import unnamed.AnimatorListener;
import androidx.appcompat.app.ActionBar;
import unnamed.AppUtils2;
import unnamed.ArticleTextUtils;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ActionTags;
import unnamed.ErrorLogger;
import unnamed.ConditionFilterClickHandler;
import unnamed.ConditionsAdapter;
import unnamed.EditorActionListener;
import unnamed.FilterCondition;
import unnamed.FilterRule;
import unnamed.FocusChangeListener;
import unnamed.GlobalLayoutListener;
import unnamed.FilterTypeClickListener;
import unnamed.Callback;
import unnamed.Logger2;
import unnamed.LocaleWrapper;
import unnamed.MultiRoleHolder;
import unnamed.PopupBuilder;
import unnamed.JsObject;
import unnamed.ThemeColors;
import unnamed.TouchDispatcher;
import unnamed.ViewUtils2;

/**
 * The wizard screen itself, which also serves as the Callback that handler objects report to. Its
 * scrollToTop and onThemeChanged overrides come from that interface.
 */
public class FilterEditActivity extends AppCompatActivity implements Callback {
	   public static final int DEFAULT_MODE=0;

	   /**
	    * Set to this instance at the very start of onCreate. It is the context handed to the label
	    * loader, the conditions adapter and the error popup.
	    */
	   public FilterEditActivity activity;
	   
	   /**
	    * Read from the "subscription_id" intent extra. It is null when the extra is absent, and
	    * nothing in this class dereferences it.
	    */
	   public String subscriptionId;
	   /**
	    * When an existing rule is being edited, this holds that rule's entry in appState.feedTags.
	    * When a new rule is being made it is null, and the toolbar title is chosen from that null
	    * check.
	    */
	   public FilterRule originalFilter;	   
	   /**
	    * The rule that all three steps read and display. Its conditions list is the same list
	    * object given to conditionsAdapter, so any change to that list appears on the next
	    * notifyDataSetChanged.
	    */
	   public FilterRule editedFilter;
	   
	   public Toolbar toolbar;
	   
	   /**
	    * Ranges over 0, 1 and 2 for steps one to three, and it indexes stepLabels. scrollToTop
	    * acts only while it is 1.
	    */
	   public int currentStep=0;
	   /**
	    * The three step circles. updateStepIndicators loops a fixed count of three, so this array
	    * must keep exactly three filled slots.
	    */
	   public final TextView[] stepLabels=new TextView[3];
	   
	   public RelativeLayout rootLayout;
	   public ScrollView scrollContainer;
	   /**
	    * The shared content area. showStep1, showStep3 and the empty-conditions branch of
	    * showStep2 clear it and rebuild it from scratch.
	    */
	   public LinearLayout containerLayout;
	    
	   public Button leftButton,rightButton;
	    
	   /**
	    * The conditions panel. It is visible only in step 2, and only when the rule has at least
	    * one condition.
	    */
	   public LinearLayout conditionsLayout;
	   public Button matchAllButton,matchAnyButton;
	   public JellyToggleButton matchWordsToggle;
	   public InoListView conditionsList;
	   public ConditionsAdapter conditionsAdapter;
	    
	   /**
	    * A full-screen overlay that starts GONE. showMenu fades it in and hideMenu fades it out.
	    */
	   public RelativeLayout menuLayout;
	   public ScrollView menuScroll;
	   public LinearLayout menuContainer;
	    
	   /**
	    * matchClickListener is shared by the match-all button, the match-any button and the
	    * add-condition button, which differ only by their tags. menuClickListener is shared by
	    * every menu row, and each row carries its index as a tag.
	    */
	   public ConditionFilterClickHandler matchClickListener,menuClickListener;
	    
	   /**
	    * The menu row whose check icon is visible. No row has index -1, so -1 shows no check at
	    * all.
	    */
	   public int selectedMenuIndex=-1;
	    
	   /**
	    * LinkedHashMap keeps insertion order, so the key and value lists copied from these maps in
	    * showMenu line up index by index.
	    */
	   public final LinkedHashMap fieldMenuItems=new LinkedHashMap();
	   public final LinkedHashMap operatorMenuItems=new LinkedHashMap();
	   /**
	    * The menu row labels, keyed by the same keys as conditionStates. showMenu makes one row
	    * per entry, in insertion order.
	    */
	   public LinkedHashMap conditionLabels=new LinkedHashMap();
	   /**
	    * Per-key row state. A value equal to "DISABLED" makes showMenu disable that row.
	    */
	   public final LinkedHashMap conditionStates=new LinkedHashMap();
	   
	   public int menuMode;
	   public int conditionIndex;
	    
	   public boolean dirty=false;
		
	/*-------------------------------------------------------------
	override locale
	-------------------------------------------------------------*/
    @Override
    public final void attachBaseContext(Context base) {
    	// When the app language setting has any characters, the base context is wrapped with that
    	// language. Otherwise the system context is used unchanged.
    	super.attachBaseContext(InoReaderApp.settings.language.length()>0?LocaleWrapper.wrap(base,InoReaderApp.settings.language):base);
    }
    
	/*-------------------------------------------------------------
	override locale
	-------------------------------------------------------------*/
	@Override
	public final void onCreate(Bundle savedInstanceState) {		
		// override inoapp lang
		Configuration config = new Configuration(getResources().getConfiguration());
		// The locale is applied to the resources before setContentView and before any getString
		// call, so every label built in onCreate comes out in the chosen language.
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());	
		
		//===================
		activity=this;
		//===================
        
		if(InoReaderApp.isTablet)
		{
			// setTheme has to run before super.onCreate and setContentView for the theme to reach
			// the inflated views. Tablets get one of two full_screen_dialog_activity styles,
			// chosen by the "no_dim" extra, and phones get AppThemeNoActionBar.
			if(getIntent().getBooleanExtra("no_dim",false))
				setTheme(R.style.full_screen_dialog_activity_nodim);
			else
				setTheme(R.style.full_screen_dialog_activity);
		}
		else
			setTheme(R.style.AppThemeNoActionBar);

        // Called only after setTheme so that the chosen style takes effect.
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_filter_edit);
		
		// dynamic colorizer
		Window w = getWindow();
		// On API level 35 and above, both bars take the toolbar colour, and the layout flags let
		// the content draw behind them. ActivityInsetsListener on the content view then handles
		// the insets. Theme index 0 also sets the light status and navigation bar flags, which
		// make the system draw dark bar icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// edge-to-edge: bars take the toolbar color, insets are handled by the content view
			getWindow().setStatusBarColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
			getWindow().setNavigationBarColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
			if(ThemeColors.currentTheme==0)
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			else
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 8));
		} else {
			// On older releases the translucent flag must be cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, or setStatusBarColor has no visible
			// effect.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
			// The light-status flag is cleared first and then the current theme's systemUiFlags
			// entry is OR-ed back in. As a result, the light flag is present only when that entry
			// contains it.
			int flags = getWindow().getDecorView().getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(
					flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
			w.setNavigationBarColor(Color.BLACK);
		}
		// Colours the decor behind all content with the toolbar colour for both branches above.
		w.getDecorView().setBackgroundColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
		
		subscriptionId=getIntent().getStringExtra("subscription_id");
			
		// Edit mode is chosen when appState.maxArticleCount is a valid index into feedTags. For
		// example, with three feedTags, a value of 2 edits the third entry, while 3 or -1 falls
		// through to appState.editedFilter.
		if(InoReaderApp.appState.maxArticleCount >= 0 && InoReaderApp.appState.maxArticleCount <InoReaderApp.appState.feedTags.size())
		{
			originalFilter=InoReaderApp.appState.feedTags.get(InoReaderApp.appState.maxArticleCount);
			// originalFilter refers to the list entry itself, while editedFilter is a separate
			// FilterRule object constructed from that entry.
			editedFilter=new FilterRule(InoReaderApp.appState.feedTags.get(InoReaderApp.appState.maxArticleCount));
		}
		else if(InoReaderApp.appState.editedFilter!=null)
		{
			originalFilter=null;
			// For a new rule the activity works directly on appState.editedFilter. Because it is
			// the same object, changes made here are visible through appState.
			editedFilter=InoReaderApp.appState.editedFilter;
		}
		else
		{
			// With neither a valid index nor a pending rule there is nothing to edit. The return
			// stops onCreate before any later line dereferences the null editedFilter.
			finish();
			return;
		}
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar touches go to a TouchDispatcher built with code 8 and this activity.
        toolbar.setOnTouchListener(new TouchDispatcher(8,this));
        setSupportActionBar(toolbar);
		
        String titleString="";
		// A null originalFilter means a new rule, so the title reads "new filter". Otherwise it
		// reads "edit filter".
		if(originalFilter==null)
		{
			titleString=getString(R.string.text_new_filter);			
		}
		else
			titleString=getString(R.string.text_edit_filter);
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.toolbarColors[ThemeColors.currentTheme]));
		actionBar.setElevation(0.0f);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// The back arrow is mutated before tinting so that the colour filter does not spread to
		// other users of the same drawable. If loading or tinting throws, the default up indicator
		// stays in place.
		try {
			Drawable icon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
			icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme],
					PorterDuff.Mode.SRC_IN);
			actionBar.setHomeAsUpIndicator(icon);
		} catch (Exception e) {
		}
		
		// A single span over the whole title, from index 0 to its length, colours it with the
		// theme's secondary colour.
		SpannableString s = new SpannableString(titleString);
		s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(),
			Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// Update the action bar title with the colored title
		actionBar.setTitle(s);	
		
		// Labels are loaded before the adapter and the menus are created, since those show label
		// text.
		InoReaderApp.appState.loadLabels(activity);
		
		// Two handlers are shared across many views. Code 6 serves the match and add buttons, and
		// code 0 serves the menu rows.
		matchClickListener=new ConditionFilterClickHandler(this,6);
		menuClickListener=new ConditionFilterClickHandler(this,0);
        
		rootLayout=(RelativeLayout)findViewById(R.id.filter_edit_rl);
		// Each layout pass of the root layout reports to a GlobalLayoutListener built with code 6.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(6,this));
			
        stepLabels[0]=(TextView)findViewById(R.id.tv_step_1);
		stepLabels[1]=(TextView)findViewById(R.id.tv_step_2);
		stepLabels[2]=(TextView)findViewById(R.id.tv_step_3);
		leftButton=(Button)findViewById(R.id.button_left);
		rightButton=(Button)findViewById(R.id.button_right);
		scrollContainer=(ScrollView)findViewById(R.id.scroll_container);
		containerLayout=(LinearLayout)findViewById(R.id.ll_container);
		conditionsLayout=(LinearLayout)findViewById(R.id.ll_conditions);
		matchAllButton=(Button)findViewById(R.id.button_match_all);
		matchAnyButton=(Button)findViewById(R.id.button_match_any);
		matchWordsToggle=(JellyToggleButton)findViewById(R.id.match_words_cb);
		conditionsList=(InoListView)findViewById(R.id.list_conditions);
		
		// The adapter is bound to editedFilter.conditions, so it must be created after
		// editedFilter has been resolved above.
		conditionsAdapter=new ConditionsAdapter(activity,editedFilter.conditions);
		conditionsList.setAdapter(conditionsAdapter);
        
		menuLayout=(RelativeLayout)findViewById(R.id.filter_menu_rl);
		menuScroll=(ScrollView)findViewById(R.id.scroll_menu);
		menuContainer=(LinearLayout)findViewById(R.id.ll_menu_container);
		
		// Taps on the background areas go to separate handlers, code 1 for the root and code 2 for
		// the content container.
		rootLayout.setOnClickListener(new ConditionFilterClickHandler(this,1));
		containerLayout.setOnClickListener(new ConditionFilterClickHandler(this,2));
		rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((LinearLayout)findViewById(R.id.steps_line_ll)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        
        // The menu starts hidden. showMenu tests for VISIBLE to decide whether to fade it in.
        menuLayout.setVisibility(View.GONE);
        menuLayout.setBackgroundColor(ThemeColors.overlayColors[ThemeColors.currentTheme]);
        
        GradientDrawable menuStyle=new GradientDrawable();
        // The value returned by ViewUtils2.tintDrawableAndMeasure for this colour, drawable and 5F
        // becomes the corner radius of the menu background.
        menuStyle.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], menuStyle, 5F));
        menuScroll.setBackground(menuStyle);
		// Clipping to the outline makes the scrolled menu rows follow the rounded corners of the
		// background.
		menuScroll.setClipToOutline(true);
        
        menuLayout.setOnClickListener(new ConditionFilterClickHandler(this,3));
        
        GradientDrawable leftStyle=new GradientDrawable();
        leftStyle.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.scrimColors[ThemeColors.currentTheme], leftStyle, 5F));
        leftButton.setBackground(leftStyle);
        leftButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		leftButton.setText(getString(R.string.text_back));
		// The left and right buttons each get their own handler, code 4 and code 5.
		leftButton.setOnClickListener(new ConditionFilterClickHandler(this,4));
        
        GradientDrawable rightStyle=new GradientDrawable();
        rightStyle.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], rightStyle, 5F));
        rightButton.setBackground(rightStyle);
        rightButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		rightButton.setText(getString(R.string.text_next));
		rightButton.setOnClickListener(new ConditionFilterClickHandler(this,5));
        
		conditionsLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
        conditionsLayout.findViewById(R.id.ll_condition_head_container).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		((TextView)conditionsLayout.findViewById(R.id.tv_head_conditions)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((TextView)conditionsLayout.findViewById(R.id.tv_head_conditions)).setText(getString(R.string.text_conditions));
        
		matchAllButton.setText(getString(R.string.text_match_all));
		// The tags are what tell the two buttons apart, because both share matchClickListener.
		matchAllButton.setTag(ActionTags.MATCH_ALL);
		matchAllButton.setOnClickListener(matchClickListener);
		matchAnyButton.setText(getString(R.string.text_match_any));
		matchAnyButton.setTag(ActionTags.MATCH_ANY);
		matchAnyButton.setOnClickListener(matchClickListener);
        
        ((TextView)conditionsLayout.findViewById(R.id.text_match_words)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		((TextView)conditionsLayout.findViewById(R.id.text_match_words)).setText(getString(R.string.text_match_whole_words_only));
        conditionsLayout.findViewById(R.id.ll_line_head).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        matchWordsToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        matchWordsToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        matchWordsToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        matchWordsToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
        
        // matchStrict must be non-null. The toggle is checked only when it equals "1", and any
        // other string leaves it unchecked.
        matchWordsToggle.setChecked(editedFilter.matchStrict.equals("1"), false);
        // State changes of the whole-word toggle go to an ActionListener built with code 16.
        matchWordsToggle.setOnStateChangeListener(new ActionListener(16));
		
		ThemeColors.setScrollbarThumb(conditionsList,ThemeColors.mutedColors[ThemeColors.currentTheme]);
		
		// Step 1 is opened only after every view has been found and styled, because showStep1 uses
		// them.
		showStep1();
	}
	/*------------------------------------------------------------*/
	public final void showStep1()
	{
		LinearLayout lw;
        TextView tw;
        EditText ew;
		
        // The background is reset first, since step 2 may have set the sheet colour.
        // updateStepIndicators reads this background for the inactive circles, so the order
        // matters.
        rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		currentStep=0;
		updateStepIndicators();
        // INVISIBLE rather than GONE keeps the left button's space, so the right button does not
        // shift between steps.
        leftButton.setVisibility(View.INVISIBLE);
		rightButton.setText(getString(R.string.text_next));
		scrollContainer.setVisibility(View.VISIBLE);
		conditionsLayout.setVisibility(View.GONE);
		
		// Removes whatever the previous step or the step 2 empty state left in the shared
		// container.
		containerLayout.removeAllViews();
        
        GradientDrawable editTextBgStyle=new GradientDrawable();
        // The normal rounded input background. It is also handed to the error popup's dismiss
        // listener.
        editTextBgStyle.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], editTextBgStyle, 4F));
		
		// "Filter name" label 
		tw=new TextView(getApplicationContext());
		AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(8),AppUtils2.dpToPx(18),0);
		tw.setTypeface(null,Typeface.NORMAL);
		tw.setTextSize(14);
		tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		tw.setText(getString(R.string.text_filter_name));
		containerLayout.addView(tw);
		
		// "Filter name" editText 
		ew=new EditText(getApplicationContext());
		// A fixed height of 40 dp with side padding of 12 dp and no top or bottom padding.
		ew.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,AppUtils2.dpToPx(40)));
		AppUtils2.setViewMargins(ew,AppUtils2.dpToPx(18),AppUtils2.dpToPx(4),AppUtils2.dpToPx(18),0);
		ew.setPadding(AppUtils2.dpToPx(12),0,AppUtils2.dpToPx(12),0);
		ew.setTypeface(null,Typeface.NORMAL);
		ew.setTextSize(14);
		ew.setBackground(editTextBgStyle);

		ew.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		// A single line plus IME_ACTION_DONE makes the keyboard show a Done key, whose action
		// reaches the EditorActionListener with code 4.
		ew.setMaxLines(1);
		ew.setSingleLine();
		ew.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Prefilled from the rule, so returning to step 1 shows the name as it stands.
		ew.setText(editedFilter.name);
		containerLayout.addView(ew);
		ew.setOnEditorActionListener(new EditorActionListener(4,this));			
			
		// Focus changes on the name field go to a FocusChangeListener built with code 2.
		ew.setOnFocusChangeListener(new FocusChangeListener(2,this));
		
		// error for filter name
		if(!ArticleTextUtils.isBlank(editedFilter.nameError))
		{
            GradientDrawable editTextBgStyle2=new GradientDrawable();
            editTextBgStyle2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], editTextBgStyle2, 4F));
            editTextBgStyle2.setStroke(AppUtils2.dpToPx(1),ThemeColors.errorRedColors[ThemeColors.currentTheme]);
            ew.setBackground(editTextBgStyle2);
                
            PopupBuilder popup=new PopupBuilder(activity);
            popup.anchorView=ew;
            popup.text=editedFilter.nameError;
            popup.gravity=Gravity.TOP;
            popup.backgroundColor=ThemeColors.errorRedColors[ThemeColors.currentTheme];
            popup.arrowColor=ThemeColors.errorRedColors[ThemeColors.currentTheme];
            popup.textColor=ThemeColors.lightTextColors[ThemeColors.currentTheme];
            // The padding values are pixels made from dp by multiplying by the screen density. For
            // example, 16 dp at density 2.0 gives 32 px, and 6 dp gives 12 px.
            popup.paddingLeft=16F*getResources().getDisplayMetrics().density;
            popup.paddingRight=16F*getResources().getDisplayMetrics().density;
            popup.paddingTop=6F*getResources().getDisplayMetrics().density;
            popup.paddingBottom=6F*getResources().getDisplayMetrics().density;
            // The popup arrow is 12 dp wide and 6 dp tall, and it takes the same red as the body.
            popup.arrowWidth=AppUtils2.dpToPx(12);
            popup.arrowHeight=AppUtils2.dpToPx(6);
            // The dismiss listener receives the normal background drawable created earlier in this
            // method, together with this activity.
            popup.dismissListener=new JsObject(this,editTextBgStyle,17,false);
            popup.clickListener=new MultiRoleHolder(22,this);
            // build must run after all fields are set, because the popup is built from them.
            popup.build().show();
		}
		
		
		// "Choose filter type" label 
		tw=new TextView(getApplicationContext());
		AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(32),AppUtils2.dpToPx(18),0);
		tw.setTypeface(null,Typeface.BOLD);
		tw.setTextSize(24);
		tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		tw.setText(getString(R.string.text_choose_filter_type));
		containerLayout.addView(tw);
		
		// filter type
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The two filter-type rows come from one inflated layout, which is added to the container
	    // after both rows are set up.
	    View vi = inflater.inflate(R.layout.layout_filter_type, null);
	    tw=(TextView) vi.findViewById(R.id.tv_keep_only);
	    ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], tw, vi, R.id.tv_keep_only))
	    	.setText(getString(R.string.text_keep_only_articles));
	    tw=(TextView) vi.findViewById(R.id.tv_permit_filter);
	    ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.mutedColors[ThemeColors.currentTheme], tw, vi, R.id.tv_permit_filter))
	    	.setText(getString(R.string.text_permit_filter));
	    vi.findViewById(R.id.line_keep_only).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
	    lw=(LinearLayout) vi.findViewById(R.id.ll_keep_only);
	    // Both rows share the whole inflated view. The keep-only row is given 0 and the remove row
	    // is given 1.
	    lw.setOnClickListener(new FilterTypeClickListener(this,vi,0));
	    tw=(TextView) vi.findViewById(R.id.tv_remove_articles);
	    ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], tw, vi, R.id.tv_remove_articles))
	    	.setText(getString(R.string.storage_remove));
	    tw=(TextView) vi.findViewById(R.id.tv_mute_filter);
	    ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.mutedColors[ThemeColors.currentTheme], tw, vi, R.id.tv_mute_filter))
	    	.setText(getString(R.string.text_mute_filter));
	    vi.findViewById(R.id.line_remove_articles).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
	    lw=(LinearLayout) vi.findViewById(R.id.ll_remove_articles);
	    lw.setOnClickListener(new FilterTypeClickListener(this,vi,1));
	    // filterMode 1 marks keep-only as the chosen type, and any other value is shown as remove.
	    // The two icon resources swap between the rows, so exactly one row carries each icon.
	    if(editedFilter.filterMode==1)
		{
	    	((ImageView) vi.findViewById(R.id.icon_keep_only)).setImageResource(2131166099);
	    	((ImageView) vi.findViewById(R.id.icon_keep_only)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
	    	((ImageView) vi.findViewById(R.id.icon_remove_articles)).setImageResource(2131166100);
	    	((ImageView) vi.findViewById(R.id.icon_remove_articles)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
		}
		else
		{
			((ImageView) vi.findViewById(R.id.icon_keep_only)).setImageResource(2131166100);
	    	((ImageView) vi.findViewById(R.id.icon_keep_only)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
	    	((ImageView) vi.findViewById(R.id.icon_remove_articles)).setImageResource(2131166099);
	    	((ImageView) vi.findViewById(R.id.icon_remove_articles)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
		}
	    containerLayout.addView(vi);	    	    
	}
	
	/*------------------------------------------------------------*/
	public final void updateStepIndicators()
	{
		// For each of the three circles, the one at currentStep is filled with the scrim colour
		// and shows light text. The others are filled with the root background colour, or the
		// surface colour when that background is not a ColorDrawable, and show scrim-coloured
		// text. For example, on step 2 with no conditions the root has just been set to the sheet
		// colour, so circles 0 and 2 look hollow against the sheet.
		for(int i=0;i<3;i++)
		{
            GradientDrawable shape=new GradientDrawable();
			if(i==currentStep)
			{
                shape.setColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
				stepLabels[i].setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
			}
			else
			{
                int color=ThemeColors.surfaceColors[ThemeColors.currentTheme];
                Drawable background = rootLayout.getBackground();
                if (background instanceof ColorDrawable)
                    color = ((ColorDrawable) background).getColor();
                shape.setColor(color);
				stepLabels[i].setTextColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
			}
			// Every circle gets a 9 dp corner radius and a 2 dp scrim-coloured ring, whether it is
			// active or not.
			shape.setCornerRadius(AppUtils2.dpToPx(9));
			shape.setStroke(AppUtils2.dpToPx(2),ThemeColors.scrimColors[ThemeColors.currentTheme]);
			stepLabels[i].setBackground(shape);
		}
	}

	/*------------------------------------------------------------------------------*/
	@Override
	public final void scrollToTop()
	{
		// Only step 2 shows the conditions list. On the other steps the call does nothing.
		if(currentStep==1)
			conditionsList.smoothScrollToPosition(0);
	}
	/**
	 * Theme changes need no work here, because colours are read each time a step is built.
	 */
	@Override
	public final void onThemeChanged() {}
    
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated. Returning true still lets the home-as-up button work.
		return true;
	}
    /*-------------------------------------------------------------------------------------------------*/
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The up button goes through the same path as the back key. onKeyUp handles BACK without
		// touching the null event.
		case android.R.id.home:
			onKeyUp(KeyEvent.KEYCODE_BACK,null);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
    /*-------------------------------------------------------------------------------------------------
	onKeyDown
	-------------------------------------------------------------------------------------------------*/
	@Override
	public final boolean onKeyDown (int keyCode, KeyEvent event)
	{
			// The HOME key starts the launcher through a MAIN/HOME intent with NEW_TASK and
			// consumes the event. Every other key goes to the superclass.
			if(keyCode==KeyEvent.KEYCODE_HOME)
    		{
    			Intent intent = new Intent(Intent.ACTION_MAIN);
    			intent.addCategory(Intent.CATEGORY_HOME);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
    			return true;
    		}
    		
    		return super.onKeyDown(keyCode,event);
	}
	/*-------------------------------------------------------------------------------------------------
	onKeyUp
	-------------------------------------------------------------------------------------------------*/
	@Override
	public final boolean onKeyUp (int keyCode, KeyEvent event)
	{
		// Back closes the editor from whatever step is showing. It does not move to the previous
		// step.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			// Called right after finish so that this pair of animations replaces the default exit
			// transition.
			overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
			return true;
		}
		return super.onKeyUp(keyCode,event);
	}
	
	/*------------------------------------------------------------*/	
	public final void showKeyboard(View view)
	{
		Logger2.log("INOREADER","showKeyboard===");
		try{
			// Focus is requested before the soft input is shown, since showSoftInput works on the
			// focused view. Any exception is logged and swallowed.
			view.requestFocus();
			view.setFocusableInTouchMode(true);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}catch(Exception e)
			{ErrorLogger.logException(e,new StringBuilder("showKeyboard exception: "),"INOREADER");}
	}
	/*------------------------------------------------------------*/	
	public final void hideKeyboard()
	{	
		Logger2.log("INOREADER","hideKeyboard===");
		// On tablets the keyboard is left as it is.
		if(InoReaderApp.isTablet)
			return;
		try{			
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            
	    	// The keyboard is hidden only when some view has focus, using that view's window
	    	// token. Focus is then cleared so the field stops showing as active.
	    	if (getCurrentFocus() !=null) {
	    		inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
	    		getCurrentFocus().clearFocus();
	    	}	
		}catch(Exception e)
			{ErrorLogger.logException(e,new StringBuilder("hideKeyboard exception: "),"INOREADER");}
	}
	
	/*------------------------------------------------------------*/
	// fades the menu overlay out if it is showing
	public final void hideMenu(boolean applyChanges)
	{
		// Only the alpha is animated here, to 0 over 250 ms, and visibility is not changed. The
		// AnimatorListener built with applyChanges and code 1 receives the animation's end. When
		// the overlay is not VISIBLE the call does nothing.
		if(menuLayout.getVisibility()==View.VISIBLE)
		{
			menuLayout.animate()
			.alpha(.0f)
			.setDuration(250)
			.setListener(new AnimatorListener(this,applyChanges,1));
		}
	}
	
	/**
	 * True only for these seven field names, which carry an operator and match text. Step 3 shows
	 * other fields by their label alone. For example, "author" gives true and any other name gives
	 * false.
	 */
	public final boolean usesFieldValue(FilterCondition c)
	{
		return c.matchField.equals("title") || c.matchField.equals("content") || c.matchField.equals("author")
			|| c.matchField.equals("url_no_domain") || c.matchField.equals("title_or_content")
			|| c.matchField.equals("url") || c.matchField.equals("list_rss_cat");
	}

	public final void showStep2()
	{
        ImageView iw;
        TextView tw;
        Button cw;
		
		// An empty condition list gets the sheet colour behind the empty-state content, and a
		// non-empty one gets the surface colour. This is set before updateStepIndicators reads it.
		rootLayout.setBackgroundColor(this.editedFilter.conditions.size()>0?ThemeColors.surfaceColors[ThemeColors.currentTheme]:ThemeColors.sheetColors[ThemeColors.currentTheme]);
		currentStep=1;
		updateStepIndicators();
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.text_next));
		
		// Only "any" and "all" highlight a button. Any other matchScope leaves both buttons plain.
		if(editedFilter.matchScope.equals("any"))
		{
            GradientDrawable shape=new GradientDrawable();
            // The highlighted button gets a rounded link-coloured background with a radius of 20
            // and light text. The other button loses its background and takes link-coloured text.
            shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shape, 20));
            matchAnyButton.setBackground(shape);
            matchAnyButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
            matchAllButton.setBackground(null);
            matchAllButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		}
		else if(editedFilter.matchScope.equals("all"))
		{
            GradientDrawable shape=new GradientDrawable();
            shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], shape, 20));
            matchAllButton.setBackground(shape);
            matchAllButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
            matchAnyButton.setBackground(null);
            matchAnyButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		}
		else
		{
            matchAllButton.setBackground(null);
            matchAllButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            matchAnyButton.setBackground(null);
            matchAnyButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		}
		
		// The toggle is resynced each time step 2 opens, using the same "1" rule as in onCreate.
		matchWordsToggle.setChecked(editedFilter.matchStrict.equals("1"), false);
        
        // Refreshes the list from the shared conditions list before deciding which panel to show.
        conditionsAdapter.notifyDataSetChanged();
		
		// With conditions present, the list panel replaces the scroll container. With none, the
		// container is rebuilt as an empty state with an image, a heading, a hint and an add
		// button.
		if(editedFilter.conditions.size()>0)
		{
			conditionsLayout.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.GONE);
			
		}
		else
		{
			conditionsLayout.setVisibility(View.GONE);
			scrollContainer.setVisibility(View.VISIBLE);
			
			containerLayout.removeAllViews();
			iw=new ImageView(getApplicationContext());
			iw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			// The empty-state image is chosen per theme from conditionsEmptyDrawableIds.
			iw.setImageResource(ThemeColors.conditionsEmptyDrawableIds[ThemeColors.currentTheme]);
			containerLayout.addView(iw);
			
			tw=new TextView(getApplicationContext());
			tw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			AppUtils2.setViewMargins(tw,AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),0);
			tw.setGravity(Gravity.CENTER_HORIZONTAL);
			tw.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
			tw.setTextSize(24);
			tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			tw.setText(getString(R.string.text_set_conditions));
			containerLayout.addView(tw);
			
			tw=new TextView(getApplicationContext());
			tw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			AppUtils2.setViewMargins(tw,AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),0);
			tw.setGravity(Gravity.CENTER_HORIZONTAL);
			tw.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			tw.setTextSize(13);
			tw.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
			// The hint is two strings joined with a single space.
			tw.setText(getString(R.string.text_which_articles_should_rule)+" "+getString(R.string.text_leave_empty_to_match_everything));
			containerLayout.addView(tw);
			
			cw=new Button(getApplicationContext());
			cw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			AppUtils2.setViewMargins(cw,AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),0);
			cw.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			cw.setTextSize(14);
			cw.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
			// setAllCaps(false) keeps the label's own casing, and the transparent background
			// leaves only the link-coloured text.
			cw.setAllCaps(false);
			cw.setText("+ "+getString(R.string.text_add_condition));
			cw.setBackgroundColor(Color.TRANSPARENT);
			
			// The ADD_CONDITION tag lets the shared matchClickListener tell this button apart from
			// the match buttons.
			cw.setTag(ActionTags.ADD_CONDITION);
			cw.setOnClickListener(matchClickListener);
			containerLayout.addView(cw);
			
		}
	}
	
	/*--------------------------------------------------------*/
	public final void showMenu()
	{
		LinearLayout ll;
        ImageView iw;
        TextView tw;
        View lineView;
        
        // The rows are rebuilt from scratch on each call. The key list and the value list copy the
        // same LinkedHashMap order, so index i names one entry in both. For example, three entries
        // give three rows and three dividers, six children in all.
        menuContainer.removeAllViews();
        List<String> keyList = new ArrayList<String>(conditionLabels.keySet());
		List valueList = new ArrayList(conditionLabels.values());
		
		for(int i=0;i<conditionLabels.size();i++)
		{
			ll=new LinearLayout(getApplicationContext());
			ll.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,AppUtils2.dpToPx(50)));
			ll.setPadding(AppUtils2.dpToPx(18),0,AppUtils2.dpToPx(18),0);
			ll.setGravity(Gravity.CENTER_VERTICAL);
            int colorNS = ThemeColors.strokeColors[ThemeColors.currentTheme];
            int colorSelected = ThemeColors.surfaceColors[ThemeColors.currentTheme];
            // Each row gets a pressed background from the stroke colour to the surface colour,
            // with 70 passed as the fade value.
            ThemeColors.setPressedBackgroundWithFade(ll, colorNS, colorSelected, 70);
			
			tw=new TextView(getApplicationContext());
			// A weight of 1 lets the label take all the width the check icon does not use.
			tw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
			AppUtils2.setViewMargins(tw,0,0,AppUtils2.dpToPx(8),0);
			tw.setGravity(Gravity.CENTER_VERTICAL);
			tw.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			tw.setTextSize(14);
			tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			tw.setText((CharSequence)valueList.get(i));
			ll.addView(tw);
			
			iw=new ImageView(getApplicationContext());
			iw.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,.0f));
            iw.setTag(1234L);
			iw.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
			iw.setImageResource(2131166027);
			// The check shows only on the selectedMenuIndex row. INVISIBLE keeps the icon's width
			// on the other rows, so every label has the same width.
			iw.setVisibility(selectedMenuIndex==i?View.VISIBLE:View.INVISIBLE);
			ll.addView(iw);
			
			menuContainer.addView(ll);
			
			// The blank test runs first, so a missing state is never compared. Only the exact
			// string "DISABLED" disables a row.
			if(!ArticleTextUtils.isBlank((String)conditionStates.get(keyList.get(i))) && ((String)conditionStates.get(keyList.get(i))).equals("DISABLED"))
				ll.setEnabled(false);
			// The row's index, as an Integer tag, is what the shared menuClickListener receives
			// with the click.
			ll.setTag(i);
			ll.setOnClickListener(menuClickListener);
			
			// A 1 dp divider follows every row, the last one included.
			lineView=new LinearLayout(getApplicationContext());
			lineView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,AppUtils2.dpToPx(1)));
			lineView.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
			menuContainer.addView(lineView);
		}
		
		// The fade-in runs only when the overlay was not showing. Otherwise the rows are just
		// replaced in place. Alpha is set to 0 before animating to 1 over 250 ms, and
		// setListener(null) drops the listener a previous hideMenu left on the animator, so its
		// end callback does not fire for this fade.
		if(menuLayout.getVisibility()!=View.VISIBLE)
		{
	    	menuLayout.setVisibility(View.VISIBLE);
			menuLayout.setAlpha(.0f);
			menuLayout.animate()
			.alpha(1.0f)
			.setDuration(250)
			.setListener(null);
		}
	}
	
	/*------------------------------------------------------------*/
	public final void showStep3()
	{
        TextView tw;
        View lineView;
		
		// The background is reset and currentStep set before updateStepIndicators, as in step 1.
		// The right button now reads "save filter".
		rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		currentStep=2;
		updateStepIndicators();
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.text_save_filter));
		scrollContainer.setVisibility(View.VISIBLE);
		conditionsLayout.setVisibility(View.GONE);
		
		containerLayout.removeAllViews();
		
		tw=new TextView(getApplicationContext());
		AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(20),AppUtils2.dpToPx(18),0);
		tw.setTypeface(null,Typeface.BOLD);
		tw.setTextSize(28);
		tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		// The rule name is shown as a 28 sp bold heading.
		tw.setText(editedFilter.name);
		containerLayout.addView(tw);
		
		String filterType;
		String ss2;
		// filterMode 1 is summarised as keep-only, and any other value as remove, the same split
		// as in step 1.
		if(this.editedFilter.filterMode==1)
		{
			filterType=getString(R.string.text_keep_only_articles);
			ss2="("+getString(R.string.text_permit_filter)+")";
		}
		else
		{
			filterType=getString(R.string.storage_remove);
			ss2="("+getString(R.string.text_mute_filter)+")";
		}
		// The summary is the type, a space, and the bracketed detail. The bold span covers the
		// type, and the normal span starts one character past it to skip the space. For example, a
		// type 6 characters long is bold over 0 to 6, with normal text from 7 to the end. Both
		// spans set an 18 dp size in pixels.
		String s=filterType+" "+ss2;
		SpannableString ss=new SpannableString(s);
        ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(18), null, null), 0, filterType.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(18), null, null), filterType.length()+1, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		
		tw=new TextView(getApplicationContext());
		AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(24),AppUtils2.dpToPx(18),0);
		tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		tw.setText(ss);
		containerLayout.addView(tw);
		
		lineView=new LinearLayout(getApplicationContext());
		lineView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,AppUtils2.dpToPx(1)));
		AppUtils2.setViewMargins(lineView,0,AppUtils2.dpToPx(18),0,0);
		// A 1 dp divider with an 18 dp top margin separates the type summary from the match mode.
		lineView.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
		containerLayout.addView(lineView);
		
		// show matchALL...
		tw=new TextView(getApplicationContext());
		AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),0);
		tw.setTypeface(null,Typeface.BOLD);
		tw.setTextSize(18);
		tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		// With no conditions the summary always says unconditional, whatever matchScope holds.
		if(this.editedFilter.conditions.size()==0)
			tw.setText(getString(R.string.text_match_unconditionally));
		else if(editedFilter.matchScope.equals("all"))
			tw.setText(getString(R.string.text_match_all_conditions));
		else if(editedFilter.matchScope.equals("any"))
			tw.setText(getString(R.string.text_match_any_condition));
        else
			tw.setText(getString(R.string.text_match_unconditionally));
		containerLayout.addView(tw);
		
		// show conditions
		for(FilterCondition c:this.editedFilter.conditions)
		{
			// A field with no entry in ruleFieldLabels shows as an empty label. For a field that
			// usesFieldValue accepts, the operator label and match text are appended. For example,
			// a field label "Title", an operator "contains" and the text "news" give "Title
			// contains news", with "Title contains" in normal weight and "news" in bold.
			String op1=InoReaderApp.appState.ruleFieldLabels.get(c.matchField)!=null?InoReaderApp.appState.ruleFieldLabels.get(c.matchField):"";
			String title2="",op="";
			if(usesFieldValue(c))
			{
				op=InoReaderApp.appState.operatorLabels.get(c.matchType);
				op1+=" "+op;
				title2=c.matchText;
			}
			String s1=op1+" "+title2;
			
			ss=new SpannableString(s1);
            ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15), null, null), 0, op1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // For fields without a value, s1 ends just after op1 and the space, so the bold span
            // starts at the string's end and covers nothing.
            ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15), null, null), op1.length()+1, s1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			tw=new TextView(getApplicationContext());
			AppUtils2.setViewMargins(tw,ErrorLogger.applyLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,tw,18F),AppUtils2.dpToPx(18),AppUtils2.dpToPx(18),0);
			tw.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			tw.setText(ss);
			// One summary line is added per condition, in list order.
			containerLayout.addView(tw);					
		}		
	}
}
