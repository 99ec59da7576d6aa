/*
 * onClick maps each row's action either to flip, which inverts one JellyToggleButton, or to one of
 * the show…Dialog methods. Every dialog starts from newBuilder. The list dialogs preset a static
 * selection field in SettingsInterfaceFragment, their item listeners overwrite it, and the OK
 * listener reads it back. Because the field is shared, it holds whatever the last shown list
 * wrote. The OK listeners store the result in InoReaderApp.settings and then refresh the screen,
 * either by calling fragment.onResume() directly or by setting that row's value text.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

/**
 * The click of every row on SettingsInterfaceFragment; action selects the row. Toggle rows flip
 * their switch (SettingsActivity stores the switches when the screen closes). Actions 0, 1, 10,
 * 13, 17, 18 and 20 open a choice dialog whose OK stores the setting and refreshes the row.
 */
public final class SettingsInterfaceClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsInterfaceFragment owner;

    public SettingsInterfaceClickListener(SettingsInterfaceFragment owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        SettingsInterfaceFragment fragment = this.owner;
        // Actions 2 to 9, 11, 12, 14 to 16 and 19 flip a switch. Any action outside 0 to 20 falls
        // to default and does nothing.
        switch (this.action) {
            case 0:
                showDefaultLayoutDialog(fragment);
                return;
            case 1:
                showPopularityDialog(fragment);
                return;
            case 2:
                flip(fragment.cbShareDialog);
                return;
            case 3:
                flip(fragment.cbPullDown);
                return;
            case 4:
                flip(fragment.cbPullUp);
                return;
            case 5:
                flip(fragment.cbInvertPullUpDown);
                return;
            case 6:
                flip(fragment.cbSwipeLeft);
                return;
            case 7:
                flip(fragment.cbPSwipeRight);
                return;
            case 8:
                flip(fragment.switchShowUpdated);
                return;
            case 9:
                flip(fragment.switchSortAlphabetically);
                return;
            case 10:
                showLanguageDialog(fragment);
                return;
            case 11:
                flip(fragment.switchHideUnreadCounts);
                return;
            case 12:
                flip(fragment.switchHideFeedIcons);
                return;
            case 13:
                showFontFaceDialog(fragment);
                return;
            case 14:
                flip(fragment.cbMarkAllBehave);
                return;
            case 15:
                flip(fragment.cbFloatingMarkAll);
                return;
            case 16:
                flip(fragment.cbOptimizedArticleView);
                return;
            case 17:
                showSwipeActionDialog(fragment);
                return;
            case 18:
                showTextSizeDialog(fragment);
                return;
            case 19:
                flip(fragment.cbLargeFonts);
                return;
            case 20:
                showListTextSizeDialog(fragment);
                return;
            default:
                return;
        }
    }

    /**
     * Only the switch on screen changes; nothing in this class writes the new state to the
     * settings.
     */
    private static void flip(JellyToggleButton toggle) {
        toggle.setChecked(!toggle.isChecked());
    }

    /**
     * All dialogs here share the current theme's dialog style and the same Cancel listener. The
     * caller adds the content and the OK button.
     */
    private static AlertDialog.Builder newBuilder(SettingsInterfaceFragment fragment, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
        builder.setTitle(title);
        builder.setNegativeButton(fragment.getString(R.string.button_Cancel), new DialogButtonListener3(16));
        return builder;
    }

    /** A single-choice list whose rows record their position in SettingsInterfaceFragment.selectedFlagA. */
    private static ListView newChoiceList(SettingsInterfaceFragment fragment, java.util.List labels, int selected, int mode) {
        // mode is passed on to ItemSelectListener: the language list passes 0 and the font list
        // passes 1.
        ListView list = new ListView(fragment.getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<Object>(fragment.getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, labels));
        list.setOnItemClickListener(new ItemSelectListener(mode));
        // selectedFlagA is preset before the dialog shows, so pressing OK without tapping a row
        // still reads the preselected row.
        SettingsInterfaceFragment.selectedFlagA = selected;
        list.setItemChecked(selected, true);
        // setSelection scrolls the list so that a preselected row far down is in view when the
        // dialog opens.
        list.setSelection(selected);
        return list;
    }

    private static void showLanguageDialog(final SettingsInterfaceFragment fragment) {
        // indexOf returns -1 when the stored language is not among the codes, and that case
        // preselects row 0.
        int selected = fragment.languageCodes.indexOf(SettingsInterfaceFragment.currentLanguage);
        AlertDialog.Builder builder = newBuilder(fragment, fragment.getString(R.string.menu_item_language));
        builder.setView(newChoiceList(fragment, fragment.languageNames, selected < 0 ? 0 : selected, 0));
        builder.setPositiveButton(fragment.getString(R.string.button_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagA;
                // An index outside languageCodes ends here, before get could throw.
                if (index < 0 || index >= fragment.languageCodes.size()) {
                    return;
                }
                String code = (String) fragment.languageCodes.get(index);
                // Choosing the language already in use does nothing. Otherwise the code is saved,
                // the static currentLanguage is updated, and the screen is rebuilt.
                if (!code.equals(SettingsInterfaceFragment.currentLanguage)) {
                    InoReaderApp.settings.language = code;
                    InoReaderApp.settings.saveSettings();
                    SettingsInterfaceFragment.currentLanguage = code;
                    // On Android 7.0 (API 24) or later, an empty code ends the whole process with
                    // System.exit(0) instead of recreating the activity; the settings were already
                    // saved just above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && code.length() < 1) {
                        System.exit(0);
                        return;
                    }
                    fragment.getActivity().recreate();
                }
            }
        });
        builder.create().show();
    }

    private static void showFontFaceDialog(final SettingsInterfaceFragment fragment) {
        String[] keys = InoReaderApp.settings.fontFaceKeys;
        int selected = 0;
        // The loop stops at the first key equal to the stored font face; with no match, row 0
        // stays preselected.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(InoReaderApp.settings.fontFace)) {
                selected = i;
                break;
            }
        }
        AlertDialog.Builder builder = newBuilder(fragment, fragment.getString(R.string.text_article_font));
        builder.setView(newChoiceList(fragment, java.util.Arrays.asList(InoReaderApp.settings.fontFaceLabels), selected, 1));
        builder.setPositiveButton(fragment.getString(R.string.button_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagA;
                // Only an index inside fontFaceKeys whose key differs from the current face is
                // stored. After storing it, onResume() is called directly so the fragment
                // refreshes its rows.
                if (index >= 0 && index < InoReaderApp.settings.fontFaceKeys.length
                        && !InoReaderApp.settings.fontFaceKeys[index].equals(InoReaderApp.settings.fontFace)) {
                    InoReaderApp.settings.fontFace = InoReaderApp.settings.fontFaceKeys[index];
                    InoReaderApp.settings.saveSettings();
                    fragment.onResume();
                }
            }
        });
        builder.create().show();
    }

    /** A choice among labels; the chosen position lands in SettingsInterfaceFragment.selectedFlagB. */
    private static void showChoiceDialog(SettingsInterfaceFragment fragment, String title, CharSequence[] labels, int selected, DialogInterface.OnClickListener onOk) {
        // Presetting selectedFlagB means that pressing OK without a tap keeps the preselected row.
        SettingsInterfaceFragment.selectedFlagB = selected;
        AlertDialog.Builder builder = newBuilder(fragment, title);
        builder.setSingleChoiceItems(labels, selected, new DialogButtonListener3(5));
        builder.setPositiveButton(fragment.getString(R.string.button_OK), onOk);
        builder.create().show();
    }

    private static void showSwipeActionDialog(final SettingsInterfaceFragment fragment) {
        // The rows are the fragment's swipe action labels, and the stored leftSwipeFunc is used
        // directly as the preselected row.
        CharSequence[] labels = (CharSequence[]) fragment.swipeActionLabels.toArray(new CharSequence[0]);
        showChoiceDialog(fragment, fragment.getString(R.string.swipe_action_title), labels, InoReaderApp.settings.leftSwipeFunc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagB;
                // Only rows 0 and 1 are stored as leftSwipeFunc; onResume runs in either case.
                if (index == 0 || index == 1) {
                    InoReaderApp.settings.leftSwipeFunc = index;
                    InoReaderApp.settings.saveSettings();
                }
                fragment.onResume();
            }
        });
    }

    private static void showListTextSizeDialog(final SettingsInterfaceFragment fragment) {
        CharSequence[] labels = new CharSequence[4];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = fragment.getListTextSizeLabel(i);
        }
        int current = InoReaderApp.settings.listTextStep;
        // A stored step outside 0 to 3 preselects row 0; for example, a stored 5 shows the first
        // row checked.
        showChoiceDialog(fragment, fragment.getString(R.string.settings_list_text_size), labels, current >= 0 && current <= 3 ? current : 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagB;
                // Rows 0 to 3 map one to one onto listTextStep; onResume runs even when nothing
                // was stored.
                if (index >= 0 && index <= 3) {
                    InoReaderApp.settings.listTextStep = index;
                    InoReaderApp.settings.saveSettings();
                }
                fragment.onResume();
            }
        });
    }

    /** Rows in order: auto magazine (-2), auto card (-1), list (0), magazine (1), card (2). */
    private static void showDefaultLayoutDialog(final SettingsInterfaceFragment fragment) {
        CharSequence[] labels = {
                fragment.getString(R.string.txt_auto_magazine),
                fragment.getString(R.string.txt_auto_card),
                fragment.getString(R.string.txt_list_view),
                fragment.getString(R.string.txt_magazine_view),
                fragment.getString(R.string.txt_card_view)};
        int current = InoReaderApp.settings.defaultLayout;
        // Each row is the layout code plus 2, so list (0) is row 2 and card (2) is row 4. Codes -1
        // to 2 map this way; any other value, -2 included, falls to row 0, which is auto magazine
        // (-2) anyway.
        showChoiceDialog(fragment, fragment.getString(R.string.settings_default_layout), labels, current >= -1 && current <= 2 ? current + 2 : 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagB;
                if (index >= 0 && index <= 4) {
                    // Subtracting 2 from the row gives the code back; for example, row 3 stores 1
                    // (magazine). Afterwards only this row's value text is refreshed, not the
                    // whole fragment.
                    InoReaderApp.settings.setDefaultLayout(index - 2);
                }
                ((TextView) fragment.rootView.findViewById(R.id.tvDefaultLayoutValue)).setText(fragment.getDefaultLayoutLabel());
            }
        });
    }

    private static void showPopularityDialog(final SettingsInterfaceFragment fragment) {
        CharSequence[] labels = {
                fragment.getString(R.string.text_no_indicator),
                fragment.getString(R.string.text_icon_only),
                fragment.getString(R.string.text_icon_score)};
        int current = InoReaderApp.settings.popularityIndicator;
        // Codes 0 and 2 preselect their own rows; any other stored value preselects row 1 (icon
        // only).
        showChoiceDialog(fragment, fragment.getString(R.string.settings_popularity_indicator), labels, current == 0 || current == 2 ? current : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = SettingsInterfaceFragment.selectedFlagB;
                if (index >= 0 && index <= 2) {
                    // The row index is stored as the indicator code as it stands, and only the
                    // value text of this row is refreshed.
                    InoReaderApp.settings.setPopularityIndicator(index);
                }
                ((TextView) fragment.rootView.findViewById(R.id.tvPopularityIndicatorValue)).setText(fragment.getPopularityLabel());
            }
        });
    }

    /** Five radio buttons, each previewing its own size (styleTextSizeButton); ids are the size codes 0..4. */
    private static void showTextSizeDialog(final SettingsInterfaceFragment fragment) {
        final RadioGroup group = new RadioGroup(fragment.getActivity());
        // This is 16 dp of padding in pixels; at density 2.0 it is 32 px, and the bottom edge gets
        // none.
        int padding = (int) (16f * fragment.density);
        group.setPadding(padding, padding, padding, 0);
        for (int i = 0; i < 5; i++) {
            RadioButton button = new RadioButton(fragment.getActivity());
            // Each id is the size code plus 1; for example, code 2 gets id 3, so ids run from 1 to
            // 5.
            button.setId(i + 1);
            fragment.styleTextSizeButton(button, i);
            group.addView(button);
        }
        int current = InoReaderApp.settings.textSize;
        // A stored size outside 0 to 4 leaves every button unchecked.
        if (current >= 0 && current <= 4) {
            group.check(current + 1);
        }
        AlertDialog.Builder builder = newBuilder(fragment, fragment.getString(R.string.settings_text_size_1));
        builder.setView(group);
        builder.setPositiveButton(fragment.getString(R.string.button_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int checked = group.getCheckedRadioButtonId();
                // With nothing checked, getCheckedRadioButtonId returns -1 and nothing is stored.
                // A checked id maps back by subtracting 1; for example, id 5 stores size 4.
                // onResume runs in both cases.
                if (checked >= 1 && checked <= 5) {
                    InoReaderApp.settings.setTextSize(checked - 1);
                }
                fragment.onResume();
            }
        });
        builder.create().show();
    }
}
