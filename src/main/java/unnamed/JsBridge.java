/*
 * Exposes methods to JavaScript running in the article WebView and routes each call either to the
 * hosting ContentFragment2 or to a ReaderUtils request. Comment like and flag calls build a
 * NameValuePair list keyed by the comment id and pass it to ReaderUtils. Article like and
 * broadcast calls forward straight to the host. commentDialog moves to the UI thread before
 * building a fullscreen comment dialog, whose privacy option list goes to both the privacy row's
 * handler and the send button's handler.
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

public final class JsBridge {
   public final ContentFragment2 host;

   public JsBridge(ContentFragment2 host) {
      this.host = host;
   }

   @JavascriptInterface
   public void broadcastArt() {
      Logger2.debug("INOREADER", "=== ContentFragment broadcastArt ===");
      this.host.showBroadcastOptions();
   }

   @JavascriptInterface
   public void commentDialog(int parentId, int targetId) {
      // JavaScript interface calls arrive on a WebView background thread, and views must be built
      // on the UI thread, so the dialog is created through runOnUiThread. getActivity() is null
      // once the fragment is detached, so this call needs the host attached.
      this.host.getActivity().runOnUiThread(() -> showCommentDialog(parentId, targetId));
   }

   void showCommentDialog(int parentId, int targetId) {
      Logger2.debug("INOREADER", "=== ContentFragment commentDialog ===");
      // Three entries in fixed order with ids 0, 1 and 1; only the second, public entry is passed
      // true. The same list object is later handed to both ViewClickHandler and
      // ReplyClickListener.
      ArrayList privacyOptions = new ArrayList();
      ContentFragment2 fragment = this.host;
      SectionItem option = new SectionItem(0, fragment.getActivity().getResources().getString(R.string.social_in_my_channel_label), null, false);
      privacyOptions.add(option);
      fragment = this.host;
      option = new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_public_label), null, true);
      privacyOptions.add(option);
      fragment = this.host;
      option = new SectionItem(1, fragment.getActivity().getResources().getString(R.string.social_private_label), null, false);
      privacyOptions.add(option);
      String parentKey;
      // parentKey is the decimal text of parentId, e.g. 42 gives "42"; "0" marks a top-level
      // comment, which the visibility check below tests.
      if (parentId == 0) {
         parentKey = "0";
      } else {
         parentKey = String.valueOf(parentId);
      }

      Dialog dialog = new Dialog(this.host.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().getAttributes().windowAnimations = R.style.downAnim;
      dialog.setContentView(R.layout.broadcast_screen);
      // Every colour below is read from a ThemeColors array at index currentTheme, so each array
      // needs an entry for every theme index.
      dialog.findViewById(R.id.broad_bar).setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
      TextView messageLabel = (TextView)dialog.findViewById(R.id.message_label);
      Integer[] secondaryColors = ThemeColors.secondaryColors;
      EditText commentInput = (EditText)ViewUtils2.setTextColorAndFindDialogView(secondaryColors[ThemeColors.currentTheme], messageLabel, dialog, R.id.broad_comment);
      TextView sendButton = (Button)dialog.findViewById(R.id.broadc_button);
      ImageView privacyIcon = (ImageView)dialog.findViewById(R.id.privacy_src);
      ImageView privacyArrow = (ImageView)dialog.findViewById(R.id.privacy_arrow);
      TextView privacyText = (TextView)dialog.findViewById(R.id.privacy_txt);
      View privacyRow = (RelativeLayout)dialog.findViewById(R.id.rlPrivacy);
      sendButton.setText(this.host.getActivity().getResources().getString(R.string.social_comment_button));
      privacyRow.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
      commentInput.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
      commentInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
      privacyIcon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
      privacyIcon.setImageDrawable(this.host.getActivity().getResources().getDrawable(2131165931));
      privacyArrow.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
      View barLine = ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], privacyText, dialog, R.id.bar_line);
      Integer[] lineColors = ThemeColors.scrimColors;
      barLine.setBackgroundColor(lineColors[ThemeColors.currentTheme]);
      dialog.findViewById(R.id.privacy_line).setBackgroundColor(lineColors[ThemeColors.currentTheme]);
      // The privacy choice is only offered for top-level comments
      if (!parentKey.equals("0")) {
         privacyRow.setVisibility(View.GONE);
         dialog.findViewById(R.id.privacy_line).setVisibility(View.GONE);
      } else {
         privacyRow.setVisibility(View.VISIBLE);
         dialog.findViewById(R.id.privacy_line).setVisibility(View.VISIBLE);
      }

      ViewClickHandler privacyClickListener = new ViewClickHandler(this, privacyText, privacyOptions, privacyIcon, 4);
      privacyRow.setOnClickListener(privacyClickListener);
      Button cancelButton = (Button)dialog.findViewById(R.id.canc_button);
      cancelButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
      cancelButton.setOnClickListener(new DialogClickListener5(dialog, 0));
      // Same view as sendButton, since both look up broadc_button. The reply listener gets the
      // input field, parentKey, targetId and the shared privacy list.
      Button broadcastButton = (Button)dialog.findViewById(R.id.broadc_button);
      ReplyClickListener replyClickListener = new ReplyClickListener(this, dialog, commentInput, parentKey, targetId, privacyOptions, 2);
      broadcastButton.setOnClickListener(replyClickListener);
      // The dialog fills the screen.
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      // Clearing these flags lets the dialog window take focus and the input method, and the
      // visible soft-input state then opens the keyboard when the dialog shows.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      DismissHandler2 dismissHandler = new DismissHandler2(16, this);
      dialog.setOnDismissListener(dismissHandler);
      dialog.show();
   }

   @JavascriptInterface
   public void flagComment(int commentId) {
      // Only the comment id is sent, as parameter "id".
      String id = String.valueOf(commentId);
      String sessionToken = InoReaderApp.appState.userKey;
      ArrayList params = new ArrayList();
      params.add(new NameValuePair("id", id));
      ReaderUtils.flagComment(params);
   }

   @JavascriptInterface
   public void jsSizeFinish() {
      Logger2.debug("INOREADER", "============ jsSizeFinish ============");
      // Does nothing while the host has no WebView or the current article is absent or not in the
      // enhanced layout.
      View webView = this.host.webView;
      if (webView != null) {
         InoFeedArticle article = InoReaderApp.dataManager.currentArticle;
         if (article != null && article.enhancedLayout) {
            // View.post queues the task on the WebView's UI thread rather than running it on the
            // JavaScript bridge thread.
            TaskRunner task = new TaskRunner(16, this);
            webView.post(task);
         }
      }

   }

   @JavascriptInterface
   public void likeArticle() {
      Logger2.debug("INOREADER", "=== ContentFragment likeArticle ===");
      this.host.toggleLike();
   }

   @JavascriptInterface
   public void likeComment(int liked, int commentId) {
      String id = String.valueOf(commentId);
      String sessionToken = InoReaderApp.appState.userKey;
      ArrayList params = new ArrayList();
      params.add(new NameValuePair("id", id));
      // liked is the current state, so 1 sends "unlike" and any other value, e.g. 0, sends "like".
      if (liked == 1) {
         params.add(new NameValuePair("action", "unlike"));
      } else {
         params.add(new NameValuePair("action", "like"));
      }

      ReaderUtils.likeComment(params);
   }
}
