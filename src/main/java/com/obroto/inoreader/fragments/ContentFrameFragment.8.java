/*
 * Drives one article's detail page in a WebView: switching the article between original and
 * translated text, and answering calls made by the page's JavaScript through MyJS.
 * translateContent and the MyJS methods read the shared article list in InoReaderApp.dataManager
 * by index. A comment tap in the page reaches commentDialog, which moves to the UI thread and
 * builds a full-screen editor with an optional privacy picker. The editor then sends the comment
 * through MessageToServer. jsSizeFinish measures the page's top image and stores its height in
 * topImageHeight before calling topBarOpacity.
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
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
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

/**
 * A fragment representing a single Article detail screen.
 */
public class ContentFrameFragment extends Fragment {
    /**
     * Index of this fragment's article in dataManager.mListInoArticles; translateContent and
     * jsSizeFinish check it against the list size before use.
     */
    int art_index;

    /**
     * Pixel height of the page element with id TopImage, read back from JavaScript in
     * jsSizeFinish; 0 when the page has no such element.
     */
    int topImageHeight;

    /**
     * Privacy code of the last comment sent: 0 when item 1 is checked, 1 when item 2 is checked,
     * otherwise 2. Replies copy the value the page passed in.
     */
    int commentPrivacy = 0;

    /**
     * Text of the last comment the send button posted.
     */
    String postComment = "";

    /**
     * The page view; the code checks it for null before posting work to it.
     */
    public ObservableWebView htmlContent = null;

    /**
     * Switches the article between original and translated text using translationStatus. On 0 it
     * saves the originals, sets 1 and starts a download. On 2 it restores the originals, sets 0
     * and reloads the page. Any other value, such as 1 while a download runs, does nothing.
     */
    void translateContent() {
        // Returns early when the index is past the end of the list, so a stale fragment cannot
        // read a missing article.
        if(InoReaderApp.dataManager.mListInoArticles.size() <= art_index) {
            Log.e("INOREADER", "CONTENT FRAGMENT RANGE CHECK ERROR 81");
            return;
        }

        InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(art_index);
        // Each original is saved only while its backup field is null, so the backup made before
        // the first translation is kept across later rounds.
        if(article.translationStatus == 0) {
            if(article.originalTitle == null)
                article.originalTitle = article.title;
            if(article.originalDirection == null)
                article.originalDirection = article.direction;
            // The backup slot for content depends on readability. Non-zero saves into webContent
            // and zero into rssContent; the restore branch reads the same slot back.
            if(article.readability != 0) {
                if(article.webContent == null)
                    article.webContent = article.content;
            }
            else {
                if(article.rssContent == null)
                    article.rssContent = article.content;
            }

            // Status is set to 1 before the task starts, so a second call during the download
            // matches neither branch and cannot start a second task.
            article.translationStatus = 1;
            setTranslateText(article);

            // The download runs on the shared thread pool, so translations for several articles
            // can run at once instead of queuing behind other AsyncTasks.
            DownloadArticleTranslation dat = new DownloadArticleTranslation(article);
            dat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } else if(article.translationStatus == 2) {
            if(article.originalTitle != null)
                article.title = article.originalTitle;
            if(article.originalDirection != null)
                article.direction = article.originalDirection;
            if(article.readability != 0) {
                if(article.webContent != null)
                    article.content = article.webContent;
            }
            else {
                if(article.rssContent != null)
                    article.content = article.rssContent;
            }

            article.translationStatus = 0;

            // Re-renders the page so the restored text shows.
            loadHtmlData();
        }

    }


