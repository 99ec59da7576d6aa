/*
 * Runs one of four click actions, chosen by the mode given at construction, with owner, view and
 * extra cast to different types for each mode. Modes 0 and 1 act on a sort dialog: for pro
 * accounts they save sort order 2, reset the shared article list and paging state in
 * InoReaderApp.appState, reload and dismiss. For other accounts they only dismiss and raise a flag
 * in extra. Mode 2 copies a comment to the clipboard, and any other mode checks a newsletter form
 * before starting a background request.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.inotypes.InoArticleComment;

import java.util.ArrayList;
import java.util.Arrays;

public final class ActionClickListener3 implements View.OnClickListener {
   public final int mode;
   public final Object owner;
   public final KeyEvent.Callback view;
   public final Object extra;

   public ActionClickListener3(Object owner, KeyEvent.Callback view, Object extra, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.view = view;
      this.extra = extra;
   }

   @Override
   public final void onClick(View v) {
      int mode = this.mode;
      KeyEvent.Callback view = this.view;
      Object owner = this.owner;
      Object extra = this.extra;
      // Mode 0 expects an ArticlesFragment2 owner, mode 1 an ArticlesFragment, mode 2 a
      // CommentsActivity, and any other mode a DiscoverFragment.
      switch (mode) {
         case 0:
            Dialog dialog = (Dialog) view;
            if (InoReaderApp.appState.isProAccount()) {
               InoReaderApp.settings.setArticlesSortOrder(2);
               // Clearing the list, continuation, last link and scroll position before getArticles
               // runs means the reload starts from an empty stream instead of appending to the old
               // one.
               InoReaderApp.appState.articleList.clear();
               ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
               InoReaderApp.appState.streamContinuation = "";
               InoReaderApp.appState.lastItemLink = "";
               InoReaderApp.appState.articleScrollY = 0;
               InoReaderApp.appState.isSummarized = false;
               ArticlesFragment2.reloadPending = false;
               InoReaderApp.appState.isFullContent = false;
               Logger3.log("INOREADER", "=== 4 ===GetArticles()");
               ((ArticlesFragment2)owner).getArticles();
               dialog.dismiss();
            } else {
               // For other accounts nothing is reloaded; the dialog closes and the first slot of
               // the boolean array passed as extra is set to true.
               dialog.dismiss();
               ((boolean[])extra)[0] = true;
            }
            break;
         case 1:
            Dialog articlesDialog = (Dialog) view;
            if (InoReaderApp.appState.isProAccount()) {
               InoReaderApp.settings.setArticlesSortOrder(2);
               // Only mode 1 touches grouping: a group value of 2 is changed to 0 and saved before
               // the reset and reload.
               if (InoReaderApp.settings.articlesGroup == 2) {
                  InoReaderApp.settings.articlesGroup = 0;
                  InoReaderApp.settings.saveSettings();
               }

               InoReaderApp.appState.articleList.clear();
               ((ArticlesFragment)owner).articleAdapter.notifyDataSetChanged();
               InoReaderApp.appState.streamContinuation = "";
               InoReaderApp.appState.lastItemLink = "";
               InoReaderApp.appState.articleScrollY = 0;
               InoReaderApp.appState.isSummarized = false;
               ((ArticlesFragment)owner).isLoading = false;
               InoReaderApp.appState.isFullContent = false;
               Logger3.log("INOREADER", "=== 4 ===GetArticles()");
               ((ArticlesFragment)owner).getArticles(true);
               articlesDialog.dismiss();
            } else {
               articlesDialog.dismiss();
               ((boolean[])extra)[0] = true;
            }
            break;
         case 2:
            CommentsActivity act = (CommentsActivity) owner;
            ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clicked view's tag must hold an Integer index into displayedComments; a missing
            // tag fails on unboxing and a wrong index fails in get.
            InoArticleComment comment = (InoArticleComment) act.displayedComments.get((Integer) ((View) view).getTag());
            Logger3.log("ZZZ", "Copy: " + comment.commentBody);
            ClipData clip = ClipData.newPlainText("simple text", comment.commentBody);
            clipboard.setPrimaryClip(clip);
            ((PopupWindow) extra).dismiss();
            break;
         default:
            EditText et2 = (EditText) extra;
            DiscoverFragment dis = (DiscoverFragment) owner;
            EditText et = (EditText) view;
            String err = null;
            if (et.getText().toString().length() > 0) {
               if (et2.getText().toString().length() >= 5) {
                  String email = et2.getText().toString();
                  String name = et.getText().toString();
                  // The request runs on a new plain thread, with the email and name sent as the
                  // newsletter_email and newsletter_name pairs, plus fresh one-element String and
                  // int arrays and the name.
                  new Thread(
                     new MediaBrowseTask(
                        dis,
                        new String[1],
                              new ArrayList<NameValuePair>(Arrays.asList(new NameValuePair("newsletter_email", email), new NameValuePair("newsletter_name", name))),
                        new int[1],
                        name
                     )
                  )
                  .start();
               } else {
                  err = dis.hostActivity.getString(R.string.text_please_enter_at_least_5);
               }
            } else {
               err = dis.hostActivity.getString(R.string.text_please_enter_newsletter_name);
            }

            // A set err means no request was started; the message is shown in an AlertDialog
            // themed by ThemeColors.dialogThemes at the current theme index.
            if (err != null) {
               android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(
                  dis.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue()
               );
               b.setMessage(err);
               b.setPositiveButton(dis.requireContext().getString(R.string.button_OK), new DialogButtonListener(0));
               b.create().show();
            }
      }
   }
}
