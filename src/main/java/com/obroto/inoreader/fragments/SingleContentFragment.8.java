/*
 * Shows the current article in a web view and handles the article's translation toggle and the
 * calls that the page's script makes into Java. translateContent switches the shared current
 * article between original and translated states through its translationStatus field. On the way
 * to the translated state it saves the original values and starts DownloadArticleTranslation; on
 * the way back it restores them and reloads. The inner MyJS object serves the page script: likes,
 * flags and broadcasts, measuring the top image for topBarOpacity, and commentDialog, which builds
 * a full-screen dialog for writing a comment or reply with a privacy picker. The fields
 * topImageHeight, commentPrivacy, postComment and htmlContent are shared between the fragment and
 * these callbacks.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.PrivacyItem;
import com.obroto.inoreader.utils.Log;
import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class SingleContentFragment extends Fragment {

    /**
     * Height reported by the page for the element with id 'TopImage' (its clientHeight), or 0 when
     * the page has no such element; jsSizeFinish sets it just before calling topBarOpacity(true).
     */
    int topImageHeight;
    /**
     * Used when the comment dialog is dismissed to call orientationChanged; if it is null that
     * call throws, and the surrounding catch only logs it.
     */
    SinglePageActivity pageActivity;

    /**
     * Privacy code sent with a new comment: 0 when the first option is chosen, 1 for the second, 2
     * for the per-team selection; for a reply it takes the privacy value passed in from the page
     * script.
     */
    int commentPrivacy = 0;
    /**
     * Text of the most recently sent comment, captured when the done button is pressed.
     */
    String postComment = "";

    /**
     * The web view that renders the article; the callbacks below check it for null before posting
     * work to it.
     */
    public ObservableWebView htmlContent = null;

    /**
     * Toggles on translationStatus: 0 saves the originals, sets 1, shows the translate text state
     * and starts the download; 2 restores the originals, sets 0 and reloads the HTML. Any other
     * value, such as 1 while a download is running, matches neither branch, so the call does
     * nothing.
     */
    void translateContent() {
        // The current article comes from the shared dataManager; without one there is nothing to
        // translate or restore.
        if (InoReaderApp.dataManager.mArticle == null) {
            Log.e("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
            return;
        }
        InoFeedArticle article = InoReaderApp.dataManager.mArticle;
        if (article.translationStatus == 0) {
            // The originals are saved only when their slot is still null, so a second translation
            // keeps the first saved original and does not overwrite it with translated text.
            if (article.originalTitle == null) {
                article.originalTitle = article.title;
            }
            if (article.originalDirection == null) {
                article.originalDirection = article.direction;
            }
            // The content backup goes to webContent when readability is nonzero and to rssContent
            // when it is zero; the restore branch below reads the same field under the same test,
            // so the two must stay in step.
            if (article.readability != 0) {
                if (article.webContent == null) {
                    article.webContent = article.content;
                }
            } else {
                if (article.rssContent == null) {
                    article.rssContent = article.content;
                }
            }
            // Status is set to 1 before the task starts, so a repeated call during the download
            // falls through both branches and does not start a second task.
            article.translationStatus = 1;
            setTranslateText(article);
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor; the empty string is the single argument
            // passed to the task.
            new DownloadArticleTranslation(article).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else if (article.translationStatus == 2) {
            if (article.originalTitle != null) {
                article.title = article.originalTitle;
            }
            if (article.originalDirection != null) {
                article.direction = article.originalDirection;
            }
            if (article.readability != 0) {
                if (article.webContent != null) {
                    article.content = article.webContent;
                }
            } else {
                if (article.rssContent != null) {
                    article.content = article.rssContent;
                }
            }
            // Resetting to 0 lets the next call translate again, and loadHtmlData re-renders the
            // page from the restored fields.
            article.translationStatus = 0;
            loadHtmlData();
        }
    }

    /**
     * Chrome client for the article web view; progress updates are ignored.
     */
    class contentWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * Returning true tells the WebView the console message has been handled, so the page's
         * console output is not passed on to the default handling.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    }

    public class MyJS {

        @JavascriptInterface
        public void likeArticle() {
            Log.i("INOREADER", "=== ContentFragment likeArticle ===");
            LikeArticle();
        }

        @JavascriptInterface
        public void broadcastArt() {
            Log.i("INOREADER", "=== ContentFragment broadcastArt ===");
            BroadcastArticle();
        }

        /**
         * Runs only for an article with enhancedLayout set; otherwise the top image height is
         * never measured.
         */
        @JavascriptInterface
        public void jsSizeFinish() {
            Log.i("INOREADER", "============ jsSizeFinish ============");
            if (htmlContent != null && InoReaderApp.dataManager.mArticle != null && InoReaderApp.dataManager.mArticle.enhancedLayout) {
                htmlContent.post(new Runnable() {
                    @Override
                    public void run() {
                        // htmlContent is checked again because it can change between posting this
                        // Runnable and running it.
                        if (htmlContent != null)
                            htmlContent.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.i("ZZZ", "!!! VALUE = " + value);
                                    if (value != null) {
                                        try {
                                            topImageHeight = Integer.parseInt(value);
                                            topBarOpacity(true);
                                        } catch (NumberFormatException e) {
                                            Log.e("INOREADER", "EXCEPTION 11: " + e.toString());
                                        }
                                    }
                                }
                            });
                    }
                });
            }
        }

        /**
         * likeType 1 sends "unlike" and any other value sends "like"; e.g. likeComment(1, 42)
         * sends id=42 and action=unlike. trackEvent is called with a button-press label before the
         * request.
         */
        @JavascriptInterface
        public void likeComment(int likeType, int commentID) {
            String finalCommentID = String.valueOf(commentID);
            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Like(Page Fragment)", 1L);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new NameValuePair("id", finalCommentID));
            parameters.add(new NameValuePair("action", likeType == 1 ? "unlike" : "like"));
            MessageToServer.likeComment(parameters);
        }

        /**
         * Sends only the comment id to MessageToServer.flagComment, after the same kind of
         * trackEvent call as likeComment.
         */
        @JavascriptInterface
        public void flagComment(int commentID) {
            String finalCommentID = String.valueOf(commentID);
            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Flag(Page Fragment)", 1L);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new NameValuePair("id", finalCommentID));
            MessageToServer.flagComment(parameters);
        }

        /**
         * A commentID of 0 opens the dialog for a new top-level comment with the privacy row
         * shown; a nonzero id opens it as a reply, hides the privacy row and uses the privacy
         * argument instead of the picker.
         */
        @JavascriptInterface
        public void commentDialog(int commentID, int privacy) {

            Log.i("INOREADER", "=== ContentFragment commentDialog ===");
            // The list holds three entries: index 0 has type 0 and is drawn as an italic row with
            // no check mark, index 1 starts checked and index 2 starts unchecked. The click and
            // send logic also handles entries from index 3 onward, which it reads as selectable
            // teams carrying addInfo.
            final ArrayList<PrivacyItem> privacyItems = new ArrayList<>();
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520657)), 0, false, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520661)), 1, true, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520662)), 1, false, null));


            String commentIDString = commentID == 0 ? "0" : String.valueOf(commentID);
            // Dialogs must be built on the UI thread, and this method is called on the WebView's
            // script thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

