/*
 * Handles clicks on a ProFragment's settings rows, with an int kind choosing the action. The
 * actions are: open the upgrade screen, flip the image proxy toggle, show one of three translation
 * pickers, or open the store's subscriptions page. Each picker builds a themed AlertDialog around
 * a ListView, and its adapter, item listener and buttons are tagged with further int kinds. The
 * single-choice pickers store their starting row in the static ProFragment.instance before
 * checking that row.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ProFragment fragment;

    public SettingsDialogClickListener(ProFragment proFragment, int i) {
        this.kind = i;
        this.fragment = proFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // i counts map entries in the translate-to and translate-from loops and starts at 0 on
        // every click.
        int i = 0;
        switch (this.kind) {
            case 0:
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), UpgradeActivity.class));
                return;
            case 1:
                ProFragment proFragment = this.fragment;
                // Inverts the checked state, so any checked-change listener on the toggle fires as
                // it would for a user tap.
                proFragment.imageProxyToggle.setChecked(!proFragment.imageProxyToggle.isChecked());
                return;
            case 2:
                ProFragment proFragment2 = this.fragment;
                // The dialog theme is looked up by ThemeColors.currentTheme, which must be a valid
                // index into dialogThemes.
                proFragment2.alertDialogBuilder = new AlertDialog.Builder(proFragment2.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                proFragment2.alertDialogBuilder.setTitle(proFragment2.getResources().getString(R.string.settings_article_translations));
                // A stored setting past the end of the name list falls back to row 0; for example,
                // setting 5 with 3 names gives row 0.
                int i2 = InoReaderApp.appState.account.articleTranslations;
                ArrayList arrayList = proFragment2.translationTypeNames;
                if (i2 >= arrayList.size()) {
                    i2 = 0;
                }
                ProFragment.instance = i2;
                ListView listView = new ListView(proFragment2.getActivity());
                // Adapter kind 6 over translationTypeNames; the single-choice row layout shows a
                // radio mark on the checked row.
                ChoiceListAdapter adapter = new ChoiceListAdapter(proFragment2.getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, arrayList, 6);
                // Only one translation type is checked at a time.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ItemSelectListener(2));
                proFragment2.alertDialogBuilder.setView(listView);
                // Marks the starting row as chosen, and setSelection then scrolls it into view.
                listView.setItemChecked(ProFragment.instance, true);
                listView.setSelection(ProFragment.instance);
                // Cancel is the neutral button, and OK hands this listener to DialogClickListener2
                // with kind 17.
                proFragment2.alertDialogBuilder.setNeutralButton(proFragment2.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(9));
                proFragment2.alertDialogBuilder.setPositiveButton(proFragment2.getResources().getString(R.string.button_OK), new DialogClickListener2(17, this));
                proFragment2.alertDialogBuilder.create().show();
                return;
            case 3:
                ProFragment proFragment3 = this.fragment;
                proFragment3.alertDialogBuilder = new AlertDialog.Builder(proFragment3.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                proFragment3.alertDialogBuilder.setTitle(proFragment3.getResources().getString(R.string.settings_article_translate_to));
                // Row 0 is kept when no entry matches the saved target language.
                ProFragment.instance = 0;
                for (Map.Entry entry : (Set<Map.Entry>) InoReaderApp.appState.translateLanguages.entrySet()) {
                    if (((String) entry.getKey()).equals(InoReaderApp.appState.account.articleTranslateTo)) {
                        // The row is the entry's position plus one, so row 0 of translateToNames
                        // has no map entry; for example, a match at the third entry (i = 2)
                        // selects row 3.
                        ProFragment.instance = i + 1;
                        break;
                    }
                    i++;
                }
                ListView listView2 = new ListView(proFragment3.getActivity());
                ChoiceListAdapter adapter2 = new ChoiceListAdapter(proFragment3.getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, proFragment3.translateToNames, 7);
                listView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView2.setAdapter(adapter2);
                listView2.setOnItemClickListener(new ItemSelectListener(3));
                proFragment3.alertDialogBuilder.setView(listView2);
                listView2.setItemChecked(ProFragment.instance, true);
                listView2.setSelection(ProFragment.instance);
                proFragment3.alertDialogBuilder.setNeutralButton(proFragment3.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(11));
                proFragment3.alertDialogBuilder.setPositiveButton(proFragment3.getResources().getString(R.string.button_OK), new DialogClickListener2(18, this));
                proFragment3.alertDialogBuilder.create().show();
                return;
            case 4:
                ProFragment proFragment4 = this.fragment;
                proFragment4.alertDialogBuilder = new AlertDialog.Builder(proFragment4.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                proFragment4.alertDialogBuilder.setTitle(proFragment4.getResources().getString(R.string.settings_article_translate_from));
                ListView listView3 = new ListView(proFragment4.getActivity());
                // Unlike the other pickers, this one lists translateToCodes with multiple-choice
                // rows.
                ChoiceListAdapter adapter3 = new ChoiceListAdapter(proFragment4.getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, proFragment4.translateToCodes, 8);
                // Every source language already in translateFrom is pre-checked below.
                listView3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView3.setAdapter(adapter3);
                // The item listener, kind 12, also receives the list view.
                listView3.setOnItemClickListener(new ItemClickDispatcher(12, listView3));
                proFragment4.alertDialogBuilder.setView(listView3);
                // The first language entry has no list row, so rows are shifted by one.
                for (Map.Entry entry : (Set<Map.Entry>) InoReaderApp.appState.languages.entrySet()) {
                    // A key is checked when its first two characters appear in
                    // articleTranslateFrom; for example, a key en-US is checked if that setting
                    // holds en. Keys shorter than two characters are skipped, which keeps
                    // substring(0, 2) from throwing.
                    if (i > 0 && ((String) entry.getKey()).length() > 1 && InoReaderApp.appState.account.articleTranslateFrom.contains(((String) entry.getKey()).substring(0, 2))) {
                        listView3.setItemChecked(i - 1, true);
                    }
                    i++;
                }
                proFragment4.alertDialogBuilder.setNeutralButton(proFragment4.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(13));
                // The OK listener receives listView3 itself, along with kind 5 and this listener.
                proFragment4.alertDialogBuilder.setPositiveButton(proFragment4.getResources().getString(R.string.button_OK), new DeleteTagListener(this, 5, listView3));
                proFragment4.alertDialogBuilder.create().show();
                return;
            default:
                // Any other kind logs the click and opens the subscriptions page with a view
                // intent.
                Logger2.debug("INOREADER", "llManageSubscription click");
                try {
                    this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    return;
                }
        }
    }
}
