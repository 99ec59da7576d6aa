/*
 * Builds and runs the interface-settings tab: it inflates one layout, seeds its toggles and
 * summary labels from InoReaderApp.settings, and lets the user change language, font, text size,
 * swipe action, default layout and popularity indicator through dialogs. onCreateView sets the
 * locale, fills the option lists, wires the views in initLayouts, finds the switches, attaches
 * click handlers and finally applies colours with setTheme. Each dialog's OK handler writes one
 * setting and then calls onResume to redraw the summary labels from the settings object. Colours
 * always come from the Colors tables, indexed by Colors.currentTheme, so setTheme can be rerun
 * when the theme changes.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.LanguageTableEntry;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.Map;

import np.NPFog;

/**
 * Fragment for the interface tab; it implements AppActionListener so the host can notify it of
 * action-bar taps and theme changes.
 */
public class TabInterface extends Fragment implements AppActionListener {
	/**
	 * Root of the inflated tab_interface layout; initLayouts, onResume, setTheme and the dialog OK
	 * handlers all look up views through it, so none of them may run before onCreateView has
	 * assigned it.
	 */
	View rootView;
	/**
	 * Title and description text sizes in pixels, derived from screenDensity in onCreateView (16
	 * and 14 times density) and used by SetSpannedText.
	 */
	private int th_big, th_small;
	Context context;

	/**
	 * Static, so every instance of this fragment shares it; holds the stored language code read in
	 * fillLists and is compared with the chosen code when the language dialog's OK is pressed.
	 */
	static String language = "";
	AlertDialog.Builder alert;
	/**
	 * Static index of the row last tapped in whichever list dialog is open (language or font); it
	 * is reset to the current value each time a dialog opens, and the OK handler reads it.
	 */
	static int selected;
	/**
	 * Language codes, kept in step with languages so that index j in both lists names the same
	 * language; the dialog shows languages and saves langId.get(selected).
	 */
	ArrayList<String> langId = new ArrayList<String>();
	ArrayList<String> languages = new ArrayList<String>();
	ArrayList<String> themes = new ArrayList<String>();
	ArrayList<String> tileHeight = new ArrayList<String>();
	ArrayList<String> textSize = new ArrayList<String>();
	ArrayList<String> device = new ArrayList<String>();
	ArrayList<String> swipes = new ArrayList<String>();
	ArrayList<String> amoled = new ArrayList<String>();
	
	JellyToggleButton swShowUpdated; 
	JellyToggleButton swSortAlphabetically; 
	JellyToggleButton swHideUnreadCounts; 
	JellyToggleButton swHideFeedIcons;
	RelativeLayout rlShowUpdated;
	RelativeLayout rlSortAlphabetically;
	RelativeLayout rlHideUnreadCounts;
	RelativeLayout rlHideFeedIcons;
	
	JellyToggleButton switchLargeFonts;
	JellyToggleButton switchShareDialog;
	JellyToggleButton switchMarkAllBehave;
	JellyToggleButton switchFloatingMarkAll;
	JellyToggleButton switchOptimizedArticleView;

	JellyToggleButton switchPullUp;
	JellyToggleButton switchPullDown;
	JellyToggleButton switchInvertPullUpDown;
	JellyToggleButton switchSwipeLeft;
	JellyToggleButton switchPSwipeRight;

	LinearLayout		llLanguage;
	LinearLayout		llFontFace;
	LinearLayout		llTextSize;
	LinearLayout		llLargeFonts;
	LinearLayout		llDefaultLayout;
	LinearLayout		llPopularityIndicator;
	LinearLayout		llShareDialog;
	LinearLayout		llMarkAllBehave;
	LinearLayout		llFloatingMarkAll;
	LinearLayout		llOptimizedArticleView;
	LinearLayout		llSwipeAction;
	LinearLayout		llPullUp;
	LinearLayout		llPullDown;
	LinearLayout		llInvertPullUpDown;
	LinearLayout		llLeftSwipe;
	LinearLayout		llRightSwipe;

	/**
	 * Static choice for the swipe-action dialog; it is seeded with the stored value on open, so
	 * pressing OK without tapping an item saves the same value back.
	 */
	private static int swipeKey;
	/**
	 * Display density from the activity's metrics, read first in onCreateView because the pixel
	 * text sizes are computed from it.
	 */
	private float screenDensity;

	/**
	 * Rebuilds the option lists from scratch (each list is cleared first, so calling it again does
	 * not duplicate entries), using strings in the locale applied in onCreateView.
	 */
	private void fillLists() {
		langId.clear();
		languages.clear();

		// Caches the stored language code in the shared static field; the language dialog and the
		// language label both use this cached value.
		language = InoReaderApp.settings.GetLanguage();

		// Only languages flagged as locally enabled are offered; the order follows the map's
		// iteration order, and both lists are appended together so their indices stay paired.
		for (Map.Entry<String, LanguageTableEntry> entry : InoReaderApp.dataManager.supportedLanguages.entrySet()) {
			if (entry.getValue().localyEnabled) {
				langId.add(entry.getKey());
				languages.add(entry.getValue().title);
			}
		}

		themes.clear();
		themes.add(getResources().getString(R.string.theme_dark));
		themes.add(getResources().getString(R.string.theme_white));
		themes.add(getResources().getString(R.string.theme_gray));
		themes.add(getResources().getString(R.string.theme_sepia));

		tileHeight.clear();
		tileHeight.add(getResources().getString(R.string.tile_height_small));
		tileHeight.add(getResources().getString(R.string.tile_height_medium));
		tileHeight.add(getResources().getString(R.string.tile_height_large));

		swipes.clear();
		swipes.add(getResources().getString(R.string.swipe_action1));
		swipes.add(getResources().getString(R.string.swipe_action2));

		amoled.clear();
		amoled.add(getResources().getString(R.string.on));
		amoled.add(getResources().getString(R.string.off));

		// Order matters: positions 0 to 4 must match the stored text-size index, because labels
		// are shown with textSize.get(GetTextSize()).
		textSize.clear();
		textSize.add(getString(R.string.text_small_size));
		textSize.add(getString(R.string.text_smaller_size));
		textSize.add(getString(R.string.text_default_size));
		textSize.add(getString(R.string.text_large_size));
		textSize.add(getString(R.string.text_largest_size));
		
		device.clear();
		device.add(getString(R.string.device_auto_size));
		device.add(getString(R.string.device_phone_size));
		device.add(getString(R.string.device_tablet_size));
	}
	
