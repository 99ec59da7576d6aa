/*
 * Refreshes the privacy label and icon when the privacy dialog's positive button is pressed, by
 * reading the checked flags in the item list it shares with the enclosing click listener. Item 1
 * wins over item 2, and if neither is checked the label falls back to a string resource.
 */
package com.obroto.inoreader.fragments;

import android.content.DialogInterface;

import com.obroto.inoreader.inotypes.PrivacyItem;

import np.NPFog;

class SingleContentFragment$16$3 implements DialogInterface.OnClickListener {
    final SingleContentFragment$16 this$1;

    SingleContentFragment$16$3(SingleContentFragment$16 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Item 2 is read only when item 1 is unchecked, so in that case the list must hold at
        // least three entries.
        if (((PrivacyItem) this.this$1.val$privacyItems.get(1)).checked) {
            this.this$1.val$privacyTxt.setText(((PrivacyItem) this.this$1.val$privacyItems.get(1)).title);
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(NPFog.d(2079700128)));
        } else if (((PrivacyItem) this.this$1.val$privacyItems.get(2)).checked) {
            this.this$1.val$privacyTxt.setText(((PrivacyItem) this.this$1.val$privacyItems.get(2)).title);
            // Item 2 and the fallback branch use the same drawable, so only item 1 gets a distinct
            // icon.
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(2131165927));
        } else {
            this.this$1.val$privacyTxt.setText(this.this$1.this$0.getActivity().getResources().getString(NPFog.d(2078520683)));
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(2131165927));
        }
    }
}
