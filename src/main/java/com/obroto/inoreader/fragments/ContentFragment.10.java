/*
 * Hosts the web view that shows an article and gives page script a JavaScript bridge back into
 * native code. Bridge calls measure the top image to set the top bar's opacity, pass broadcast and
 * like actions to fragment methods, open a full-screen comment editor, and send comment likes and
 * flags to the server. The comment editor keeps a local list of privacy options: a popup list
 * edits their checked flags, and Send turns those flags into request parameters. The bridge reads
 * the shared article list and the fragment fields art_index, topImageHeight, commentPrivacy and
 * postComment.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.PrivacyItem;
import com.obroto.inoreader.utils.Log;
import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class ContentFragment extends Fragment {
    /**
     * Position of the shown article in the shared article list; jsSizeFinish checks it is within
     * the list's bounds before using it as an index.
     */
    int art_index;
    /**
     * Client height of the page element with id TopImage, as reported by page script; jsSizeFinish
     * sets it just before calling topBarOpacity.
     */
    float topImageHeight;
    /**
     * Privacy code sent with a top-level comment (0, 1 or 2, taken from the privacy list); for a
     * reply it is copied from the value the page passed in.
     */
    int commentPrivacy = 0;
    /**
     * Text of the most recent comment, read from the editor when Send is pressed.
     */
    String postComment = "";

    /**
     * Web view the article page runs in; bridge callbacks test it for null before each use because
     * they can fire when no view is set.
     */
    public ObservableWebView htmlContent = null;

    public class IRJavascriptInterface {
        @JavascriptInterface
        public void processReturnValue(String value) {
            // Only logs the value; nothing else reads it.
            Log.i("INOREADER", "processReturnValue: " + value);
        }

        @JavascriptInterface
        public void jsSizeFinish() {
            Log.i("INOREADER", "============ jsSizeFinish ============");
            // Skips the measurement when there is no view, when art_index is outside the list, or
            // when the article does not use the enhanced layout.
            if (htmlContent != null) {
                if (art_index >= 0 && art_index < InoReaderApp.dataManager.mListInoArticles.size())
                    if (InoReaderApp.dataManager.mListInoArticles.get(art_index).enhancedLayout) {
                        // evaluateJavascript must run on the UI thread, and bridge calls arrive on
                        // a background thread, so the query is posted to the view's message queue.
                        htmlContent.post(new Runnable() {
                            @Override
                            public void run() {
                                // The field is checked again because it may have been cleared
                                // between posting the runnable and its running.
                                if (htmlContent != null) {
                                    // The script returns the image's client height, or 0 when
                                    // there is no TopImage element; the callback gets the result
                                    // as JSON text, so a 240 pixel image arrives as "240".
                                    htmlContent.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(final String value) {
                                            Log.i("ZZZ", "!!! VALUE = " + value);
                                            if (value != null) {
                                                try {
                                                    // "240" parses to 240.0f; if the text is not a
                                                    // number, the parse throws, the error is logged, and
                                                    // neither the height nor the top bar changes.
                                                    topImageHeight = Float.parseFloat(value);
                                                    topBarOpacity(true);
                                                } catch (NumberFormatException e) {
                                                    Log.e("INOREADER", "EXCEPTION 11: " + e.toString());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
            }
        }

        @JavascriptInterface
        public void broadcastArt() {
            Log.i("INOREADER", "=== ContentFragment broadcastArt ===");
            // Forwards the page's broadcast action to the fragment's BroadcastArticle method.
            BroadcastArticle();
        }

        @JavascriptInterface
        public void likeArticle() {
            Log.i("INOREADER", "=== ContentFragment likeArticle ===");
            // Forwards the page's like action to the fragment's LikeArticle method.
            LikeArticle();
        }

        @JavascriptInterface
        public void commentDialog(final int replyId, final int commPrivacy) {
            Log.i("INOREADER", "=== ContentFragment commentDialog ===");
            // Row 0 has type 0 and is drawn as an italic header with no check mark; rows 1 and 2
            // are selectable, and row 1 starts checked, so it is the default.
            final List<PrivacyItem> privacyItems = new ArrayList<>();
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520657)), 0, false, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520661)), 1, true, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520662)), 1, false, null));

            // The reply target as text; "0" marks a top-level comment, and later steps test for it
            // to choose between privacy handling and reply handling.
            String s = (replyId == 0) ? "0" : String.valueOf(replyId);
            final String id = s;

            // A full-screen dialog with no title bar; its content view, colours and listeners are
            // set up below, and it is shown only at the end of this method.
            final Dialog commDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            commDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commDialog.getWindow().getAttributes().windowAnimations = 2131887350;
            commDialog.setContentView(NPFog.d(2079962653));

            View topBar = commDialog.findViewById(NPFog.d(2080028289));
            TextView titleTxt = (TextView) commDialog.findViewById(NPFog.d(2080027564));
            final EditText comment = (EditText) commDialog.findViewById(NPFog.d(2080028288));
            final Button buttonPost = (Button) commDialog.findViewById(NPFog.d(2080028295));
            final ImageView privacy_src = (ImageView) commDialog.findViewById(NPFog.d(2080026820));
            final ImageView privacy_arrow = (ImageView) commDialog.findViewById(NPFog.d(2080026822));
            final TextView privacy_txt = (TextView) commDialog.findViewById(NPFog.d(2080026843));
            RelativeLayout privacy = (RelativeLayout) commDialog.findViewById(NPFog.d(2080026796));
            // Every colour comes from a table indexed by Colors.currentTheme, so the editor
            // follows the active theme.
            topBar.setBackgroundColor(Colors.TOPBAR_COLOR[Colors.currentTheme]);
            titleTxt.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
            buttonPost.setText(getActivity().getResources().getString(NPFog.d(2078520666)));

            privacy.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            privacy_src.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            // The starting icon is the one the popup's close handlers show when row 1 is checked,
            // which matches the default selection.
            privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));

            privacy_arrow.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            privacy_txt.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            commDialog.findViewById(NPFog.d(2080028390)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            commDialog.findViewById(NPFog.d(2080026821)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

            // Privacy selection is only offered for top-level comments, not for replies
            if (id.equals("0")) {
                privacy.setVisibility(View.VISIBLE);
                commDialog.findViewById(NPFog.d(2080026821)).setVisibility(View.VISIBLE);
            } else {
                privacy.setVisibility(View.GONE);
                commDialog.findViewById(NPFog.d(2080026821)).setVisibility(View.GONE);
            }

            // Hides the soft keyboard and then opens a popup list in which the privacy options can
            // be changed.
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacy_txt.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);

                    // The popup list is built with the application context and has its dividers
                    // removed.
                    final ListView listPrivacy = new ListView(InoReaderApp.appContext);
                    listPrivacy.setDividerHeight(0);
                    listPrivacy.setDivider(null);

                    final ArrayAdapter<PrivacyItem> adapterPrivacy = new ArrayAdapter<PrivacyItem>(InoReaderApp.appContext, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, privacyItems) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Passing null instead of convertView inflates a fresh row every time,
                            // so the header's italic style and removed check mark cannot carry
                            // over into a recycled selectable row.
                            View view = super.getView(position, null, parent);
                            try {
                                if (privacyItems.get(position).type == 0) {
                                    CheckedTextView ctv = (CheckedTextView) view;
                                    ctv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    ctv.setCheckMarkDrawable(null);
                                    ctv.setTypeface(null, Typeface.ITALIC);
                                    ctv.setText(privacyItems.get(position).title);
                                    ctv.setTextSize(14);
                                } else {
                                    CheckedTextView ctv = (CheckedTextView) view;
                                    ctv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    // The leading spaces indent the selectable options under the
                                    // header row.
                                    ctv.setText("      " + privacyItems.get(position).title);
                                    ctv.setTextSize(16);
                                    ctv.setChecked(privacyItems.get(position).checked);
                                }
                            } catch (Exception e) {
                                Log.e("INOREADER", "adapterPrivacy getView exception: " + e.toString());
                            }
                            return view;
                        }
                    };
                    // Multiple-choice mode lets the list show check marks, but the click handler
                    // below applies the selection rules itself and then rewrites every row's
                    // state.
                    listPrivacy.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listPrivacy.setAdapter(adapterPrivacy);
                    listPrivacy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int p,
                                                long id) {
                            Log.i("INOREADER", "ItemClick: " + p);
                            try {
                                // A tap on the header changes no flag, but the resync loop still
                                // runs and undoes any check the list toggled.
                                if (privacyItems.get(p).type != 0) {
                                    CheckedTextView ctv = (CheckedTextView) view;
                                    // Tapping row 1 unchecks every row after it; tapping row 2
                                    // unchecks row 1 and every row after row 2; tapping a row past
                                    // index 3 unchecks rows 1 and 2 and toggles itself.
                                    if (p == 1) {
                                        privacyItems.get(p).checked = true;

                                        for (int i = 2; i < privacyItems.size(); i++) {
                                            privacyItems.get(i).checked = false;
                                        }
                                    } else if (p == 2) {
                                        privacyItems.get(p).checked = true;
                                        privacyItems.get(1).checked = false;

                                        for (int i = 3; i < privacyItems.size(); i++) {
                                            privacyItems.get(i).checked = false;
                                        }
                                    } else if (p > 3) {
                                        privacyItems.get(1).checked = false;
                                        privacyItems.get(2).checked = false;
                                        privacyItems.get(p).checked = !privacyItems.get(p).checked;

                                        // Keep at least one item selected
                                        int count = 0;
                                        for (int i = 0; i < privacyItems.size(); i++) {
                                            count += privacyItems.get(i).checked ? 1 : 0;
                                        }
                                        if (count < 1) {
                                            privacyItems.get(p).checked = true;
                                        }
                                    }
                                }
                                // In multiple mode the list toggles a row's check on tap; copying
                                // every flag back makes the list show exactly what the rules
                                // decided.
                                for (int i = 0; i < privacyItems.size(); i++) {
                                    listPrivacy.setItemChecked(i, privacyItems.get(i).checked);
                                }
                            } catch (Exception e) {
                                Log.e("INOREADER", "EXCEPTION 11: " + e.toString());
                            }
                        }
                    });
                    // Makes the newly opened popup show the current flags, including choices kept
                    // from an earlier opening.
                    for (int i = 0; i < privacyItems.size(); i++) {
                        listPrivacy.setItemChecked(i, privacyItems.get(i).checked);
                    }
                    adb.setView(listPrivacy);
                    // All three close paths set the label and icon the same way: row 1's title
                    // with the default icon, row 2's title with the red broadcast icon, or
                    // otherwise a fixed string with the red broadcast icon.
                    adb.setPositiveButton(getResources().getString(NPFog.d(2078520849)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            }
                        }
                    });
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            }
                        }
                    });
                    // The dismiss listener also runs after the positive button or a cancel, so
                    // each of those ends with the same label update run a second time.
                    adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_broadcast_in_red));
                            }
                        }
                    });
                    adb.show();
                }
            });
            // Closes the editor without sending anything; the dialog's dismiss listener still
            // runs.
            Button moreButton = (Button) commDialog.findViewById(NPFog.d(2080028541));
            moreButton.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commDialog.dismiss();
                }
            });
            Button sendButton = (Button) commDialog.findViewById(NPFog.d(2080028295));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the data manager's article_idx, not art_index; if it is past the end of
                    // the list, the editor closes and nothing is sent.
                    if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size()) {
                        commDialog.dismiss();

                        return;
                    }

                    postComment = comment.getText().toString();
                    long post_id = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id;

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Every request carries the article id as "i", the comment text, and "replyTo"
                    // (the reply target, or "0").
                    nameValuePairs.add(new NameValuePair("i", "" + post_id));
                    nameValuePairs.add(new NameValuePair("comment", postComment));
                    nameValuePairs.add(new NameValuePair("replyTo", id));
                    // A reply takes the privacy value the page passed in and adds no "privacy"
                    // parameter; a top-level comment maps its checked flags to a code.
                    if (!id.equals("0"))
                        commentPrivacy = commPrivacy;
                    else {
                        // Row 1 maps to 0, row 2 to 1, and anything else to 2, with the addInfo of
                        // every checked row from index 3 on joined into broadcast_teams.
                        if (privacyItems.get(1).checked) {
                            commentPrivacy = 0;
                        } else if (privacyItems.get(2).checked) {
                            commentPrivacy = 1;
                        } else {
                            commentPrivacy = 2;
                            String broadcast_teams = "";
                            for (int i = 3; i < privacyItems.size(); i++) {
                                if (privacyItems.get(i).checked && privacyItems.get(i).addInfo != null) {
                                    broadcast_teams += privacyItems.get(i).addInfo + ",";
                                }
                            }
                            if (broadcast_teams.length() > 0) {
                                // Removes the trailing comma: addInfo values "7" and "9" build
                                // "7,9," and this step leaves "7,9". The parameter is left out
                                // when no such row is checked.
                                broadcast_teams = broadcast_teams.substring(0, broadcast_teams.length() - 1);
                                nameValuePairs.add(new NameValuePair("broadcast_teams", broadcast_teams));
                            }
                        }
                        nameValuePairs.add(new NameValuePair("privacy", "" + commentPrivacy));
                    }

                    // The request is handed off and the editor closes straight away, without
                    // waiting for a reply.
                    MessageToServer.SendComment(nameValuePairs);
                    commDialog.dismiss();
                }
            });
            // The window fills the screen, and clearing the two flags lets the text field take
            // focus and open the soft keyboard, which SOFT_INPUT_STATE_VISIBLE then shows when the
            // dialog appears.
            commDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            commDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            commDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Each close (send, the close button, or back) posts a call that re-applies the
            // current screen orientation to a PageActivity host; any exception from it is logged.
            commDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != htmlContent) {
                        htmlContent.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The instanceof test is false for a null activity or any
                                    // other host, so only a PageActivity is updated.
                                    if (getActivity() instanceof PageActivity) {
                                        ((PageActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                                    }
                                } catch (Exception e) {
                                    Log.e("INOREADER", "EXCEPTION 12: " + e.toString());
                                }
                            }
                        });
                    }
                }
            });
            commDialog.show();
        }

        @JavascriptInterface
        public void likeComment(final int liked, final int comment_id) {
            String c_id = String.valueOf(comment_id);

            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press,
                    "Like(Page Fragment)", (long) 1.0);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new NameValuePair("id", c_id));
            nameValuePairs.add(new NameValuePair("action", (liked == 1 ? "unlike" : "like")));

            MessageToServer.likeComment(nameValuePairs);
        }

        @JavascriptInterface
        public void flagComment(final int comment_id) {
            String c_id = String.valueOf(comment_id);

            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press,
                    "Flag(Page Fragment)", (long) 1.0);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new NameValuePair("id", c_id));

            MessageToServer.flagComment(nameValuePairs);
        }
    }

}
