/*
 * When a row of the long-press menu is tapped, onClick only schedules this same object on the
 * row's layout, and run later does the work. run reads the address stored in the web view's
 * hit-test result, performs the action the mode picks, and then closes the menu dialog. Every
 * field is fixed at construction, so each menu row needs its own instance carrying its mode. The
 * dialog is dismissed after every mode, including when the save step throws.
 */
package unnamed;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;

import java.net.URL;

/**
 * A row of the in-app browser's long-press menu. Mode 0 views the image, 1 copies the image
 * address, 2 opens the link, 3 copies the link, 4 shares the link, 5 saves the image.
 */
public final class DialogItemClickListener implements View.OnClickListener, Runnable {
   /**
    * The activity that owns the menu; it is the context for the new intents, the system services
    * and the toast.
    */
   public final WebViewActivity host;
   public final RelativeLayout layout;
   public final WebView.HitTestResult result;
   public final Dialog dialog;
   public final int mode;

   public DialogItemClickListener(
      WebViewActivity host, RelativeLayout layout, WebView.HitTestResult result, Dialog dialog, int mode
   ) {
      this.host = host;
      this.layout = layout;
      this.result = result;
      this.dialog = dialog;
      this.mode = mode;
   }

   @Override
   public final void onClick(View v) {
      // The chosen action runs on the UI thread 200 ms later, after the row's pressed state shows.
      layout.postDelayed(this, 200L);
   }

   @Override
   public final void run() {
      // This is the address the web view reported for the long-pressed element; every mode acts on
      // this one string.
      String url = result.getExtra();
      switch (mode) {
         case 0:
            Intent intent = new Intent(host, ViewImageActivity.class);
            intent.putExtra("article_url", url);
            host.startActivity(intent);
            host.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            break;
         case 1:
         // Copying the image address and copying the link use the same code and show the same
         // toast.
         case 3:
            ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
            ToastUtil.show(host, host.getResources().getString(R.string.share_copy_link),
                    ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            break;
         case 2:
            ExternalLinks.openLink(host, url);
            break;
         case 4:
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            host.startActivity(Intent.createChooser(sendIntent, host.getResources().getString(R.string.content_select_an_action)));
            break;
         // Any mode outside 0 to 4 lands here, so mode 5 and any other value save the image.
         default:
            // A bad address makes new URL throw, and a refused download can throw too; either is
            // logged and the switch ends normally, so the dismiss below still runs.
            try {
               if (ContextCompat.checkSelfPermission(host, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                  // requestPermissions does not block, so the download below is enqueued in this
                  // same call.
                  ActivityCompat.requestPermissions(host, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 100);
               }
               // getPath drops the query, and the substring keeps the last slash: the path
               // "/img/a.jpg" gives index 4 and the name "/a.jpg". A path with no slash is used
               // whole.
               String file = new URL(url).getPath();
               int index = file.lastIndexOf("/");
               String name = index >= 0 ? file.substring(index) : file;
               DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
               request.setVisibleInDownloadsUi(true)
                       .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                       .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
               ((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } catch (Exception ex) {
               ErrorLogger.log(ex, new StringBuilder("EXCEPTION 14: "), "INOREADER");
            }
      }
      // The menu closes whatever the action did.
      dialog.dismiss();
   }
}