    /**
     * Ignores page-load progress. onConsoleMessage returns true, which tells the WebView the
     * console message was handled.
     */
    class contentWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    }

    public class MyJS {

        @JavascriptInterface
        public void flagComment(int id) {
            // Sends the comment id as the only "id" parameter, after recording a button-press
            // event.
            final String sid = String.valueOf(id);

            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone,
                    InoReaderApp.dataManager.button_press, "Flag(Page Fragment)", 1L);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("id", sid));
            MessageToServer.flagComment(params);
        }

        @JavascriptInterface
        public void likeComment(int liked, int id) {
            final String sid = String.valueOf(id);

            InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone,
                    InoReaderApp.dataManager.button_press, "Like(Page Fragment)", 1L);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("id", sid));
            // A liked value of 1 means the comment is already liked, so "unlike" is sent; any
            // other value sends "like".
            params.add(new NameValuePair("action", (liked == 1) ? "unlike" : "like"));
            MessageToServer.likeComment(params);
        }

        @JavascriptInterface
        public void commentDialog(int reply_id_v, int privacy_v) {
            // Dialogs must be built on the UI thread, and this bridge method is not called there.
            getActivity().runOnUiThread(() -> showCommentDialog(reply_id_v, privacy_v));
        }

        /**
         * Builds the full-screen comment editor. A reply_id_v of 0 means a new top-level comment
         * with a privacy picker. Any other value is a reply: the picker is hidden and privacy_v is
         * kept for it.
         */
        void showCommentDialog(int reply_id_v, int privacy_v) {
            Log.i("INOREADER", "=== ContentFrameFragment commentDialog ===");

            final List<PrivacyItem> privacyItems = new ArrayList<PrivacyItem>();
            final String rep;

            // Item 0 has type 0 and acts as a header, shown italic with no check mark and ignored
            // on click. Items 1 and 2 have type 1 and are exclusive choices, with item 1 checked
            // at start. The click, confirm and send code also handles items from index 3 on.
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520657)), 0, false, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520661)), 1, true, null));
            privacyItems.add(new PrivacyItem(getActivity().getResources().getString(NPFog.d(2078520662)), 1, false, null));

            final int reply_id = reply_id_v;
            final int privacy = privacy_v;

            // Both branches give the decimal text of reply_id; "0" marks a top-level comment in
            // every later check.
            if(reply_id == 0) {
                rep = "0";
            } else
                rep = String.valueOf(reply_id);

            // Full-screen theme without a title bar; the dialog's own top bar is colored from the
            // current theme below.
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.setContentView(NPFog.d(2079962653));
            dialog.findViewById(NPFog.d(2080028289)).setBackgroundColor(Colors.TOPBAR_COLOR[Colors.currentTheme]);
            ((TextView)dialog.findViewById(NPFog.d(2080027564))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);

            final EditText comment = (EditText) dialog.findViewById(NPFog.d(2080028288));
            final Button send = (Button) dialog.findViewById(NPFog.d(2080028295));

            final RelativeLayout layout = (RelativeLayout)dialog.findViewById(NPFog.d(2080026796));
            final ImageView privacyIcon = (ImageView)dialog.findViewById(NPFog.d(2080026820));
            final TextView privacyText = (TextView) dialog.findViewById(NPFog.d(2080026843));
            final ImageView privacyArrow = (ImageView)dialog.findViewById(NPFog.d(2080026822));

            send.setText(getActivity().getResources().getString(NPFog.d(2078520666)));
            layout.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            comment.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacyIcon.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
            privacyArrow.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            privacyText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            dialog.findViewById(NPFog.d(2080028390)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            dialog.findViewById(NPFog.d(2080026821)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

            // Replies hide the privacy row and its separator, so their privacy cannot be changed
            // here.
            if(!rep.equals("0")) {
                layout.setVisibility(View.GONE);
                dialog.findViewById(NPFog.d(2080026821)).setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                dialog.findViewById(NPFog.d(2080026821)).setVisibility(View.VISIBLE);
            }

            // Tapping the privacy row first hides the soft keyboard, then opens a list of
            // privacyItems.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyText.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                    final ListView listPrivacy = new ListView(InoReaderApp.appContext);
                    listPrivacy.setDividerHeight(0);
                    listPrivacy.setDivider(null);

                    ArrayAdapter<PrivacyItem> adapterPrivacy = new ArrayAdapter<PrivacyItem>(InoReaderApp.appContext,
                            android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, privacyItems) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Passing null instead of convertView inflates a new row each time. A
                            // recycled row therefore never carries the header's italic style or
                            // missing check mark into a checkable row.
                            View v = super.getView(position, null, parent);
                            try {
                                if (privacyItems.get(position).type == 0) {
                                    ((CheckedTextView) v).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    ((CheckedTextView) v).setCheckMarkDrawable(null);
                                    ((CheckedTextView) v).setTypeface(null, Typeface.ITALIC);
                                    ((CheckedTextView) v).setText(privacyItems.get(position).title);
                                    ((CheckedTextView) v).setTextSize(14);
                                } else {
                                    ((CheckedTextView) v).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                                    ((CheckedTextView) v).setText("      " + privacyItems.get(position).title);
                                    ((CheckedTextView) v).setTextSize(16);
                                    ((CheckedTextView) v).setChecked(privacyItems.get(position).checked);
                                }
                            } catch(Exception e) {Log.e("INOREADER", "adapterPrivacy getView exception: " + e.toString());}
                            return v;
                        }
                    };

                    // Multiple-choice mode only draws the check marks. The click listener decides
                    // what is checked and writes it into privacyItems.
                    listPrivacy.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listPrivacy.setAdapter(adapterPrivacy);

                    listPrivacy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.i("INOREADER", "ItemClick: " + position);
                            try {

                                // Header clicks change no state but still fall through to the
                                // resync below.
                                if(privacyItems.get(position).type != 0) {
                                    CheckedTextView cb = (CheckedTextView)view;
                                    // Choosing item 1 unchecks everything from index 2 up.
                                    // Choosing item 2 unchecks item 1 and everything from index 3
                                    // up. Example: with item 1 checked, tapping item 2 leaves only
                                    // item 2 checked.
                                    if(position == 1) {
                                        privacyItems.get(position).checked = true;
                                        for (int i = 2; i < privacyItems.size(); i++)
                                            privacyItems.get(i).checked = false;
                                    } else if(position == 2) {
                                        privacyItems.get(position).checked = true;
                                        privacyItems.get(1).checked = false;
                                        for (int i = 3; i < privacyItems.size(); i++)
                                            privacyItems.get(i).checked = false;
                                    } else if(position > 3) {
                                        privacyItems.get(1).checked = false;
                                        privacyItems.get(2).checked = false;
                                        privacyItems.get(position).checked = !privacyItems.get(position).checked;
                                        int checkedItems = 0;
                                        for (int i = 0; i < privacyItems.size(); i++)
                                            checkedItems += privacyItems.get(i).checked ? 1 : 0;

                                        // keep at least one item selected
                                        if(checkedItems < 1)
                                            privacyItems.get(position).checked = true;
                                    }
                                }
                                // The ListView toggles its own check state on a click, so the
                                // model is written back over it to keep both in step.
                                for (int i = 0; i < privacyItems.size(); i++)
                                    listPrivacy.setItemChecked(i, privacyItems.get(i).checked);
                            } catch (Exception e) {
                                Log.e("INOREADER", "EXCEPTION 11: " + e.toString());
                            }
                        }
                    });


                    // Shows the current model state when the list opens, since privacyItems keeps
                    // selections between openings of the picker.
                    for (int i = 0; i < privacyItems.size(); i++)
                        listPrivacy.setItemChecked(i, privacyItems.get(i).checked);

                    builder.setView(listPrivacy);

                    // Confirming updates the row's label and icon. Item 1 uses its own title and
                    // the starting icon. Item 2 uses its own title and the team icon. Anything
                    // else uses a separate string with the team icon.
                    builder.setPositiveButton(getResources().getString(NPFog.d(2078520849)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(privacyItems.get(1).checked) {
                                privacyText.setText(privacyItems.get(1).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            }
                            else if(privacyItems.get(2).checked) {
                                privacyText.setText(privacyItems.get(2).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                            else {
                                privacyText.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                        }
                    });

                    // Cancel repeats the confirm logic, so the row matches the selection however
                    // the picker closes.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            if(privacyItems.get(1).checked) {
                                privacyText.setText(privacyItems.get(1).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            }
                            else if(privacyItems.get(2).checked) {
                                privacyText.setText(privacyItems.get(2).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                            else {
                                privacyText.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                        }
                    });

                    // Dismiss runs the same update too, covering closes that are neither a confirm
                    // nor a cancel.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if(privacyItems.get(1).checked) {
                                privacyText.setText(privacyItems.get(1).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2079700128)));
                            }
                            else if(privacyItems.get(2).checked) {
                                privacyText.setText(privacyItems.get(2).title);
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                            else {
                                privacyText.setText(getActivity().getResources().getString(NPFog.d(2078520683)));
                                privacyIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ico_privacy_team));
                            }
                        }
                    });

                    builder.show();
                }
            });

            // Closes the editor without sending.
            Button btnClose = (Button) dialog.findViewById(NPFog.d(2080028541));
            btnClose.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(NPFog.d(2080028295))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article id comes from dataManager.article_idx, not art_index. When that
                    // index is out of range the editor closes without sending.
                    if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size()) {
                        dialog.dismiss();
                        return;
                    }
                    postComment = comment.getText().toString();

                    long article_id = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id;

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Every comment carries the article id "i", the text and "replyTo", which is
                    // "0" for a top-level comment.
                    params.add(new NameValuePair("i", article_id + ""));
                    params.add(new NameValuePair("comment", postComment));
                    params.add(new NameValuePair("replyTo", rep));

                    // Only top-level comments send "privacy". For code 2, the addInfo values of
                    // checked items from index 3 on are joined with commas. Example: "7," plus
                    // "9," gives "7,9,", and the last comma is cut to send "7,9". If the result is
                    // empty, no "broadcast_teams" is added.
                    if(rep.equals("0")) {
                        if(privacyItems.get(1).checked) {
                            commentPrivacy = 0;
                        } else if(privacyItems.get(2).checked) {
                            commentPrivacy = 1;
                        } else {
                            commentPrivacy = 2;
                            String ids = "";
                            for (int i = 3; i < privacyItems.size(); i++) {
                                if (privacyItems.get(i).checked) {
                                    if (privacyItems.get(i).addInfo != null)
                                        ids += privacyItems.get(i).addInfo + ",";
                                }
                            }
                            if(ids.length() > 0) {
                                ids = ids.substring(0, ids.length() - 1);
                                params.add(new NameValuePair("broadcast_teams", ids));
                            }
                        }

                        params.add(new NameValuePair("privacy", "" + commentPrivacy));
                    } else {
                        // Replies keep the privacy the page supplied but send no privacy
                        // parameter.
                        commentPrivacy = privacy;
                    }
                    MessageToServer.SendComment(params);

                    dialog.dismiss();
                }
            });

            // Clearing these flags lets the EditText take focus and connect to the input method,
            // and the soft-input mode opens the keyboard with the dialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // After the editor closes, orientationChanged is called with the current orientation.
            // The call is posted through the WebView and wrapped in a try block so a failure is
            // only logged.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(htmlContent != null)
                        htmlContent.post(new Runnable() {
                            public void run() {
                                try {
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                                    }
                                } catch(Exception e) {
                                    Log.e("INOREADER", "EXCEPTION 12: " + e.toString());
                                }
                            }
                        });
                }
            });

            dialog.show();
        }


        @JavascriptInterface
        public void likeArticle() {
            Log.i("INOREADER", "=== ContentFrameFragment likeArticle ===");
            // Passes the page's like request to the fragment's LikeArticle.
            LikeArticle();
        }


        @JavascriptInterface
        public void broadcastArt() {
            Log.i("INOREADER", "=== ContentFrameFragment broadcastArt ===");
            // Passes the page's broadcast request to the fragment's BroadcastArticle.
            BroadcastArticle();
        }


        /**
         * Called when the page has finished sizing. It acts only for an article inside list range
         * with enhancedLayout set, and posts to the WebView because evaluateJavascript must run on
         * the UI thread.
         */
        @JavascriptInterface
        public void jsSizeFinish() {
            Log.i("INOREADER", "============ jsSizeFinish ============");
            if(htmlContent != null && art_index >= 0 && art_index < InoReaderApp.dataManager.mListInoArticles.size() && InoReaderApp.dataManager.mListInoArticles.get(art_index).enhancedLayout) {
                htmlContent.post(new Runnable() {
                    public void run() {
                        if(htmlContent != null) {
                            // The script returns TopImage's clientHeight, or 0 when the element is
                            // absent.
                            htmlContent.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.i("ZZZ", "!!! VALUE = " + s);
                                    // evaluateJavascript passes the result as JSON text, so a
                                    // height arrives as a string such as "240". Text that is not
                                    // an integer throws NumberFormatException, which is logged,
                                    // and topImageHeight keeps its old value.
                                    if (s != null) {
                                        try {
                                            topImageHeight = Integer.parseInt(s);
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
}
