/*
 * Sends a broadcast of the current article with the typed comment and the chosen privacy, then
 * closes the dialog. Privacy items are read by position: item 1 maps to privacy 0, item 2 to
 * privacy 1, and otherwise privacy is 2. With privacy 2, the checked entries from index 3 on are
 * sent as a comma-separated team list. The chosen level is also stored on the fragment in
 * commentPrivacy.
 */
package com.obroto.inoreader.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.PrivacyItem;

import java.util.ArrayList;
import java.util.List;

class SingleContentFragment$18 implements View.OnClickListener {
    final EditText val$comment;
    final Dialog val$dialog;
    final ArrayList val$privacyItems;
    final SingleContentFragment this$0;

    SingleContentFragment$18(SingleContentFragment this$0, EditText editText, ArrayList arrayList, Dialog dialog) {
        this.this$0 = this$0;
        this.val$comment = editText;
        this.val$privacyItems = arrayList;
        this.val$dialog = dialog;
    }

    public void onClick(View v) {
        // Marks the in-memory article as broadcast before the request is sent.
        InoReaderApp.dataManager.mArticle.category_broadcasted = 1;
        List<NameValuePair> nvPairs = new ArrayList<>();
        nvPairs.add(new NameValuePair("a", "user/-/state/com.google/broadcast"));
        nvPairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mArticle.id.longValue())));
        nvPairs.add(new NameValuePair("bn", this.val$comment.getText().toString()));
        if (((PrivacyItem) this.val$privacyItems.get(1)).checked) {
            this.this$0.commentPrivacy = 0;
        } else if (((PrivacyItem) this.val$privacyItems.get(2)).checked) {
            this.this$0.commentPrivacy = 1;
        } else {
            this.this$0.commentPrivacy = 2;
            String teamIds = "";
            // Team entries start at index 3, and a checked entry with a null addInfo is skipped.
            for (int i = 3; i < this.val$privacyItems.size(); i++) {
                if (((PrivacyItem) this.val$privacyItems.get(i)).checked && ((PrivacyItem) this.val$privacyItems.get(i)).addInfo != null) {
                    teamIds = teamIds + ((PrivacyItem) this.val$privacyItems.get(i)).addInfo + ",";
                }
            }
            // Drops the trailing comma, so ids 7 and 9 turn "7,9," into "7,9". If no team was
            // picked, the broadcast_teams pair is left out, but privacy 2 is still sent.
            if (teamIds.length() > 0) {
                teamIds = teamIds.substring(0, teamIds.length() - 1);
                nvPairs.add(new NameValuePair("broadcast_teams", teamIds));
            }
        }
        // The privacy level is added last, as a decimal string.
        nvPairs.add(new NameValuePair("privacy", "" + this.this$0.commentPrivacy));
        MessageToServer.sendBroadcastCommentToServer(nvPairs);
        this.val$dialog.dismiss();
    }
}
