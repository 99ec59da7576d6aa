/*
 * Builds the interface-settings page as a support-library fragment. It inflates a fixed layout,
 * fills label lists from string resources, styles each row for the current theme, and wires each
 * row to either a dialog or a checkbox toggle. A choice made in a dialog is written to the shared
 * settings object as soon as OK is pressed. onResume is then called directly to redraw the
 * two-line summaries from the stored values. The three checkbox rows only flip the on-screen
 * checkbox, and their states reach settings in onPause.
 */
package com.obroto.inoreader.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.phone.MainActivity;
import com.obroto.inoreader.tablet.TabletActivity;

import java.util.ArrayList;

/**
 * Holds the view references, label lists and dialog working state for the page. The dialog
 * selection fields are static, so every instance of this fragment shares them.
 */
public class TabInterface extends Fragment {
	/**
	 * Root of the inflated layout. Every findViewById in the class goes through it, so it must be
	 * set before initLayouts or any listener runs.
	 */
	View rootView;
	/**
	 * Pixel size for the title line of each summary, computed in onCreateView as 20 times the
	 * display density. At density 1.5 it is 30. It keeps Java's default 0 when the bootstrap flag
	 * is false at creation.
	 */
	private int th_big;
	/**
	 * Pixel size for the value line of each summary: 14 times the density, so 21 at density 1.5.
	 * It is set under the same condition as th_big.
	 */
	private int th_small;
	/**
	 * Display density read from the tablet or phone activity's context. SetTxtSize multiplies by
	 * it to size each text-size option.
	 */
	private float screenDensity;
	/**
	 * Working selections for the theme, tile-height, mark-all and swipe dialogs; themeKey is also
	 * reused by the AMOLED dialog. Each is seeded from settings when its dialog opens, overwritten
	 * by item clicks, and read by the OK handler.
	 */
	private static int themeKey, heightKey, behaveKey, swipeKey;
	AlertDialog.Builder alert;
	/**
	 * Language id read from settings in fillLists. The language dialog compares against it both to
	 * preselect a row and to decide whether OK changed anything.
	 */
	static String language = "";
	/**
	 * Index of the row currently chosen in the language dialog. It is reset on every opening and
	 * updated by item clicks.
	 */
	static int selected=0;
	/**
	 * Language ids, kept parallel to languages: entry i of one belongs to entry i of the other.
	 * Index 0 holds the empty id used for the system default.
	 */
	ArrayList<String> langId = new ArrayList<String>();
	ArrayList<String> languages = new ArrayList<String>();
	/**
	 * Display labels looked up by stored setting values. themes is read by GetCurrentTheme,
	 * tileHeight by GetTileHeightSize, markBehave by GetMarkAllBehaviour, textSize by GetTextSize,
	 * device by GetCurrentDevice, swipes by GetLeftSwipeFunc and amoled by isAmoled.
	 */
	ArrayList<String> themes = new ArrayList<String>();
	ArrayList<String> tileHeight = new ArrayList<String>();
	ArrayList<String> markBehave = new ArrayList<String>();
	ArrayList<String> textSize = new ArrayList<String>();
	ArrayList<String> device = new ArrayList<String>();
	ArrayList<String> swipes = new ArrayList<String>();
	ArrayList<String> amoled = new ArrayList<String>();
	/**
	 * Clickable row containers. They are assigned only in initLayouts and stay null until that
	 * method has run.
	 */
	LinearLayout llAmoled, llLanguage, llTheme, llTextSize, llViewHeight, llForceLayout, llMarkAbove, llLinkButt;
	LinearLayout llRefresh, llMarkAllBehave, llSwipeAction;

	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment by
	 * reflection after a configuration change or process restart.
	 */
	public TabInterface() {
	}

