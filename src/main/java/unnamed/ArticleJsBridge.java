/*
 * Gives article page JavaScript a set of methods that act on the hosting ContentFragment. WebView
 * runs these methods on a background thread, so anything that touches views is posted to the
 * WebView or moved to the activity's UI thread, while likeArticle calls toggleLike directly.
 * Comment likes and flags build NameValuePair lists and pass them to ReaderUtils. commentDialog
 * builds a full-screen comment dialog and hands this bridge to the handler objects for its privacy
 * row, post button and dismissal.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

// ==== Javascript interface for additional WebView callbacks ===
final public class ArticleJsBridge {

    /**
     * Every bridge call works through this owner: its webView, articleIndex, activity and toggle
     * methods.
     */
    public final ContentFragment fragment;
    public ArticleJsBridge(ContentFragment fragment) { this.fragment = fragment;}

    @JavascriptInterface
    public void likeArticle() {

        Logger2.log("INOREADER","=== ContentFragment likeArticle ===");
        // Runs on the bridge thread, not on the UI thread as broadcastArt and commentDialog do.
        fragment.toggleLike();
    }

    @JavascriptInterface
    public void processReturnValue(String value) {

        // The script's returned string goes to ViewUtils2 with a label prefix and tag, and nothing
        // is sent back to the page.
        ViewUtils2.setTextOnTarget("processReturnValue: ", value, "INOREADER");
    }

    @JavascriptInterface
    public void jsSizeFinish() {

        Logger2.log("INOREADER","============ jsSizeFinish ============");
        // The fragment may have no WebView by the time the script reports, and then nothing is
        // posted.
        if (fragment.webView == null) return;
        // The index is bounds-checked first, so get() cannot throw and the cast runs only on a
        // valid position. Only articles with enhancedLayout get the follow-up action. Example:
        // index 3 with 3 entries fails the check and the method returns.
        if(fragment.articleIndex >= 0 && fragment.articleIndex < InoReaderApp.appState.configChangeTask.size() && ((InoFeedArticle) InoReaderApp.appState.configChangeTask.get(fragment.articleIndex)).enhancedLayout) {
            // Posting through the WebView runs the follow-up on the UI thread.
            fragment.webView.post(new DelayedAction(12,this));
        }
    }

    @JavascriptInterface
    public void broadcastArt() {

        Logger2.log("INOREADER","=== ContentFragment broadcastArt ===");
        // toggleBroadcast may touch views, so the call is forwarded to the UI thread.
        fragment.getActivity().runOnUiThread(fragment::toggleBroadcast);
    }

    @JavascriptInterface
    public void commentDialog(int publicPrivate, int sourceId) {
        // The dialog is built on the UI thread because views may only be created and shown there.
        fragment.getActivity().runOnUiThread(() -> showCommentDialog(publicPrivate, sourceId));
    }

    void showCommentDialog(int publicPrivate, int sourceId) {
        Logger2.log("INOREADER","=== ContentFragment commentDialog ===");
        String privacy;
        // Three entries in display order. This same list instance goes to both the privacy-row
        // click handler and the post listener.
        ArrayList<SectionItem> privacyOptions = new ArrayList<>();
        privacyOptions.add(new SectionItem(0, fragment.getActivity().getResources().getString(R.string.social_in_my_channel_label),null,false));
        privacyOptions.add(new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_public_label),null,true));
        privacyOptions.add(new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_private_label),null,false));

        // privacy becomes the decimal string of publicPrivate, so 0 gives "0" and 2 gives "2".
        if(publicPrivate == 0) privacy = "0"; else privacy = String.valueOf(publicPrivate);

        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The attributes object is changed in place before show, so the animation applies when the
        // dialog appears.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.windowAnimations = R.style.downAnim;

        dialog.setContentView(R.layout.broadcast_screen);

        View line = dialog.findViewById(R.id.broad_bar);
        line.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        TextView edit_label = dialog.findViewById(R.id.message_label);
        // Colors the label and returns the comment field, looked up in the dialog by id.
        final EditText txtComment = (EditText) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.secondaryColors[ThemeColors.currentTheme],edit_label,dialog,R.id.broad_comment);

        TextView btnBroadcast = dialog.findViewById(R.id.broadc_button);
        final ImageView privacySrc = dialog.findViewById(R.id.privacy_src);
        ImageView privacyArrow = dialog.findViewById(R.id.privacy_arrow);
        TextView privacyTxt = dialog.findViewById(R.id.privacy_txt);
        RelativeLayout rlPrivacy = dialog.findViewById(R.id.rlPrivacy);
        btnBroadcast.setText(fragment.getActivity().getResources().getString(R.string.social_comment_button));

        rlPrivacy.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        txtComment.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        txtComment.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        privacySrc.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        privacySrc.setImageDrawable(fragment.getActivity().getResources().getDrawable(2131165931));
        privacyArrow.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // line now holds the bar divider that is returned after privacyTxt is colored.
        line = ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],privacyTxt,dialog,R.id.bar_line);
        line.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        line = dialog.findViewById(R.id.privacy_line);
        line.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        // The privacy picker and its divider show only when publicPrivate is 0. Any other value,
        // such as 1, hides both.
        if(!privacy.equals("0")) {
            rlPrivacy.setVisibility(View.GONE);
            line = dialog.findViewById(R.id.privacy_line);
            line.setVisibility(View.GONE);
        }
        else {
            rlPrivacy.setVisibility(View.VISIBLE);
            line = dialog.findViewById(R.id.privacy_line);
            line.setVisibility(View.VISIBLE);
        }

        rlPrivacy.setOnClickListener(new ViewClickHandler(this, privacyTxt,privacyOptions,privacySrc,1));

        final Button btnCancel = dialog.findViewById(R.id.canc_button);
        btnCancel.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        btnCancel.setOnClickListener(new DialogButtonClickListener(dialog, 9));

        final Button btnPost = dialog.findViewById(R.id.broadc_button);
        // The post listener receives the comment field, the privacy string, the source id and the
        // shared options list.
        btnPost.setOnClickListener(new ReplyClickListener(this, dialog,txtComment,privacy,sourceId,privacyOptions, 0));

        // Match-parent on both axes makes the dialog cover the whole screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Clearing these flags lets the window take focus and keep the soft keyboard working with
        // the comment field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard opens as soon as the dialog shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnDismissListener(new DismissHandler2(3,this));

        dialog.show();
    }

    @JavascriptInterface
    public void likeComment(int likeState, int sourceId) {
        final String source_id = String.valueOf(sourceId);
        String action;
        // likeState 1 sends action=unlike, and any other value sends like. Example: likeComment(0,
        // 42) sends id=42 and action=like.
        if (likeState == 1) action = "unlike"; else action = "like";
        String appId;
        appId = InoReaderApp.appState.billingClient;

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", source_id));
        params.add(new NameValuePair("action", action));
        ReaderUtils.likeComment(params);
    }

    @JavascriptInterface
    public void flagComment(int sourceId) {
        final String source_id = String.valueOf(sourceId);
        String appId = InoReaderApp.appState.billingClient;

        // Only the comment id is sent; unlike likeComment, there is no action parameter.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", source_id));
        ReaderUtils.flagComment(params);
    }

}