// custom dialog
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            // requestWindowFeature has to come before setContentView; Android rejects it once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = 2131887350;
            dialog.setContentView(NPFog.d(2079962653));
            dialog.findViewById(NPFog.d(2080028289)).setBackgroundColor(Colors.TOPBAR_COLOR[Colors.currentTheme]);
            ((TextView) dialog.findViewById(NPFog.d(2080027564))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);

            final EditText comment = (EditText) dialog.findViewById(NPFog.d(2080028288));

            // button and buttonDone below are looked up with the same argument, so the label set
            // here and the click handler attached later apply to the same view.
            final Button button = (Button) dialog.findViewById(NPFog.d(2080028295));

            final ImageView privacy_src = (ImageView) dialog.findViewById(NPFog.d(2080026820));

            final ImageView privacyArrow = (ImageView) dialog.findViewById(NPFog.d(2080026822));

            final TextView privacy_txt = (TextView) dialog.findViewById(NPFog.d(2080026843));

            final RelativeLayout privacyRow = (RelativeLayout) dialog.findViewById(NPFog.d(2080026796));

            button.setText(getActivity().getResources().getString(NPFog.d(2078520666)));

            privacyRow.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacy_src.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
            privacyArrow.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacy_txt.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            dialog.findViewById(NPFog.d(2080028390)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            dialog.findViewById(NPFog.d(2080026821)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

            // A reply gets no privacy choice, so the row and its separator are hidden; a new
            // comment shows both.
            if (!commentIDString.equals("0")) {
                privacyRow.setVisibility(View.GONE);
                dialog.findViewById(NPFog.d(2080026821)).setVisibility(View.GONE);
            } else {
                privacyRow.setVisibility(View.VISIBLE);
                dialog.findViewById(NPFog.d(2080026821)).setVisibility(View.VISIBLE);
            }
            // Opens a second dialog listing privacyItems; the choice made there is written back
            // into privacyItems and shown on this row.
            privacyRow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The keyboard is hidden before the list dialog opens; the ternary passes the
                    // window token whether or not it is null.
                    privacy_txt.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == v.getWindowToken()) ? null : v.getWindowToken(), 0);

                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    final ListView listPrivacy = new ListView(InoReaderApp.appContext);
                    listPrivacy.setDividerHeight(0);
                    listPrivacy.setDivider(null);
                    // Built on the multiple-choice layout so each row is a CheckedTextView that
                    // the casts below rely on.
                    ArrayAdapter<PrivacyItem> adapterPrivacy = new ArrayAdapter<PrivacyItem>(InoReaderApp.appContext, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, privacyItems) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Passing null instead of convertView makes every row freshly
                            // inflated, so a row styled as the italic header is never reused as a
                            // checkable option or the other way round.
                            View rowView = super.getView(position, null, parent);
                            try {
                                // Type 0 rows lose the check mark and are shown italic at 14sp;
                                // other rows are indented with spaces, shown at 16sp and given
                                // their checked flag from the model.
                                if (privacyItems.get(position).type == 0) {
                                    CheckedTextView cb = (CheckedTextView) rowView;
                                    cb.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    cb.setCheckMarkDrawable(null);
                                    cb.setTypeface(null, Typeface.ITALIC);
                                    cb.setText(privacyItems.get(position).title);
                                    cb.setTextSize(14);
                                } else {
                                    CheckedTextView cb = (CheckedTextView) rowView;
                                    cb.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    cb.setText("      " + privacyItems.get(position).title);
                                    cb.setTextSize(16);
                                    cb.setChecked(privacyItems.get(position).checked);
                                }
                            } catch (Exception exa) {
                                Log.e("INOREADER", "adapterPrivacy getView exception: " + exa.toString());
                            }
                            return rowView;
                        }
                    };
                    // Multiple-choice mode lets several team rows show as checked; the exclusive
                    // rules between the first two options are enforced by the click handler, not
                    // by the ListView.
                    listPrivacy.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listPrivacy.setAdapter(adapterPrivacy);
                    listPrivacy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.i("INOREADER", "ItemClick: " + position);
                            try {
                                if (privacyItems.get(position).type != 0) {
                                    CheckedTextView cb = (CheckedTextView) view;
                                    if (position == 1) {
                                        privacyItems.get(position).checked = true;
                                        for (int i = 2; i < privacyItems.size(); i++) {
                                            privacyItems.get(i).checked = false;
                                        }
                                    } else if (position == 2) {
                                        privacyItems.get(position).checked = true;
                                        privacyItems.get(1).checked = false;
                                        for (int i = 3; i < privacyItems.size(); i++) {
                                            privacyItems.get(i).checked = false;
                                        }
                                    } else if (position > 3) {
                                        privacyItems.get(1).checked = false;
                                        privacyItems.get(2).checked = false;

                                        privacyItems.get(position).checked = !privacyItems.get(position).checked;
                                        // Counts checked entries across the whole list, header
                                        // included, after the toggle.
                                        int num = 0;
                                        for (int i = 0; i < privacyItems.size(); i++) {
                                            if (privacyItems.get(i).checked)
                                                num++;
                                        }
                                        // keep at least one team selected
                                        if (num < 1) {
                                            privacyItems.get(position).checked = true;
                                        }
                                    }
                                }
                                // The ListView toggles its own checked state on each click, so the
                                // model is copied back over every row afterwards to make
                                // privacyItems the only source of truth.
                                for (int i = 0; i < privacyItems.size(); i++) {
                                    listPrivacy.setItemChecked(i, privacyItems.get(i).checked);
                                }
                            } catch (Exception exc) {
                                Log.e("INOREADER", "EXCEPTION 11: " + exc.toString());
                            }
                        }
                    });

                    // Sets the starting check marks from the model before the dialog is shown.
                    for (int i = 0; i < privacyItems.size(); i++) {
                        listPrivacy.setItemChecked(i, privacyItems.get(i).checked);
                    }

                    adb.setView(listPrivacy);
                    // When index 1 is checked the row shows its title and the first icon; when
                    // index 2 is checked, its title and the other icon; when neither is, a
                    // separate label string with that other icon.
                    adb.setPositiveButton(getResources().getString(NPFog.d(2078520849)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            }
                        }
                    });
                    // Cancel applies the same label and icon update as the positive button, so the
                    // row matches privacyItems however the list dialog closes.
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            }
                        }
                    });
                    // Dismissal also runs the same update, covering ways of closing the list
                    // dialog that do not go through the button or cancel.
                    adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (privacyItems.get(1).checked) {
                                privacy_txt.setText(privacyItems.get(1).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            } else if (privacyItems.get(2).checked) {
                                privacy_txt.setText(privacyItems.get(2).title);
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            } else {
                                privacy_txt.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacy_src.setImageDrawable(getActivity().getResources().getDrawable(2131165927));
                            }
                        }
                    });
                    adb.show();
                }
            });

            // The cancel button closes the comment dialog without sending anything.
            final Button buttonCancel = (Button) dialog.findViewById(NPFog.d(2080028541));
            buttonCancel.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Sent as replyTo; "0" marks a new top-level comment.
            final String id = commentIDString;
            final Button buttonDone = (Button) dialog.findViewById(NPFog.d(2080028295));
            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the current article has gone away, the dialog closes and nothing is sent.
                    if (InoReaderApp.dataManager.mArticle == null)
                        dialog.dismiss();
                    else {
                        postComment = comment.getText().toString();
                        long articleID = InoReaderApp.dataManager.mArticle.id;
                        List<NameValuePair> parameters = new ArrayList<>();
                        parameters.add(new NameValuePair("i", "" + articleID));
                        parameters.add(new NameValuePair("comment", postComment));
                        parameters.add(new NameValuePair("replyTo", id));
                        // For a reply, commentPrivacy is taken from the caller and no privacy
                        // parameter is added; only new comments send one.
                        if (!id.equals("0")) {
                            commentPrivacy = privacy;
                        } else {
                            // Index 1 maps to 0 and index 2 to 1; if neither is checked the value
                            // is 2 and the checked teams are sent as well.
                            if (privacyItems.get(1).checked)
                                commentPrivacy = 0;
                            else if (privacyItems.get(2).checked)
                                commentPrivacy = 1;
                            else {
                                commentPrivacy = 2;
                                // Joins the addInfo of checked entries from index 3 on with commas
                                // and then drops the trailing comma, e.g. "7,9," becomes "7,9";
                                // entries with null addInfo are skipped, and if the result is
                                // empty no broadcast_teams parameter is added.
                                String finalBList = "";
                                for (int i = 3; i < privacyItems.size(); i++) {
                                    if (privacyItems.get(i).checked) {
                                        if (privacyItems.get(i).addInfo != null)
                                            finalBList += privacyItems.get(i).addInfo + ",";
                                    }
                                }
                                if (finalBList.length() > 0) {
                                    finalBList = finalBList.substring(0, finalBList.length() - 1);
                                    parameters.add(new NameValuePair("broadcast_teams", finalBList));
                                }
                            }
                            parameters.add(new NameValuePair("privacy", "" + commentPrivacy));
                        }

                        // The dialog closes right after the request is handed to SendComment.
                        MessageToServer.SendComment(parameters);
                        dialog.dismiss();
                    }
                }
            });

            // The dialog fills the screen, and clearing the focus flags plus asking for a visible
            // soft input lets the EditText get the keyboard as soon as the dialog opens.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // After the dialog closes, orientationChanged is called with the current screen
            // orientation and false, posted through the web view; any exception from it, including
            // a null pageActivity, is only logged.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (htmlContent != null) {
                        htmlContent.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pageActivity.orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                                } catch (Exception exc) {
                                    Log.e("INOREADER", "EXCEPTION 12: " + exc.toString());
                                }
                            }
                        });
                    }
                }
            });
            // show() is called last, after every view, listener and window setting has been
            // applied.
            dialog.show();
                }
            });
        }
    }
}
