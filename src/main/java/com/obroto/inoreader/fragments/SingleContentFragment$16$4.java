/*
 * Applies the same privacy label and icon update as the positive-button handler when the dialog is
 * cancelled, for example by back press. No flags are restored here, so the summary shows the flags
 * as they stand at cancel time. Android dismisses a dialog after cancelling it, so the dismiss
 * handler then repeats this update.
 */
package com.obroto.inoreader.fragments;

import android.content.DialogInterface;

import com.obroto.inoreader.inotypes.PrivacyItem;

import np.NPFog;

class SingleContentFragment$16$4 implements DialogInterface.OnCancelListener {
    final SingleContentFragment$16 this$1;

    SingleContentFragment$16$4(SingleContentFragment$16 this$1) {
        this.this$1 = this$1;
    }

    public void onCancel(DialogInterface dialog) {
        // The order of the checks matters: if items 1 and 2 are both flagged, item 1's title is
        // shown.
        if (((PrivacyItem) this.this$1.val$privacyItems.get(1)).checked) {
            this.this$1.val$privacyTxt.setText(((PrivacyItem) this.this$1.val$privacyItems.get(1)).title);
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(NPFog.d(2079700128)));
        } else if (((PrivacyItem) this.this$1.val$privacyItems.get(2)).checked) {
            this.this$1.val$privacyTxt.setText(((PrivacyItem) this.this$1.val$privacyItems.get(2)).title);
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(2131165927));
        } else {
            this.this$1.val$privacyTxt.setText(this.this$1.this$0.getActivity().getResources().getString(NPFog.d(2078520683)));
            this.this$1.val$privacySrc.setImageDrawable(this.this$1.this$0.getActivity().getResources().getDrawable(2131165927));
        }
    }
}
