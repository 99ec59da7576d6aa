/*
 * Receives calls made by JavaScript in the article WebView and turns them into work on the owning
 * ContentFrameFragment or into requests sent through ReaderUtils. Bridge methods run on a WebView
 * thread rather than the UI thread, so commentDialog hands the work to runOnUiThread before it
 * builds any views. jsSizeFinish posts its follow-up onto the web view. Comment flagging and
 * liking send name-value parameter lists and return nothing to the page.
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

import java.util.ArrayList;

public final class ContentJsBridge
{
    /**
     * Every bridge call reads state from this fragment or acts through it; the field is fixed when
     * the bridge is constructed.
     */
    public final ContentFrameFragment fragment;
    
    public ContentJsBridge(final ContentFrameFragment fragment) {
        this.fragment = fragment;
    }
    
    @JavascriptInterface
    public void broadcastArt() {
        Logger2.log("FEEDAPP", "=== ContentFrameFragment broadcastArt ===");
        this.fragment.toggleBroadcast();
    }
    
    @JavascriptInterface
    public void commentDialog(final int parentCommentId, final int itemId) {
        // Dialogs and views must be created on the UI thread, so the dialog is built inside
        // runOnUiThread instead of on the calling bridge thread.
        this.fragment.getActivity().runOnUiThread(() -> showCommentDialog(parentCommentId, itemId));
    }

    /**
     * Builds and shows a full-screen comment editor for itemId. A parentCommentId of 0 selects the
     * top-level case, and any other value is passed on as the parent comment.
     */
    void showCommentDialog(final int parentCommentId, final int itemId) {
        Logger2.log("FEEDAPP", "=== ContentFrameFragment commentDialog ===");
        // These three entries form one list, and the same list object goes to both the privacy-row
        // handler and the reply listener. Only the second entry is created with true.
        final ArrayList list = new ArrayList();
        final ContentFrameFragment fragment = this.fragment;
        list.add(new SectionItem(0, fragment.getActivity().getResources().getString(R.string.social_in_my_channel_label), null, false));
        list.add(new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_public_label), null, true));
        list.add(new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_private_label), null, false));
        // The id is turned into a string here; for example, 42 becomes "42". This string drives
        // the privacy-row check below and is handed to the reply listener.
        final String s = (parentCommentId == 0) ? "0" : String.valueOf(parentCommentId);
        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.downAnim;
        dialog.setContentView(R.layout.broadcast_screen);
        // Every color comes from a ThemeColors array indexed by currentTheme, so currentTheme must
        // be a valid index into each array used here.
        dialog.findViewById(R.id.broad_bar).setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        final TextView text_view = (TextView)dialog.findViewById(R.id.message_label);
        final Integer[] secondary_colors = ThemeColors.secondaryColors;
        text_view.setTextColor(secondary_colors[ThemeColors.currentTheme]);
        final EditText edit_message = (EditText)dialog.findViewById(R.id.broad_comment);
        final TextView text_view2 = (Button)dialog.findViewById(R.id.broadc_button);
        final ImageView image_view = (ImageView)dialog.findViewById(R.id.privacy_src);
        final ImageView image_view2 = (ImageView)dialog.findViewById(R.id.privacy_arrow);
        final TextView text_view3 = (TextView)dialog.findViewById(R.id.privacy_txt);
        final RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.rlPrivacy);
        text_view2.setText(fragment.getActivity().getResources().getString(R.string.social_comment_button));
        final Integer[] surface_colors = ThemeColors.surfaceColors;
        layout.setBackgroundColor(surface_colors[ThemeColors.currentTheme]);
        edit_message.setBackgroundColor(surface_colors[ThemeColors.currentTheme]);
        final Integer[] surface_text_colors = ThemeColors.surfaceTextColors;
        edit_message.setTextColor(surface_text_colors[ThemeColors.currentTheme]);
        image_view.setColorFilter(surface_text_colors[ThemeColors.currentTheme]);
        image_view.setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.social_mych));
        image_view2.setColorFilter(surface_text_colors[ThemeColors.currentTheme]);
        text_view3.setTextColor(surface_text_colors[ThemeColors.currentTheme]);
        dialog.findViewById(R.id.bar_line).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        dialog.findViewById(R.id.privacy_line).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        // the privacy choice is only offered for a top-level comment
        int visibility;
        if (s.equals("0")) {
            layout.setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        }
        else {
            layout.setVisibility(View.GONE);
            visibility = View.GONE;
        }
        // The divider follows the privacy row.
        dialog.findViewById(R.id.privacy_line).setVisibility(visibility);
        // The privacy-row handler receives the label, the shared entry list and the icon, so it
        // can update the row in place.
        layout.setOnClickListener(new ViewClickHandler(this, text_view3, list, image_view, 2));
        final TextView text_view4 = (Button)dialog.findViewById(R.id.canc_button);
        text_view4.setTextColor(secondary_colors[ThemeColors.currentTheme]);
        // Cancel gets its own listener, which is given the dialog.
        text_view4.setOnClickListener(new DialogButtonClickListener(dialog, 11));
        // The send button's listener gets the dialog, the text field, the parent id string, itemId
        // and the same entry list, so it reads whatever the privacy row last changed.
        text_view2.setOnClickListener(new ReplyClickListener(this, dialog, edit_message, s, itemId, list, 1));
        // Stretches the window over the whole screen to match the full-screen theme chosen above.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Clearing both flags lets the dialog take focus and use the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The dismiss handler is given this bridge, so closing the dialog can call back into it.
        dialog.setOnDismissListener(new DismissHandler2(5, this));
        dialog.show();
    }
    
    @JavascriptInterface
    public void flagComment(final int commentId) {
        // Sends the comment id as the single "id" parameter; nothing is returned to the page.
        final String string = String.valueOf(commentId);
        // The result of getClass() is unused, but the call throws NullPointerException when
        // appState is null, before any request is built.
        InoReaderApp.appState.getClass();
        final ArrayList list = new ArrayList();
        list.add(new NameValuePair("id", string));
        ReaderUtils.flagComment(list);
    }
    
    @JavascriptInterface
    public void jsSizeFinish() {
        Logger2.log("FEEDAPP", "============ jsSizeFinish ============");
        final ContentFrameFragment fragment = this.fragment;
        // Acts only when the web view exists, articlePosition is a valid index into articleList
        // and that article uses the enhanced layout. The bounds check keeps get() from throwing.
        if (fragment.webView != null && fragment.articlePosition >= 0 && fragment.articlePosition < InoReaderApp.appState.articleList.size() && InoReaderApp.appState.articleList.get(fragment.articlePosition).enhancedLayout) {
            // Posting moves the follow-up off the bridge thread onto the web view's thread.
            fragment.webView.post(new DelayedAction(25, this));
        }
    }
    
    @JavascriptInterface
    public void likeArticle() {
        Logger2.log("FEEDAPP", "=== ContentFrameFragment likeArticle ===");
        this.fragment.likeArticle();
    }
    
    @JavascriptInterface
    public void likeComment(final int liked, final int commentId) {
        final String string = String.valueOf(commentId);
        InoReaderApp.appState.getClass();
        final ArrayList list = new ArrayList();
        list.add(new NameValuePair("id", string));
        // A liked value of 1 sends "unlike" and any other value sends "like"; for example,
        // likeComment(1, 7) sends id=7 and action=unlike.
        final String s = (liked == 1) ? "unlike" : "like";
        list.add(new NameValuePair("action", s));
        ReaderUtils.likeComment(list);
    }
}