	/**
	 * Sets every static label, caches the row containers and seeds the four layout switches; it
	 * must run after fillLists because it indexes textSize and swipes, and before setTheme, which
	 * uses the fields assigned here.
	 */
	private void initLayouts() {
		TextView txtTitle;
		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_header_section_title);
		txtTitle.setText(getResources().getString(R.string.subsection_title_layout));
		
		// An empty second part means only the large title size is applied; the colour of these
		// four titles is set later in setTheme instead.
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_show_updated_title), getResources().getString(R.string.show_updated), "");
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_sort_alphabetically_title), getResources().getString(R.string.sort_folders_tags_by_alphabet), "");
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_hide_unread_counts_title), getResources().getString(R.string.hide_unread_count), "");
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_hide_feed_icons_title), getResources().getString(R.string.hide_feed_icons), "");
		
		rlShowUpdated = (RelativeLayout) rootView.findViewById(R.id.rl_show_updated);
		rlSortAlphabetically = (RelativeLayout) rootView.findViewById(R.id.rl_sort_alphabetically);
		rlHideUnreadCounts = (RelativeLayout) rootView.findViewById(R.id.rl_hide_unread_counts);
		rlHideFeedIcons = (RelativeLayout) rootView.findViewById(R.id.rl_hide_feed_icons);
		
		// Each switch starts from its stored value; tapping the surrounding row flips it, so the
		// whole row acts as the touch target.
		swShowUpdated = (JellyToggleButton) rootView.findViewById(R.id.sw_show_updated);
		swShowUpdated.setChecked(InoReaderApp.settings.GetShowUpdated());
		rlShowUpdated.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swShowUpdated.setChecked(!swShowUpdated.isChecked());			
			}
		});
		swSortAlphabetically = (JellyToggleButton) rootView.findViewById(R.id.sw_sort_alphabetically);
		swSortAlphabetically.setChecked(InoReaderApp.settings.GetSortAlphabetically());
		rlSortAlphabetically.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swSortAlphabetically.setChecked(!swSortAlphabetically.isChecked());			
			}
		});
		swHideUnreadCounts = (JellyToggleButton) rootView.findViewById(R.id.sw_hide_unread_counts);
		swHideUnreadCounts.setChecked(InoReaderApp.settings.GetHideUnreadCounts());
		rlHideUnreadCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swHideUnreadCounts.setChecked(!swHideUnreadCounts.isChecked());			
			}
		});
		swHideFeedIcons = (JellyToggleButton) rootView.findViewById(R.id.sw_hide_feed_icons);
		swHideFeedIcons.setChecked(InoReaderApp.settings.GetUseDefaultIcons());
		rlHideFeedIcons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swHideFeedIcons.setChecked(!swHideFeedIcons.isChecked());			
			}
		});
		
		((ImageView) rootView.findViewById(R.id.txt_features_language_arrow)).setImageResource(R.drawable.ic_more_news);
		((ImageView) rootView.findViewById(R.id.txt_features_font_face_arrow)).setImageResource(R.drawable.ic_more_news);
		((ImageView) rootView.findViewById(R.id.txt_text_size_arrow)).setImageResource(R.drawable.ic_more_news);
		((ImageView) rootView.findViewById(R.id.txt_default_layout_arrow)).setImageResource(R.drawable.ic_more_news);
		((ImageView) rootView.findViewById(R.id.txt_popularity_indicator_arrow)).setImageResource(R.drawable.ic_more_news);
		
		
		llLanguage = (LinearLayout) rootView.findViewById(R.id.ll_language);
		llFontFace = (LinearLayout) rootView.findViewById(R.id.ll_font_face);
		llTextSize = (LinearLayout) rootView.findViewById(R.id.ll_text_size);
		llLargeFonts = (LinearLayout) rootView.findViewById(R.id.ll_large_fonts);
		llDefaultLayout = (LinearLayout) rootView.findViewById(R.id.ll_default_layout);
		llPopularityIndicator = (LinearLayout) rootView.findViewById(R.id.ll_popularity_indicator);
		llShareDialog = (LinearLayout) rootView.findViewById(R.id.ll_share_dialog);
		llMarkAllBehave = (LinearLayout) rootView.findViewById(R.id.ll_mark_all_behave);
		llFloatingMarkAll = (LinearLayout) rootView.findViewById(R.id.ll_floating_mark_all);
		llOptimizedArticleView = (LinearLayout) rootView.findViewById(R.id.ll_optimized_article_view);
		llSwipeAction = (LinearLayout) rootView.findViewById(R.id.ll_swipe_action);
		llPullDown = (LinearLayout) rootView.findViewById(R.id.ll_pull_down);
		llPullUp = (LinearLayout) rootView.findViewById(R.id.ll_pull_up);
		llInvertPullUpDown = (LinearLayout) rootView.findViewById(R.id.ll_invert_pull_up_down);
		llLeftSwipe = (LinearLayout) rootView.findViewById(R.id.ll_left_swipe);
		llRightSwipe = (LinearLayout) rootView.findViewById(R.id.ll_right_swipe);
		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_header_section_title2);
		txtTitle.setText(getResources().getString(R.string.subsection_title_behaviour));
		// Same header pattern as the behaviour section above, but the view and string ids are
		// supplied by NPFog.d.
		txtTitle = (TextView) rootView.findViewById(NPFog.d(2089482690));
		txtTitle.setText(getResources().getString(NPFog.d(2090070749)));
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_features), getResources().getString(R.string.features), "\n" + getResources().getString(R.string.features_desc));
		// These rows repeat the title-plus-description pattern: the title is drawn large and
		// main-coloured, the text after the newline small and secondary-coloured.
		SetSpannedText((TextView) rootView.findViewById(NPFog.d(2089482291)), getResources().getString(NPFog.d(2090070969)), "\n" + getResources().getString(NPFog.d(2090070968)));
		SetSpannedText((TextView) rootView.findViewById(NPFog.d(2089482290)), getResources().getString(NPFog.d(2090070971)), "\n" + getResources().getString(NPFog.d(2090070970)));
		SetSpannedText((TextView) rootView.findViewById(NPFog.d(2089482277)), getResources().getString(NPFog.d(2090070922)), "\n" + getResources().getString(NPFog.d(2090070933)));
		SetSpannedText((TextView) rootView.findViewById(NPFog.d(2089482241)), getResources().getString(NPFog.d(2090070917)), "\n" + getResources().getString(NPFog.d(2090070916)));
		SetSpannedText((TextView) rootView.findViewById(NPFog.d(2089482240)), getResources().getString(NPFog.d(2090070919)), "\n" + getResources().getString(NPFog.d(2090070918)));
		
		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face_label);
		txtTitle.setText(getResources().getString(R.string.font));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face);
		txtTitle.setText(InoReaderApp.settings.GetFontName());
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size_label);
		txtTitle.setText(getResources().getString(R.string.text_size));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size);
		// Requires the stored text size to be 0 to 4; any other value would throw from
		// textSize.get, since the list holds exactly five entries.
		txtTitle.setText(textSize.get(InoReaderApp.settings.GetTextSize()));
		SetSpannedText((TextView)rootView.findViewById(R.id.txt_resolution_title), getResources().getString(R.string.large_fonts), "\n" + getResources().getString(R.string.large_fonts_desc));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout_label);
		txtTitle.setText(getResources().getString(R.string.default_layout));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout);
		// Summary line under the default-layout label, produced by mapping the stored layout code
		// to a string in getDefaultLayoutName.
		txtTitle.setText(getDefaultLayoutName());
		txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator_label);
		txtTitle.setText(getResources().getString(R.string.popularity_indicator));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator);
		txtTitle.setText(getPopularityIndicatorName());
		SetSpannedText((TextView)rootView.findViewById(R.id.txt_share_dialog_title), getResources().getString(R.string.sharing_dialog), "\n" + getResources().getString(R.string.sharing_dialog_desc));
		SetSpannedText((TextView)rootView.findViewById(NPFog.d(2089482328)), getResources().getString(NPFog.d(2090070915)), "\n" + getResources().getString(NPFog.d(2090070914)));
		SetSpannedText((TextView)rootView.findViewById(NPFog.d(2089482378)), getResources().getString(NPFog.d(2090071012)), "\n" + getResources().getString(NPFog.d(2090071015)));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_label);
		txtTitle.setText(getResources().getString(R.string.swipe_action_1));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_value);
		// Requires the stored swipe function to be 0 or 1, the only two entries fillLists puts in
		// swipes.
		txtTitle.setText(swipes.get(InoReaderApp.settings.GetLeftSwipeFunc()));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_language_label);
		txtTitle.setText(getResources().getString(R.string.language));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_language);
		// The label shows the data manager's name for the cached code in language, not the entry
		// picked from the languages list.
		txtTitle.setText(InoReaderApp.dataManager.GetCurLanguage(language));
	}
	
	/**
	 * Draws s1 as a title and s2 as its description in one TextView: the title span covers
	 * characters 0 to s1.length() and the description span covers the rest. Example: s1 "Font" and
	 * s2 "\nSerif" give a title span over 0 to 4 and a description span over 4 to 10.
	 */
	void SetSpannedText(TextView txt, String s1, String s2)
	{
		SpannableString ss = new SpannableString(s1 + s2);
		
		// The TextAppearanceSpan size argument is in pixels, which is why th_big is already scaled
		// by density.
		ss.setSpan(new TextAppearanceSpan(null, 0, th_big, null, null), 0, s1.length(), 0);
		// When there is no description, only the size span is applied and no colour span is added,
		// so the text keeps whatever colour the view has.
		if (s2.length() > 0)
		{
			ss.setSpan(new TextAppearanceSpan(null, 0, th_small, null, null), s1.length(), s1.length() + s2.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]), 0, s1.length(), 0);
			ss.setSpan(new ForegroundColorSpan(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]), s1.length(), s1.length() + s2.length(), 0);
		}
		txt.setText(ss);
	}
	/**
	 * Sets one radio button in the text-size dialog to its own label, drawn at the size it stands
	 * for, so each choice previews itself. Indexes outside 0 to 4 fall back to the default-size
	 * label but still get the size computed from ind.
	 */
	void SetTxtSize(TextView txt, int ind)
	{
		String s;
		switch (ind) {
			case 0:	s = getResources().getString(R.string.text_small_size);
			break;
			case 1:	s = getResources().getString(R.string.text_smaller_size);
			break;
			case 2:	s = getResources().getString(R.string.text_default_size);
			break;
			case 3:	s = getResources().getString(R.string.text_large_size);
			break;
			case 4:	s = getResources().getString(R.string.text_largest_size);
			break;
			default: 	s = getResources().getString(R.string.text_default_size);
			break;
		}
		
		SpannableString ss = new SpannableString(s);
		
		// Each step adds 2 units to a base of 10, scaled to pixels: ind 0 at density 2.0 gives 20
		// px, and ind 4 at density 1.5 gives (10 + 8) * 1.5 = 27 px.
		int spsz = (int) ((10 + ind * 2) * screenDensity);
		ss.setSpan(new TextAppearanceSpan(null, 0, spsz, null, null), 0, s.length(), 0);
		txt.setText(ss);
		txt.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	}
	
	/**
	 * Maps the stored layout code to its display name: 0 list, 1 magazine, 2 card, -1 auto card.
	 * Any other code, including -2, which the layout dialog saves when none of the four buttons is
	 * checked, falls through to the string after the switch.
	 */
	String getDefaultLayoutName()
	{
		switch (InoReaderApp.settings.GetDefaultLayout())
		{
		case 0:
				return getResources().getString(R.string.list_view);
		case 1:
			return getResources().getString(R.string.magazine_layout);
		case 2:
			return getResources().getString(R.string.card_default_layout);
		case -1:
			return getResources().getString(R.string.auto_card);
		}
		// Fallback label for layout codes without a case, with the string id supplied by NPFog.d.
		return getResources().getString(NPFog.d(2090071282));
	}
	
	/**
	 * Maps the stored popularity code to its label: 0 disabled, 1 enabled, 2 with value.
	 */
	String getPopularityIndicatorName()
	{
		switch (InoReaderApp.settings.GetPopularityIndicator())
		{
		case 0:
				return getResources().getString(R.string.disable_popularity_indicator);
		case 1:
			return getResources().getString(R.string.enable_popularity_indicator);
		case 2:
			return getResources().getString(R.string.popularity_indicator_with_value);
		}
	
		// Unknown codes show the plain "enabled" label, which matches the popularity dialog, where
		// any code other than 0 or 2 checks the indicator-only button.
		return getResources().getString(R.string.enable_popularity_indicator);
	}
	
	/**
	 * Order here is required: density before the pixel sizes, locale before inflation and string
	 * lookups, fillLists before initLayouts, switch lookups before the click handlers that toggle
	 * them, and setTheme last because it colours every field assigned above.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 // Read from the activity, so getActivity() must be non-null, which holds while the
		 // fragment is creating its view.
		 screenDensity = getActivity().getResources().getDisplayMetrics().density;

		// Overrides the resources' locale with the one chosen in settings, so every getString call
		// below, and the strings in the inflated layout, come out in the app language rather than
		// the system one.
		Configuration config = new Configuration(getResources().getConfiguration());   
		config.locale = InoReaderApp.settings.getLocale();   
		this.getResources().updateConfiguration(config, getResources()  
		  .getDisplayMetrics());  

		// Example: at density 3.0 the title is 48 px and the description 42 px.
		th_big = (int) (16 * screenDensity);
		th_small = (int) (14 * screenDensity);
		
		context = getActivity();
		rootView = inflater.inflate(R.layout.tab_interface, container, false);


		// Must come before initLayouts, which reads textSize and swipes by index.
		fillLists();

		initLayouts();
		switchLargeFonts = (JellyToggleButton) rootView.findViewById(R.id.switch_large_fonts);
		switchLargeFonts.setChecked(InoReaderApp.settings.GetLargeFonts());
		switchShareDialog = (JellyToggleButton) rootView.findViewById(R.id.switch_share_dialog);
		switchShareDialog.setChecked(InoReaderApp.settings.GetSharingDialog());
		switchMarkAllBehave = (JellyToggleButton) rootView.findViewById(R.id.switch_mark_all_behave);
		// The mark-all behaviour is stored as an int; the switch shows on for any nonzero value
		// and off for 0.
		switchMarkAllBehave.setChecked(InoReaderApp.settings.GetMarkAllBehaviour() != 0);
		switchFloatingMarkAll = (JellyToggleButton) rootView.findViewById(R.id.switch_floating_mark_all);
		switchFloatingMarkAll.setChecked(InoReaderApp.settings.GetFloatingMarkAll());
		switchOptimizedArticleView = (JellyToggleButton) rootView.findViewById(R.id.switch_optimized_article_view);
		switchOptimizedArticleView.setChecked(InoReaderApp.settings.GetOptimizedArticleView());
		switchPullUp = (JellyToggleButton) rootView.findViewById(R.id.switch_pull_up);
		switchPullUp.setChecked(InoReaderApp.settings.isUp_pull());
		switchPullDown = (JellyToggleButton) rootView.findViewById(R.id.switch_pull_down);
		switchPullDown.setChecked(InoReaderApp.settings.isDown_pull());
		switchInvertPullUpDown = (JellyToggleButton) rootView.findViewById(R.id.switch_invert_pull_up_down);
		switchInvertPullUpDown.setChecked(InoReaderApp.settings.isInvertUpDown_pull());
		switchSwipeLeft = (JellyToggleButton) rootView.findViewById(R.id.switch_swipe_left);
		switchSwipeLeft.setChecked(InoReaderApp.settings.isLeft_swipe());
		switchPSwipeRight = (JellyToggleButton) rootView.findViewById(R.id.switch_swipe_right);
		switchPSwipeRight.setChecked(InoReaderApp.settings.isRight_swipe());

		// Opens a single-choice list of enabled languages. On OK it saves a new code only if it
		// differs from the cached one, then restarts the activity so the new locale takes effect.
		llLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);

				alert.setTitle(getResources().getString(R.string.app_language));

				// Defaults to the first row when the current code is not among the enabled
				// languages, for example when language is empty.
				selected = 0;
				for (int j = 0; j < langId.size(); j++)
				{
					if (langId.get(j).equals(language)) {
						selected = j;
						break;
					}
				}

				ListView ll = new ListView((getActivity()));


				// Uses the platform single-choice row, recolouring each row's text to the theme's
				// main text colour so it stays readable on a themed dialog.
				ArrayAdapter<String> ar = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, languages) {
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						// If a row view is not a CheckedTextView the cast throws, the exception is
						// swallowed and the row keeps its default colour.
						try {
							((CheckedTextView) view).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

						} catch (Exception ex) {
						}
						return view;
					}
				};

				ll.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				ll.setAdapter(ar);
				ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// Only a tap changes the choice; closing with OK and no tap keeps the
						// preselected index.
						selected = position;
					}
				});

				alert.setView(ll);
					// Marks the current language as checked and scrolls it into view before the
					// dialog is shown.
					ll.setItemChecked(selected, true);
					ll.setSelection(selected);


				// Cancel does nothing; the dialog closes and no setting changes.
				alert.setNeutralButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

							}
						});

				alert.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// Comparing with the cached code avoids saving and recreating the
								// activity when the user confirms the language already in use.
								if (!language.equals(langId.get(selected))) {
									InoReaderApp.settings.SetLanguage(langId.get(selected));

									// On API 24 and above, if the saved language reads back as an
									// empty string, the process exits instead of recreating the
									// activity; the return skips recreate.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
										if (InoReaderApp.settings.GetLanguage().length() < 1) {
											System.exit(0);
											return;
										}
									}
									// Recreating the activity rebuilds this fragment, so
									// onCreateView reapplies the locale from settings.
									getActivity().recreate();
								}
							}
						});

				alert.create().show();
			}
		});

		// Font picker: font_names holds the stored identifiers and font_display_names the labels
		// shown, and both are read at the same index.
		llFontFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);

				alert.setTitle(getResources().getString(R.string.font));

				selected = 0;
				// Finds the index of the stored font face; if none matches, the first font is
				// preselected.
				for (int j = 0; j < InoReaderApp.settings.font_names.length; j++)
				{
					if (InoReaderApp.settings.font_names[j].equals(InoReaderApp.settings.GetFontFace())) {
						selected = j;
						break;
					}
				}

				ListView ll = new ListView((getActivity()));


				// The list shows the display names while OK saves font_names[selected], so the two
				// arrays must stay the same length and in the same order.
				ArrayAdapter<String> ar = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, InoReaderApp.settings.font_display_names) {
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						try {
							((CheckedTextView) view).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

						} catch (Exception ex) {
						}
						return view;
					}
				};

				ll.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				ll.setAdapter(ar);
				ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						selected = position;
					}
				});

				alert.setView(ll);
				ll.setItemChecked(selected, true);
				ll.setSelection(selected);


				alert.setNeutralButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

							}
						});

				alert.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// Saves only when the chosen font differs from the stored one;
								// onResume then refreshes the font label from GetFontName.
								if (selected >= 0) {
									if (!InoReaderApp.settings.GetFontFace().equals(InoReaderApp.settings.font_names[selected])) {
										InoReaderApp.settings.SetFontFace(InoReaderApp.settings.font_names[selected]);
										// Calls the lifecycle method directly to redraw the
										// summary labels; it also calls super.onResume() and
										// repeats the analytics check.
										onResume();
									}
								}
							}
						});

				alert.create().show();
			}
		});

		// Each of these rows flips its switch when tapped, so the full row is the touch target,
		// just as in initLayouts.
		llMarkAllBehave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMarkAllBehave.setChecked(!switchMarkAllBehave.isChecked());
			}
		});

		llFloatingMarkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFloatingMarkAll.setChecked(!switchFloatingMarkAll.isChecked());
			}
		});

		llOptimizedArticleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchOptimizedArticleView.setChecked(!switchOptimizedArticleView.isChecked());
			}
		});

		// Two-choice dialog for the left-swipe function; it cannot be dismissed by tapping
		// outside, only by OK or Cancel.
		llSwipeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder builder;

				builder = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);



				builder.setTitle(getString(R.string.swipe_action_1));
				String[] entries = new String[2];
				entries[0] = getString(R.string.swipe_action1);
				entries[1] = getString(R.string.swipe_action2);

				// Seeding swipeKey from the stored value means OK without a tap rewrites the same
				// value.
				swipeKey = InoReaderApp.settings.GetLeftSwipeFunc();

				// The stored value is passed as the checked index, so it must be 0 or 1 for an
				// item to show as checked.
				builder.setSingleChoiceItems(entries, InoReaderApp.settings.GetLeftSwipeFunc(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						swipeKey = which;
					}
				})
						.setCancelable(false)
						.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only 0 and 1 are written; any other swipeKey leaves the stored
								// value unchanged, and onResume still runs.
								switch (swipeKey) {
								case 0:
									InoReaderApp.settings
											.SetLeftSwipeFunc(0);
									break;

								case 1:
									InoReaderApp.settings
											.SetLeftSwipeFunc(1);
								}

								// Refreshes the swipe-action label, which reads swipes by the
								// stored index.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.create();

				builder.show();
			}
		});


		// Text-size dialog built from a custom radio layout; the five buttons map to stored sizes
		// 0 to 4.
		llTextSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder builder;

				builder = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);

				builder.setTitle(getString(R.string.text_size));



				// Inflated without a parent because the dialog becomes its container; the four
				// dividers are tinted to the theme's separator colour.
				View customView =  getActivity().getLayoutInflater().inflate(R.layout.text_size, null);
				customView.findViewById(R.id.divider1).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider2).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider3).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider4).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				builder.setTitle(getString(R.string.text_size));
				final RadioButton rb_smallest = (RadioButton) customView.findViewById(R.id.rb_smallest_text);
				final RadioButton rb_smaller = (RadioButton) customView.findViewById(R.id.rb_smaller_text);
				final RadioButton rb_normal = (RadioButton) customView.findViewById(R.id.rb_normal_text);
				final RadioButton rb_large = (RadioButton) customView.findViewById(R.id.rb_large_text);
				final RadioButton rb_largest = (RadioButton) customView.findViewById(R.id.rb_largest_text);
				final RadioGroup text_size_group = (RadioGroup) customView.findViewById(R.id.pt_details_text_size_group);

				// Each button is labelled and sized for the index it will save, so the button list
				// previews the text sizes.
				SetTxtSize(rb_smallest, 0);
				SetTxtSize(rb_smaller, 1);
				SetTxtSize(rb_normal, 2);
				SetTxtSize(rb_large,  3);
				SetTxtSize(rb_largest, 4);
				builder.setView(customView);
				// Checks the button for the stored size; if the size is outside 0 to 4, no button
				// starts checked.
				if(InoReaderApp.settings.GetTextSize() == 0){
					rb_smallest.setChecked(true);
				}else if(InoReaderApp.settings.GetTextSize() == 1){
					rb_smaller.setChecked(true);
				}else if(InoReaderApp.settings.GetTextSize() == 2){
					rb_normal.setChecked(true);
				}else if(InoReaderApp.settings.GetTextSize() == 3){
					rb_large.setChecked(true);
				}else if(InoReaderApp.settings.GetTextSize() == 4){
					rb_largest.setChecked(true);
				}
				// Unlike the other dialogs, this one can be dismissed by back or an outside tap,
				// which saves nothing.
				builder.setCancelable(true)
						.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Saves the index of the first checked button; if none is checked,
								// no size is written.
								if(rb_smallest.isChecked()){

									InoReaderApp.settings
											.SetTextSize(0);
								}else if(rb_smaller.isChecked()){
									InoReaderApp.settings
											.SetTextSize(1);
								}else if(rb_normal.isChecked()){
									InoReaderApp.settings
											.SetTextSize(2);
								}else if(rb_large.isChecked()){
									InoReaderApp.settings
											.SetTextSize(3);
								}else if(rb_largest.isChecked()){
									InoReaderApp.settings
											.SetTextSize(4);
								}

								text_size_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
									}
								});
								// Redraws the text-size summary through onResume, which indexes
								// textSize by the newly stored value.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.create();

				builder.show();
			}
		});

		llLargeFonts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLargeFonts.setChecked(!switchLargeFonts.isChecked());
			}
		});

		// Default-layout dialog with five radio buttons: list (0), magazine (1), card (2), auto
		// card (-1) and a default button for any other stored code.
		llDefaultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder builder;

				builder = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);

				builder.setTitle(getString(R.string.default_layout));

				View customView =  getActivity().getLayoutInflater().inflate(R.layout.default_layout, null);
				customView.findViewById(R.id.divider1).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider2).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider3).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider4).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

				// The default button's id is supplied by NPFog.d; it is checked whenever the
				// stored layout code has no case of its own.
				final RadioButton rbDefault = (RadioButton) customView.findViewById(NPFog.d(2089482134));
				rbDefault.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton autoCardlayout = (RadioButton) customView.findViewById(R.id.rb_auto_card_default_layout);
				autoCardlayout.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton rbMagazinelayout = (RadioButton) customView.findViewById(R.id.rb_magazine_default_layout);
				rbMagazinelayout.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton rbList = (RadioButton) customView.findViewById(R.id.rb_list_default_layout);
				rbList.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton rbCard = (RadioButton) customView.findViewById(R.id.rb_card_default_layout);
				rbCard.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioGroup default_layout_group = (RadioGroup) customView.findViewById(R.id.pt_details_default_layout_group);
				builder.setView(customView);

				// Preselects the button for the stored code; for example, a stored -2 checks the
				// default button.
				switch (InoReaderApp.settings.GetDefaultLayout()) {
					case 0:
						rbList.setChecked(true);
						break;
					case 1:
						rbMagazinelayout.setChecked(true);
						break;
					case 2:
						rbCard.setChecked(true);
						break;
					case -1:
						autoCardlayout.setChecked(true);
						break;
					default:
						rbDefault.setChecked(true);
						break;
				}
				// Cancelable false, so only OK or Cancel close the dialog.
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

									// The auto-card button is tested first; if none of the four
									// named buttons is checked, -2 is stored, which
									// getDefaultLayoutName shows with its fallback string.
									if(autoCardlayout.isChecked()){
										InoReaderApp.settings.SetDefaultLayout(-1);
									}else if(rbList.isChecked()){
										InoReaderApp.settings.SetDefaultLayout(0);
									}else if(rbMagazinelayout.isChecked()){
										InoReaderApp.settings.SetDefaultLayout(1);
									}else if(rbCard.isChecked()){
										InoReaderApp.settings.SetDefaultLayout(2);
									}else{
										InoReaderApp.settings.SetDefaultLayout(-2);
									}

								// Updates the layout label and value in the root view right away,
								// before onResume redraws the other summaries.
								TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout_label);
								txtTitle.setText(getResources().getString(R.string.default_layout));
								txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout);
								txtTitle.setText(getDefaultLayoutName());
								default_layout_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
									}
								});
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.create();

				builder.show();
			}
		});

		// Popularity dialog with three buttons mapped to codes 0 (none), 1 (indicator only) and 2
		// (indicator with score).
		llPopularityIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog.Builder builder;

				builder = new AlertDialog.Builder((getActivity()), Colors.dialog_theme[Colors.currentTheme]);

				builder.setTitle(getString(R.string.popularity_indicator));

				View customView =  getActivity().getLayoutInflater().inflate(R.layout.popularity_indicator, null);
				customView.findViewById(R.id.divider1).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
				customView.findViewById(R.id.divider2).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

				final RadioButton rbNoIndicator = (RadioButton) customView.findViewById(R.id.rb_no_indicator);
				rbNoIndicator.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton rbIndicatorOnly = (RadioButton) customView.findViewById(R.id.rb_indicator_only);
				rbIndicatorOnly.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioButton rbIndicatorScore = (RadioButton) customView.findViewById(R.id.rb_indicator_score);
				rbIndicatorScore.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				final RadioGroup popularity_indicator_group = (RadioGroup) customView.findViewById(R.id.popularity_indicator_group);
				builder.setView(customView);

				// Codes other than 0 and 2, including 1 and any unknown value, preselect
				// indicator-only.
				switch (InoReaderApp.settings.GetPopularityIndicator()) {
					case 0:
						rbNoIndicator.setChecked(true);
						break;
					case 2:
						rbIndicatorScore.setChecked(true);
						break;
					default:
						rbIndicatorOnly.setChecked(true);
						break;
				}
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Saves the code of the checked button; if none is checked, the
								// stored value stays.
								if(rbNoIndicator.isChecked()){
									InoReaderApp.settings.SetPopularityIndicator(0);
								}else if(rbIndicatorOnly.isChecked()){
									InoReaderApp.settings.SetPopularityIndicator(1);
								}else if(rbIndicatorScore.isChecked()){
									InoReaderApp.settings.SetPopularityIndicator(2);
								}
								// The label is rewritten directly here because onResume does not
								// refresh the popularity summary.
								TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator_label);
								txtTitle.setText(getResources().getString(R.string.popularity_indicator));
								txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator);
								txtTitle.setText(getPopularityIndicatorName());
								popularity_indicator_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
									}
								});
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.create();

				builder.show();
			}
		});

		// Toggle rows for sharing dialog, pull and swipe gestures: each tap flips the matching
		// switch.
		llShareDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchShareDialog.setChecked(!switchShareDialog.isChecked());
			}
		});

		llPullDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPullDown.setChecked(!switchPullDown.isChecked());
			}
		});

		llPullUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPullUp.setChecked(!switchPullUp.isChecked());
			}
		});

		llInvertPullUpDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchInvertPullUpDown.setChecked(!switchInvertPullUpDown.isChecked());
			}
		});

		llLeftSwipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchSwipeLeft.setChecked(!switchSwipeLeft.isChecked());
			}
		});

		llRightSwipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPSwipeRight.setChecked(!switchPSwipeRight.isChecked());
			}
		});

		// Runs last because it colours the switches and row containers assigned above; calling it
		// earlier would hit null fields.
		setTheme();
		
		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Redraws the summary labels from current settings; dialog OK handlers also call it directly
	 * after saving.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Skips the refresh when the fragment is detached, since getResources and getActivity need
		// an attached host.
		if (!isAdded()) return;

		// Reports a screen view only when the analytics setting is enabled.
		if (InoReaderApp.settings.GetEnableGoogleAnalytics())
			((InoReaderApp) getActivity().getApplication()).trackView(context, "Settings Interface Screen");

		TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face_label);
		txtTitle.setText(getResources().getString(R.string.font));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face);
		txtTitle.setText(InoReaderApp.settings.GetFontName());
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size_label);
		txtTitle.setText(getResources().getString(R.string.text_size));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size);
		// Like initLayouts, requires the stored text size to be within 0 to 4.
		txtTitle.setText(textSize.get(InoReaderApp.settings.GetTextSize()));
		SetSpannedText((TextView)rootView.findViewById(R.id.txt_resolution_title), getResources().getString(R.string.large_fonts), "\n" + getResources().getString(R.string.large_fonts_desc));
		SetSpannedText((TextView)rootView.findViewById(R.id.txt_share_dialog_title), getResources().getString(R.string.sharing_dialog), "\n" + getResources().getString(R.string.sharing_dialog_desc));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_label);
		txtTitle.setText(getResources().getString(R.string.swipe_action_1));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_value);
		txtTitle.setText(swipes.get(InoReaderApp.settings.GetLeftSwipeFunc()));
		SetSpannedText((TextView) rootView.findViewById(R.id.txt_features), getResources().getString(R.string.features), "\n" + getResources().getString(R.string.features_desc));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_language_label);
		txtTitle.setText(getResources().getString(R.string.language));
		txtTitle = (TextView) rootView.findViewById(R.id.txt_language);
		// Uses the cached language field, which fillLists sets; a language change instead
		// recreates the activity, which refills it.
		txtTitle.setText(InoReaderApp.dataManager.GetCurLanguage(language));
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Action-bar taps need no response on this tab.
	 */
	@Override
	public void onActionBarTap() {
		
	}

	/**
	 * Reapplies all colours from the current theme index, so it must only be called after
	 * onCreateView has created the views.
	 */
	@Override
	public void onThemeChanged() {
		setTheme();
		
	}
	/**
	 * Colours the tab from the Colors tables at index Colors.currentTheme: background, switch
	 * tracks and thumbs, separators, header and label text, row ripples, arrow tints and row
	 * selectors. Every view it touches must already exist in rootView.
	 */
	public void setTheme()
	{
		// Each JellyToggleButton below uses the OFF colours on its left side and the ON colours on
		// its right side, for both track and thumb.
		rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		
		
		switchLargeFonts.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchLargeFonts.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchLargeFonts.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchLargeFonts.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
		
		switchShareDialog.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchShareDialog.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchShareDialog.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchShareDialog.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchMarkAllBehave.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchMarkAllBehave.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchMarkAllBehave.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchMarkAllBehave.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchFloatingMarkAll.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchFloatingMarkAll.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchFloatingMarkAll.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchFloatingMarkAll.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchOptimizedArticleView.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchOptimizedArticleView.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchOptimizedArticleView.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchOptimizedArticleView.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchPullUp.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchPullUp.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchPullUp.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchPullUp.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchPullDown.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchPullDown.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchPullDown.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchPullDown.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchInvertPullUpDown.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchInvertPullUpDown.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchInvertPullUpDown.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchInvertPullUpDown.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchSwipeLeft.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchSwipeLeft.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchSwipeLeft.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchSwipeLeft.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		switchPSwipeRight.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		switchPSwipeRight.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		switchPSwipeRight.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		switchPSwipeRight.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

		// Every separator view in the layout gets the same theme separator colour; a separator
		// added to the layout needs a line here to be themed.
		rootView.findViewById(R.id.tab2_separator21).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator210).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		rootView.findViewById(R.id.tab2_separator211).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator212).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator213).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator214).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator215).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator216).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator217).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator218).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		rootView.findViewById(R.id.tab2_separator22).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator23).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		rootView.findViewById(R.id.tab2_separator24).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator25).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		rootView.findViewById(R.id.tab2_separator26).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator27).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator28).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		rootView.findViewById(R.id.tab2_separator29).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

		// Section headers use the secondary text colour, while the setting titles below use the
		// main colour.
		TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_header_section_title);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		
		
		((TextView) rootView.findViewById(R.id.txt_show_updated_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		((TextView) rootView.findViewById(R.id.txt_sort_alphabetically_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		((TextView) rootView.findViewById(R.id.txt_hide_unread_counts_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		((TextView) rootView.findViewById(R.id.txt_hide_feed_icons_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_header_section_title2);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(NPFog.d(2089482690));
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		
		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_features_font_face);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_text_size);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);		
		txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_default_layout);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_popularity_indicator);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_swipe_action_value);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		txtTitle = (TextView) rootView.findViewById(R.id.txt_language_label);
		txtTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_language);
		txtTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		
		// The four layout rows get ripple backgrounds built from the subsection title colour and
		// the theme ripple colour.
		rlShowUpdated.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlSortAlphabetically.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlHideUnreadCounts.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlHideFeedIcons.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		
		swShowUpdated.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		swShowUpdated.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		swShowUpdated.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		swShowUpdated.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
		
		swSortAlphabetically.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		swSortAlphabetically.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		swSortAlphabetically.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		swSortAlphabetically.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
		
		swHideUnreadCounts.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		swHideUnreadCounts.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		swHideUnreadCounts.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		swHideUnreadCounts.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
		
		swHideFeedIcons.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
		swHideFeedIcons.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
		swHideFeedIcons.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
		swHideFeedIcons.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
		
		((ImageView) rootView.findViewById(R.id.txt_features_language_arrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		((ImageView) rootView.findViewById(R.id.txt_features_font_face_arrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		((ImageView) rootView.findViewById(R.id.txt_text_size_arrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		((ImageView) rootView.findViewById(R.id.txt_default_layout_arrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		((ImageView) rootView.findViewById(R.id.txt_popularity_indicator_arrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

		// The other rows get press selectors that use the theme selector colour over the content
		// background.
		Colors.setColorSelector(llPullDown, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llPullUp, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llInvertPullUpDown, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llLeftSwipe, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llRightSwipe, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llLanguage, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llFontFace, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llTextSize, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llLargeFonts, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llDefaultLayout, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llPopularityIndicator, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llShareDialog, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llMarkAllBehave, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llFloatingMarkAll, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llOptimizedArticleView, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		Colors.setColorSelector(llSwipeAction, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
	}
}
