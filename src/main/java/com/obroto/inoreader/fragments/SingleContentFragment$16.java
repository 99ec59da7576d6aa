/*
 * Opens the privacy picker. A click hides the keyboard, builds a themed dialog with a
 * multiple-choice list over the shared privacy items, and attaches three listeners that rewrite
 * the privacy label and icon. The list, label and icon come from the fragment and are held by
 * reference, so the nested listeners see whatever checked flags the items carry when the dialog
 * closes.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.PrivacyItem;

import java.util.ArrayList;

import np.NPFog;

class SingleContentFragment$16 implements View.OnClickListener {
    final ArrayList val$privacyItems;
    final ImageView val$privacySrc;
    final TextView val$privacyTxt;
    final SingleContentFragment this$0;

    SingleContentFragment$16(SingleContentFragment this$0, TextView textView, ArrayList arrayList, ImageView imageView) {
        this.this$0 = this$0;
        this.val$privacyTxt = textView;
        this.val$privacyItems = arrayList;
        this.val$privacySrc = imageView;
    }

    public void onClick(View v) {
        // Clearing focus and hiding the soft keyboard first keeps the keyboard from staying open
        // behind the dialog.
        this.val$privacyTxt.clearFocus();
        ((InputMethodManager) this.this$0.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The theme is chosen by indexing the dialog theme table with the current theme, so
        // currentTheme must be a valid index into it.
        AlertDialog.Builder ad = new AlertDialog.Builder(this.this$0.getActivity(), Colors.dialog_theme[Colors.currentTheme].intValue());
        // The list view is built with the application context, while the dialog builder uses the
        // activity.
        ListView listView = new ListView(InoReaderApp.appContext);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        SingleContentFragment$16$1 adapter = new SingleContentFragment$16$1(this, InoReaderApp.appContext, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, this.val$privacyItems);
        // Multiple choice, matching the multiple-choice row layout.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SingleContentFragment$16$2(this, listView));
        // Sets each row's check from its item's flag, so the dialog opens showing the current
        // selection.
        for (int j = 0; j < this.val$privacyItems.size(); j++) {
            listView.setItemChecked(j, ((PrivacyItem) this.val$privacyItems.get(j)).checked);
        }
        ad.setView(listView);
        // Only a positive button is set. Closing the dialog any other way goes through the cancel
        // and dismiss listeners, which apply the same update.
        ad.setPositiveButton(this.this$0.getResources().getString(NPFog.d(2078520849)), new SingleContentFragment$16$3(this));
        ad.setOnCancelListener(new SingleContentFragment$16$4(this));
        ad.setOnDismissListener(new SingleContentFragment$16$5(this));
        ad.show();
    }
}