	/**
	 * Applies theme and locale, then inflates and styles the layout. It hides rows that do not
	 * apply to the device and attaches a click listener to every row.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Density, activity theme and locale are applied only while
		// BootstrapActivity.bootstrap_running is true. Otherwise screenDensity, th_big and
		// th_small keep the value 0.
		if (BootstrapActivity.bootstrap_running) {
			// Density is taken from the static context of whichever activity class matches the
			// device type.
			if (BootstrapActivity.isTablet)
				screenDensity = TabletActivity.context.getResources().getDisplayMetrics().density;
			else 
				screenDensity = MainActivity.context.getResources().getDisplayMetrics().density;

			// Holo themes exist from API 11, so older releases get the classic no-title themes. In
			// both cases GetThemeDark picks the dark or light variant.
			if (Build.VERSION.SDK_INT < 11)
				getActivity().setTheme(InoReaderApp.settings.GetThemeDark() ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);
			else
				getActivity().setTheme(InoReaderApp.settings.GetThemeDark() ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);
			// A copy of the current configuration gets the locale chosen in settings and is pushed
			// back into the resources. As a result, the string lookups that follow in fillLists,
			// initLayouts and the dialogs resolve in that language rather than the system one.
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = InoReaderApp.settings.getLocale();
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
			
			// Converts density-independent sizes to pixels, truncating. At density 2.0 th_big is
			// 40 and th_small 28; at 1.33 they become 26 and 18.
			th_big = (int) (20 * screenDensity);	
			th_small = (int) (14 * screenDensity);	
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_interface, container, false);
		rootView.setBackgroundColor(InoReaderApp.background_color);

		// Order matters here. fillLists loads the label lists and the current language.
		// initLayouts reads both while building the summaries, and it also assigns the row fields
		// used from here on.
		fillLists();
		initLayouts();

		// Before API 11 the forced-layout row and its divider linear5 are hidden, so that option
		// can only be changed on newer releases.
		if (Build.VERSION.SDK_INT < 11){
			llForceLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.linear5).setVisibility(View.GONE);
		}
		
		// On tablets the refresh-button row and its divider linear8 are hidden.
		if (BootstrapActivity.isTablet){
			llRefresh.setVisibility(View.GONE);
			rootView.findViewById(R.id.linear8).setVisibility(View.GONE);
		}

		// The language row opens a single-choice list of every entry in languages. The pick is
		// applied only when OK is pressed.
		llLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh builder is created on each click and kept in the alert field.
				alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(R.string.change_language);

				// Preselection scans langId for the stored id and remembers its index. If the id
				// is not found, index 0, the default entry, stays selected. With language "ru" the
				// loop stops at index 3.
				selected = 0;
				for (int i=0; i<langId.size(); i++) if (langId.get(i).equals(language)) { selected = i; break; }

				// A plain ListView in single-choice mode serves as the dialog body instead of the
				// builder's own choice list, so the checked row has to be set by hand below.
				ListView listLanguages = new ListView(getActivity());

				// The adapter shows the languages labels using the platform single-choice row
				// layout, whose text1 view receives each label.
				ArrayAdapter<String> adapter_languages = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, languages) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Use super class to create the View
						View v = super.getView(position, convertView, parent);

						return v;
					}
				};

				listLanguages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listLanguages.setAdapter(adapter_languages);
				// Clicking a row only records its index; nothing is saved until OK.
				listLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selected = position;
					}
				});

				alert.setView(listLanguages);
				// Marks the preselected row and scrolls it into view. This runs after setAdapter,
				// so the list already has items to check.
				listLanguages.setItemChecked(selected, true);
				listLanguages.setSelection(selected);

				// Cancel leaves both the stored language and the language field unchanged.
				alert.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

				alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only a different id is saved, so choosing the current language again
						// does nothing. A new id is written to settings, and then
						// SettingsActivity.recreateActivity is called.
						if(!language.equals(langId.get(selected))){
							InoReaderApp.settings.SetLanguage(langId.get(selected));
							SettingsActivity.recreateActivity();
						}
					}
				});

				// Each click creates and shows a new dialog; none is kept between clicks.
				AlertDialog dialog=alert.create();
				dialog.show();
			}
		});

		// Theme dialog with three choices: index 0 is light, 1 aqua and 2 dark.
		llTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.settings_theme));

				final String[] choiceList = new String[] { getString(R.string.settings_theme_light),
						getString(R.string.settings_theme_aqua),
						getString(R.string.settings_theme_dark)};

				// themeKey starts at the stored theme, so pressing OK without touching the list
				// reapplies the current theme.
				themeKey = InoReaderApp.settings.GetCurrentTheme(); // Last used theme
				builder.setSingleChoiceItems(choiceList, InoReaderApp.settings.GetCurrentTheme(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						themeKey = which;
					}
				}).setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each choice is stored as two flags, dark and homogeneous
								// background. Light sets homogeneous and not dark. Aqua sets
								// neither. Dark sets dark and copies the AMOLED setting into the
								// homogeneous flag.
								switch (themeKey) {
								case 0:
									InoReaderApp.settings.SetHomogeneousBg(true); 
									InoReaderApp.settings.SetThemeDark(false);
									break;
								case 1:
									InoReaderApp.settings.SetHomogeneousBg(false); 
									InoReaderApp.settings.SetThemeDark(false);
									break; 
								case 2: 
									InoReaderApp.settings.SetThemeDark(true);
									if (InoReaderApp.settings.GetAmoled())
										InoReaderApp.settings.SetHomogeneousBg(true);
									else
										InoReaderApp.settings.SetHomogeneousBg(false);
									break;
								}
								// After saving, the activity is recreated, changeColor recomputes
								// the app colours, and onResume redraws the summaries from the new
								// values.
								SettingsActivity.recreateActivity();
								InoReaderApp.changeColor();
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.create();
				builder.show();
			}
		});		

		// AMOLED dialog with two choices, off at index 0 and on at index 1. It uses the static
		// themeKey as its working selection.
		llAmoled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.settings_amoled));

				final String[] choiceList = new String[] { getString(R.string.settings_amoled_off),
						getString(R.string.settings_amoled_on)};

				// isAmoled yields an int that serves both as the checked index here and as the
				// index into the amoled label list.
				themeKey = InoReaderApp.settings.isAmoled(); // Current AMOLED setting
				builder.setSingleChoiceItems(choiceList, InoReaderApp.settings.isAmoled(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						themeKey = which;
					}
				}).setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (themeKey) {
								case 0:
									InoReaderApp.settings.SetAmoled(false);
									break;
								case 1:
									InoReaderApp.settings.SetAmoled(true); 
									break;
								}

								// Recreation, recolouring and the summary redraw happen only while
								// GetThemeDark is true. In a light theme the new value is just
								// stored.
								if (InoReaderApp.settings.GetThemeDark()){
									SettingsActivity.recreateActivity();
									InoReaderApp.changeColor();
									onResume();
								}
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.create();
				builder.show();
			}
		});

		// Tile-height dialog. Compact, normal and tall map to stored values 0, 1 and 2, in the
		// same order as the tileHeight summary list.
		llViewHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.settings_title_height_1));

				final String[] choiceList = new String[] { getString(R.string.item_height_compact),
						getString(R.string.item_height_normal),
						getString(R.string.item_height_tall)};

				heightKey = InoReaderApp.settings.GetTileHeightSize();
				builder.setSingleChoiceItems(choiceList, InoReaderApp.settings.GetTileHeightSize(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						heightKey = which;
					}
				}).setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each case stores its own index, so the stored value is the
								// position of the checked row.
								switch (heightKey) {
								case 0:
									InoReaderApp.settings.SetTileHeightSize(0); 
									break;
								case 1:
									InoReaderApp.settings.SetTileHeightSize(1); 
									break;
								case 2: 
									InoReaderApp.settings.SetTileHeightSize(2);
									break;
								}
								// Only the summaries are refreshed here; unlike the theme dialog,
								// no recreation happens.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.create();
				builder.show();
			}
		});

		// Mark-all behaviour dialog. Its rows run mark_all_1, mark_all_3, mark_all_2, the same
		// order as markBehave, so stored value 2 is the third row on phones.
		llMarkAllBehave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.settings_mark_all_behavior));

				String[] choiceList;
				// Tablets show only the first two rows, so a stored value of 2 is rewritten to 1
				// before the dialog opens. That write persists even if the dialog is then
				// cancelled.
				if (BootstrapActivity.isTablet) {
					if (InoReaderApp.settings.GetMarkAllBehaviour() == 2)
						InoReaderApp.settings.SetMarkAllBehaviour(1);
					choiceList = new String[] { getString(R.string.settings_mark_all_1), getString(R.string.settings_mark_all_3) };
				} else {
					choiceList = new String[] { getString(R.string.settings_mark_all_1), getString(R.string.settings_mark_all_3), getString(R.string.settings_mark_all_2) };
				}

				// Read after the tablet adjustment, so on tablets the preselected row falls within
				// the two shown.
				behaveKey = InoReaderApp.settings.GetMarkAllBehaviour();
				builder.setSingleChoiceItems(choiceList, InoReaderApp.settings.GetMarkAllBehaviour(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						behaveKey = which;
					}
				}).setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each case stores its own row index.
								switch (behaveKey) {
								case 0:
									InoReaderApp.settings.SetMarkAllBehaviour(0); 
									break;
								case 1:
									InoReaderApp.settings.SetMarkAllBehaviour(1); 
									break;
								case 2: 
									InoReaderApp.settings.SetMarkAllBehaviour(2);
									break;
								}
								// Refreshes the mark-all summary line from the stored value.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.create();
				builder.show();
			}
		});		

		// Left-swipe action dialog with two options, stored as 0 or 1. They are shown through the
		// swipes list in the same order.
		llSwipeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.swipe_action_title));

				String[] choiceList;

				choiceList = new String[] { getString(R.string.swipe_action_1), getString(R.string.swipe_action_2) };

				swipeKey = InoReaderApp.settings.GetLeftSwipeFunc();
				builder.setSingleChoiceItems(choiceList, InoReaderApp.settings.GetLeftSwipeFunc(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						swipeKey = which;
					}
				}).setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stores the chosen row index as the swipe function.
								switch (swipeKey) {
								case 0:
									InoReaderApp.settings.SetLeftSwipeFunc(0); 
									break;
								case 1:
									InoReaderApp.settings.SetLeftSwipeFunc(1); 
									break;
								}
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				builder.create();
				builder.show();
			}
		});		

		// Forced-layout dialog built from a custom layout with three radio buttons: automatic,
		// tablet and phone.
		llForceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
				LayoutInflater inflater = getActivity().getLayoutInflater();
				final View view = inflater.inflate(R.layout.force_view_dialog, null);

				builder.setTitle(getString(R.string.settings_view1));
				builder.setView(view);

				final RadioButton auto = (RadioButton) view.findViewById(R.id.view_auto);
				final RadioButton tablet = (RadioButton) view.findViewById(R.id.view_tablet);
				final RadioButton phone = (RadioButton) view.findViewById(R.id.view_phone);
				final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.DeviceGroup);

				// Preselects from three separate boolean fields in settings, checked in the order
				// auto, tablet, phone. If none is set, no button starts checked.
				if (InoReaderApp.settings.auto_view)
					auto.setChecked(true);
				else if (InoReaderApp.settings.tablet_view)
					tablet.setChecked(true);
				else if (InoReaderApp.settings.phone_view)
					phone.setChecked(true);

				// setCancelable(false) keeps the back key and outside taps from closing the
				// dialog, so only OK or Cancel dismiss it.
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Exactly one of the three flags is set true, the other two false,
								// and Settings.changeView is raised. If no button is checked,
								// nothing changes.
								if (auto.isChecked()){
									InoReaderApp.settings.auto_view = true;
									InoReaderApp.settings.tablet_view = false;
									InoReaderApp.settings.phone_view = false;
									Settings.changeView = true;
								}else if (tablet.isChecked()){
									InoReaderApp.settings.tablet_view = true;
									InoReaderApp.settings.phone_view = false;
									InoReaderApp.settings.auto_view = false;
									Settings.changeView = true;
								}else if (phone.isChecked()){
									InoReaderApp.settings.phone_view = true;
									InoReaderApp.settings.tablet_view = false;
									InoReaderApp.settings.auto_view = false;
									Settings.changeView = true;
								}                                    
								radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										Settings.changeView = true;
									}
								});
								// Redraws the summaries; the layout line reads GetCurrentDevice to
								// pick its label.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				builder.create();
				builder.show();
			}
		});					

		// Text-size dialog with six radio buttons, each label drawn at the size it stands for.
		llTextSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.settings_text_size_1));

				LayoutInflater inflater = getActivity().getLayoutInflater(); 
				final View view = inflater.inflate(R.layout.text_size_view, null);
				// The five separator views in the dialog layout take the app's line colour.
				view.findViewById(R.id.line1).setBackgroundColor(InoReaderApp.lines);
				view.findViewById(R.id.line2).setBackgroundColor(InoReaderApp.lines);
				view.findViewById(R.id.line3).setBackgroundColor(InoReaderApp.lines);
				view.findViewById(R.id.line4).setBackgroundColor(InoReaderApp.lines);
				view.findViewById(R.id.line5).setBackgroundColor(InoReaderApp.lines);

				builder.setTitle(getString(R.string.settings_text_size_1));

				// The six buttons correspond, in order, to TXS_SMALLEST, TXS_SMALL, TXS_NORMAL,
				// TXS_BIG, TXS_HUGE and TXS_LARGEST.
				final RadioButton smallest = (RadioButton) view.findViewById(R.id.smallest);
				final RadioButton smaller = (RadioButton) view.findViewById(R.id.smaller);
				final RadioButton normal = (RadioButton) view.findViewById(R.id.normal);
				final RadioButton large = (RadioButton) view.findViewById(R.id.large);
				final RadioButton larger= (RadioButton) view.findViewById(R.id.larger);
				final RadioButton largest = (RadioButton) view.findViewById(R.id.largest);

				final RadioGroup text_size_group = (RadioGroup) view.findViewById(R.id.text_size_group);

				// Устанавливаем размер шрифта
				SetTxtSize(smallest, 0);
				// Each button gets its label from SetTxtSize. The index grows by one per button,
				// so each option is two density-scaled pixels larger than the one before.
				SetTxtSize(smaller, 1);
				SetTxtSize(normal, 2);
				SetTxtSize(large, 3);
				SetTxtSize(larger, 4);
				SetTxtSize(largest, 5);

				builder.setView(view);

				// The stored size is compared against the constants in order. A value matching
				// none of them leaves every button unchecked.
				if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_SMALLEST) smallest.setChecked(true);
				else if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_SMALL) smaller.setChecked(true);
				else if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_NORMAL) normal.setChecked(true);
				else if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_BIG) large.setChecked(true);
				else if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_HUGE) larger.setChecked(true);
				else if (InoReaderApp.settings.GetTextSize() == InoReaderApp.settings.TXS_LARGEST) largest.setChecked(true);

				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// The first checked button wins and its constant is saved. With no
								// button checked, the stored size is kept.
								if (smallest.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_SMALLEST);
								else if (smaller.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_SMALL);
								else if (normal.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_NORMAL);
								else if (large.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_BIG);
								else if (larger.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_HUGE);
								else if (largest.isChecked())
									InoReaderApp.settings.SetTextSize(InoReaderApp.settings.TXS_LARGEST);
								text_size_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									public void onCheckedChanged(RadioGroup group, int checkedId) {
									}
								});
								// Refreshes the summaries so the text-size line shows the newly
								// stored value.
								onResume();
							}
						})
						.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				builder.create();
				builder.show();
			}
		});

		((CheckBox) rootView.findViewById(R.id.cbShowMarkAboveButton)).setChecked(InoReaderApp.settings.GetShowMarkAboveButton());
		((CheckBox) rootView.findViewById(R.id.cbShowRefreshButton)).setChecked(InoReaderApp.settings.GetShowRefreshButton());
		((CheckBox) rootView.findViewById(R.id.cbShowLinkButton)).setChecked(InoReaderApp.settings.GetShowLinkButton());

		// Clicking anywhere in the row flips its checkbox, whose initial state was loaded from
		// settings just above. The new state reaches settings only in onPause.
		llRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) rootView.findViewById(R.id.cbShowRefreshButton)).isChecked())
					((CheckBox) rootView.findViewById(R.id.cbShowRefreshButton)).setChecked(false);
				else
					((CheckBox) rootView.findViewById(R.id.cbShowRefreshButton)).setChecked(true);
			}
		});

		// Same row-wide toggle, for the mark-above button checkbox.
		llMarkAbove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) rootView.findViewById(R.id.cbShowMarkAboveButton)).isChecked())
					((CheckBox) rootView.findViewById(R.id.cbShowMarkAboveButton)).setChecked(false);
				else
					((CheckBox) rootView.findViewById(R.id.cbShowMarkAboveButton)).setChecked(true);
			}
		});

		// Same row-wide toggle, for the link button checkbox.
		llLinkButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) rootView.findViewById(R.id.cbShowLinkButton)).isChecked())
					((CheckBox) rootView.findViewById(R.id.cbShowLinkButton)).setChecked(false);
				else
					((CheckBox) rootView.findViewById(R.id.cbShowLinkButton)).setChecked(true);
			}
		});

		return rootView;
	}

	/**
	 * Styles the fixed parts of the page and assigns the row fields. It must run after rootView is
	 * inflated and after fillLists, because the summaries below index into the label lists.
	 */
	private void initLayouts() {
		((ImageView) rootView.findViewById(R.id.alert_arrow1)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow2)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow3)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow4)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow5)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow6)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow7)).setImageResource(R.drawable.alert_arrow_right);
		((ImageView) rootView.findViewById(R.id.alert_arrow8)).setImageResource(R.drawable.alert_arrow_right);

		// All eight arrow images are tinted with the app's icon colour, so they follow the active
		// theme.
		int icon_color = InoReaderApp.icon_color;
		((ImageView) rootView.findViewById(R.id.alert_arrow1)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow2)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow3)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow4)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow5)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow6)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow7)).setColorFilter(icon_color);
		((ImageView) rootView.findViewById(R.id.alert_arrow8)).setColorFilter(icon_color);

		// linear1 to linear11 are the dividers between rows and take the app's line colour.
		rootView.findViewById(R.id.linear1).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear2).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear3).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear4).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear5).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear6).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear7).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear8).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear9).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear10).setBackgroundColor(InoReaderApp.lines);
		rootView.findViewById(R.id.linear11).setBackgroundColor(InoReaderApp.lines);

		// These are the only assignments of the row fields. onCreateView attaches its listeners to
		// them after this method returns.
		llAmoled = (LinearLayout) rootView.findViewById(R.id.llAmoledBlack);
		llLanguage = (LinearLayout) rootView.findViewById(R.id.llLanguage);
		llTheme = (LinearLayout) rootView.findViewById(R.id.llTheme);
		llTextSize = (LinearLayout) rootView.findViewById(R.id.llTextSize);
		llViewHeight = (LinearLayout) rootView.findViewById(R.id.llTileSize);
		llForceLayout = (LinearLayout) rootView.findViewById(R.id.llForceView);
		llMarkAbove = (LinearLayout) rootView.findViewById(R.id.llMarkAbove);
		llLinkButt = (LinearLayout) rootView.findViewById(R.id.llLink);
		llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);
		llMarkAllBehave = (LinearLayout) rootView.findViewById(R.id.llMarkAllBehave);
		llSwipeAction = (LinearLayout) rootView.findViewById(R.id.llSwipeAction);

		// Each row's pressed-state background is one of three drawables. Dark with a homogeneous
		// background gives black_press, dark otherwise gives dark_press, and any light theme gives
		// white_press.
		setColor(llAmoled, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llLanguage, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llTheme, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));
		setColor(llTextSize, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llViewHeight, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llForceLayout, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llMarkAbove, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llLinkButt,	InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llRefresh,	InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llMarkAllBehave,	InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		
		setColor(llSwipeAction,	InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? this.getResources().getDrawable(R.drawable.black_press) : this.getResources().getDrawable(R.drawable.dark_press) : this.getResources().getDrawable(R.drawable.white_press));		

		// Each summary is a title from resources plus a newline and the current value's label. The
		// label comes from indexing a list with the stored setting, so that setting must be below
		// the list's size or get throws IndexOutOfBoundsException.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvTileHeightSize), getResources().getString(R.string.settings_title_height_1), "\n"+tileHeight.get(InoReaderApp.settings.GetTileHeightSize()));
		SetSpannedText((TextView)rootView.findViewById(R.id.textView), getResources().getString(R.string.settings_view1), "\n"+device.get(InoReaderApp.settings.GetCurrentDevice()));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvTextSize), getResources().getString(R.string.settings_text_size_1), "\n"+textSize.get(InoReaderApp.settings.GetTextSize()));
		SetSpannedText((TextView)rootView.findViewById(R.id.tv_behaviour), getResources().getString(R.string.settings_mark_all_behavior), "\n"+markBehave.get(InoReaderApp.settings.GetMarkAllBehaviour()));
		SetSpannedText((TextView)rootView.findViewById(R.id.tv_swipe_act), getResources().getString(R.string.swipe_action_title), "\n"+swipes.get(InoReaderApp.settings.GetLeftSwipeFunc()));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvTheme), getResources().getString(R.string.settings_theme), "\n"+themes.get(InoReaderApp.settings.GetCurrentTheme()));
		// The language summary goes through GetCurLanguage, which maps the stored id rather than
		// an index.
		SetSpannedText((TextView)rootView.findViewById(R.id.langText), getResources().getString(R.string.menu_item_language), "\n"+GetCurLanguage(language));
		// The three checkbox rows show a fixed description as their second line, not a stored
		// value.
		SetSpannedText((TextView)rootView.findViewById(R.id.tvShowMarkAboveButton), getResources().getString(R.string.settings_mark_above_1), "\n"+getResources().getString(R.string.settings_mark_above_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvShowRefreshButton), getResources().getString(R.string.settings_show_refresh_button_1), "\n"+getResources().getString(R.string.settings_show_refresh_button_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvShowLinkButton), getResources().getString(R.string.settings_show_link_button_1), "\n"+getResources().getString(R.string.settings_show_link_button_2));
		SetSpannedText((TextView)rootView.findViewById(R.id.tvAmoledBlack), getResources().getString(R.string.settings_amoled), "\n"+amoled.get(InoReaderApp.settings.isAmoled()));
	}

	/**
	 * Sets a view background across API levels: setBackground exists from API 16, and older
	 * releases use setBackgroundDrawable. It is static and uses no instance state.
	 */
	public static void setColor(View view, Drawable draw) {
		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(draw);
		} else {
			view.setBackground(draw);
		}
	}	

	/**
	 * Rebuilds every label list from resources in the current locale. Each list is cleared first,
	 * so a repeated call on the same instance does not append duplicates.
	 */
	private void fillLists() {
		langId.clear();
		languages.clear();

		// The empty id comes first and stands for the system default. The order of these pairs
		// defines the rows of the language dialog.
		langId.add("");
		languages.add(getResources().getString(R.string.lang_default));
		langId.add("en");
		languages.add(getResources().getString(R.string.lang_en));
		langId.add("zh");
		languages.add(getResources().getString(R.string.lang_zh));
		langId.add("ru");
		languages.add(getResources().getString(R.string.lang_ru));
		langId.add("ja");
		languages.add(getResources().getString(R.string.lang_ja));
		langId.add("de");
		languages.add(getResources().getString(R.string.lang_de));
		langId.add("es");
		languages.add(getResources().getString(R.string.lang_es));
		langId.add("fr");
		languages.add(getResources().getString(R.string.lang_fr));
		langId.add("it");
		languages.add(getResources().getString(R.string.lang_it));
		langId.add("pt");
		languages.add(getResources().getString(R.string.lang_pt));
		langId.add("fa");
		languages.add(getResources().getString(R.string.lang_fa));
		langId.add("uk");
		languages.add(getResources().getString(R.string.lang_uk));
		langId.add("tr");
		languages.add(getResources().getString(R.string.lang_tr));
		langId.add("nl");
		languages.add(getResources().getString(R.string.lang_nl));
		langId.add("sk");
		languages.add(getResources().getString(R.string.lang_sk));
		langId.add("bg");
		languages.add(getResources().getString(R.string.lang_bg));
		langId.add("sv");
		languages.add(getResources().getString(R.string.lang_sv));
		langId.add("el");
		languages.add(getResources().getString(R.string.lang_el));
		langId.add("vi");
		languages.add(getResources().getString(R.string.lang_vi));
		langId.add("in");
		languages.add(getResources().getString(R.string.lang_in));

		// The stored language is read here, so the language field holds the current setting only
		// after fillLists has run.
		language = InoReaderApp.settings.GetLanguage();

		// themes holds four labels while the theme dialog offers three; the summary reads it
		// through GetCurrentTheme.
		themes.clear();
		themes.add(getResources().getString(R.string.settings_theme_light));
		themes.add(getResources().getString(R.string.settings_theme_aqua));
		themes.add(getResources().getString(R.string.settings_theme_dark));
		themes.add(getResources().getString(R.string.settings_theme_black));

		tileHeight.clear();
		tileHeight.add(getResources().getString(R.string.item_height_compact));
		tileHeight.add(getResources().getString(R.string.item_height_normal));
		tileHeight.add(getResources().getString(R.string.item_height_tall));

		swipes.clear();
		swipes.add(getResources().getString(R.string.swipe_action_1));
		swipes.add(getResources().getString(R.string.swipe_action_2));

		amoled.clear();
		amoled.add(getResources().getString(R.string.settings_amoled_off));//0
		amoled.add(getResources().getString(R.string.settings_amoled_on));//1

		// The order mark_all_1, mark_all_3, mark_all_2 matches the dialog rows, so both use the
		// same indices.
		markBehave.clear();
		markBehave.add(getResources().getString(R.string.settings_mark_all_1));
		markBehave.add(getResources().getString(R.string.settings_mark_all_3));
		markBehave.add(getResources().getString(R.string.settings_mark_all_2));

		// Six labels, from index 0 (tiny) to 5 (largest), in the same order SetTxtSize uses.
		textSize.clear();
		textSize.add(getString(R.string.text_size_tiny));
		textSize.add(getString(R.string.text_size_small));
		textSize.add(getString(R.string.text_size_normal));
		textSize.add(getString(R.string.text_size_big));
		textSize.add(getString(R.string.text_size_huge));
		textSize.add(getString(R.string.text_size_largest));

		// Labels for auto, tablet and phone, read by the index from GetCurrentDevice.
		device.clear();
		device.add(getString(R.string.settings_view_auto));
		device.add(getString(R.string.settings_view_tablet));
		device.add(getString(R.string.settings_view_phone));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Checkbox states are written back here, so leaving the page is what saves them; the row
	 * toggles never write settings themselves.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Save all settings
		InoReaderApp.settings.SetShowRefreshButton(((CheckBox) rootView.findViewById(R.id.cbShowRefreshButton)).isChecked());
		InoReaderApp.settings.SetShowLinkButton(((CheckBox) rootView.findViewById(R.id.cbShowLinkButton)).isChecked());
		InoReaderApp.settings.SetShowMarkAboveButton(((CheckBox) rootView.findViewById(R.id.cbShowMarkAboveButton)).isChecked());
	}

	/**
	 * Called by the framework and also directly by the dialog OK handlers, to redraw every summary
	 * from the stored values.
	 */
	@Override
	public void onResume() {
		super.onResume(); 
		// isAdded skips the redraw while the fragment is not attached to an activity, where
		// getResources and getActivity cannot be used.
		if(isAdded()) {
			SetSpannedText((TextView)rootView.findViewById(R.id.tvTileHeightSize), getResources().getString(R.string.settings_title_height_1), "\n"+tileHeight.get(InoReaderApp.settings.GetTileHeightSize()));
			SetSpannedText((TextView)rootView.findViewById(R.id.textView), getResources().getString(R.string.settings_view1), "\n"+device.get(InoReaderApp.settings.GetCurrentDevice()));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvTextSize), getResources().getString(R.string.settings_text_size_1), "\n"+textSize.get(InoReaderApp.settings.GetTextSize()));
			SetSpannedText((TextView)rootView.findViewById(R.id.tv_behaviour), getResources().getString(R.string.settings_mark_all_behavior), "\n"+markBehave.get(InoReaderApp.settings.GetMarkAllBehaviour()));
			SetSpannedText((TextView)rootView.findViewById(R.id.tv_swipe_act), getResources().getString(R.string.swipe_action_title), "\n"+swipes.get(InoReaderApp.settings.GetLeftSwipeFunc()));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvTheme), getResources().getString(R.string.settings_theme), "\n"+themes.get(InoReaderApp.settings.GetCurrentTheme()));
			SetSpannedText((TextView)rootView.findViewById(R.id.langText), getResources().getString(R.string.menu_item_language), "\n"+GetCurLanguage(language));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvShowMarkAboveButton), getResources().getString(R.string.settings_mark_above_1), "\n"+getResources().getString(R.string.settings_mark_above_2));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvShowRefreshButton), getResources().getString(R.string.settings_show_refresh_button_1), "\n"+getResources().getString(R.string.settings_show_refresh_button_2));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvShowLinkButton), getResources().getString(R.string.settings_show_link_button_1), "\n"+getResources().getString(R.string.settings_show_link_button_2));
			SetSpannedText((TextView)rootView.findViewById(R.id.tvAmoledBlack), getResources().getString(R.string.settings_amoled), "\n"+amoled.get(InoReaderApp.settings.isAmoled()));
		}
	}

	/**
	 * Builds a two-part styled string, with big as the title and small as the value line. With big
	 * "Theme" and small "\nDark" the text is 10 characters long: 0 to 5 gets size th_big and 5 to
	 * 10 gets th_small.
	 */
	void SetSpannedText(TextView v, String big, String small){
		SpannableString spanString = new SpannableString(big+small);
		spanString.setSpan(new TextAppearanceSpan(null, 0, th_big, null, null), 0, big.length(), 0);
		// With an empty small part, only the size span on big is set and no colour is applied.
		if (small.length()>0){
			spanString.setSpan(new TextAppearanceSpan(null, 0, th_small, null, null), big.length(), big.length()+small.length(), 0);
			// The title colour comes from the unread-text palette for the active theme. It is
			// black when dark and homogeneous, dark when only dark, light when light and
			// homogeneous, and aqua otherwise.
			spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() 
					? InoReaderApp.settings.GetHomogeneousBg() 
							? getActivity().getResources().getColor(R.color.black_unread_text) 
									: getActivity().getResources().getColor(R.color.dark_unread_text) 
									: InoReaderApp.settings.GetHomogeneousBg() 
									? getActivity().getResources().getColor(R.color.light_unread_text) 
											: getActivity().getResources().getColor(R.color.aqua_unread_text)), 0, big.length(), 0); 
			// The value line takes the read-text colour, chosen by the same four-way test.
			spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() 
					? InoReaderApp.settings.GetHomogeneousBg() 
							? getActivity().getResources().getColor(R.color.black_read_text) 
									: getActivity().getResources().getColor(R.color.dark_read_text) 
									: InoReaderApp.settings.GetHomogeneousBg() 
									? getActivity().getResources().getColor(R.color.light_read_text) 
											: getActivity().getResources().getColor(R.color.aqua_read_text)), big.length(), big.length()+small.length(), 0); 
		}
		v.setText(spanString);
	}

	/**
	 * Gives a text-size option its label drawn at its own size. Index 0 to 5 picks the label, and
	 * any other value falls back to the normal label.
	 */
	void SetTxtSize(TextView v, int size){
		String txt;
		switch (size) {
		case 0: txt = getResources().getString(R.string.text_size_tiny); break;
		case 1: txt = getResources().getString(R.string.text_size_small); break;
		case 2: txt = getResources().getString(R.string.text_size_normal); break;
		case 3: txt = getResources().getString(R.string.text_size_big); break;
		case 4: txt = getResources().getString(R.string.text_size_huge); break;
		case 5: txt = getResources().getString(R.string.text_size_largest); break;
		default: txt = getResources().getString(R.string.text_size_normal); break;
		}
		SpannableString spanString = new SpannableString(txt);
		// Size grows by 2 per step from a base of 12, times the density and truncated. Index 0
		// gives 12 and index 5 gives 22 before scaling; at density 2.0, index 3 becomes (6 + 12) ×
		// 2 = 36 pixels.
		int txtSize = (int) ((size*2 + 12) * screenDensity);
		spanString.setSpan(new TextAppearanceSpan(null, 0, txtSize, null, null), 0, txt.length(), 0);
		v.setText(spanString);
	}	

	/**
	 * Maps a stored language id to its display label. Every id added in fillLists has a branch,
	 * and an id with no branch yields an empty string.
	 */
	public String GetCurLanguage(String id){
		String lang = "";
		if (id.equals("")) lang = getResources().getString(R.string.lang_default);
		else if (id.equals("bg")) lang = getResources().getString(R.string.lang_bg);
		else if (id.equals("el")) lang = getResources().getString(R.string.lang_el);
		else if (id.equals("de")) lang = getResources().getString(R.string.lang_de);
		else if (id.equals("en")) lang = getResources().getString(R.string.lang_en);
		else if (id.equals("fa")) lang = getResources().getString(R.string.lang_fa);
		else if (id.equals("fr")) lang = getResources().getString(R.string.lang_fr);
		else if (id.equals("in")) lang = getResources().getString(R.string.lang_in);
		else if (id.equals("it")) lang = getResources().getString(R.string.lang_it);
		else if (id.equals("nl")) lang = getResources().getString(R.string.lang_nl);
		else if (id.equals("ru")) lang = getResources().getString(R.string.lang_ru);
		else if (id.equals("sk")) lang = getResources().getString(R.string.lang_sk);
		else if (id.equals("tr")) lang = getResources().getString(R.string.lang_tr);
		else if (id.equals("zh")) lang = getResources().getString(R.string.lang_zh);
		else if (id.equals("es")) lang = getResources().getString(R.string.lang_es);
		else if (id.equals("vi")) lang = getResources().getString(R.string.lang_vi);
		else if (id.equals("pt")) lang = getResources().getString(R.string.lang_pt);
		else if (id.equals("sv")) lang = getResources().getString(R.string.lang_sv);
		else if (id.equals("uk")) lang = getResources().getString(R.string.lang_uk);
		else if (id.equals("ja")) lang = getResources().getString(R.string.lang_ja);
		// Returns the label found, or the initial empty string when no branch matched.
		return lang;
	}	
}
