/*
 * Acts on the image picked from a long-press menu. A click only schedules run() on the layout,
 * which does the work 200 ms later. run() reads the image address from a static field of the host
 * fragment's class, performs the action for mode, and then closes the dialog.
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
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ViewImageActivity;
import java.net.URL;

/**
 * A row of the image long-press menu of ContentFragment or ContentFrameFragment. Mode 0 saves the image, 1 views it, any other mode copies
 * its address. The action runs 200 ms after the click, then the menu closes.
 */
public final class ImageMenuClickListener implements View.OnClickListener, Runnable {
    public final Fragment host;
    public final RelativeLayout layout;
    public final Dialog dialog;
    public final int mode;

    public ImageMenuClickListener(Fragment host, RelativeLayout layout, Dialog dialog, int mode) {
        this.host = host;
        this.layout = layout;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // The listener posts itself as the Runnable, so run() executes on the layout's thread
        // after the delay.
        layout.postDelayed(this, 200L);
    }

    @Override
    public final void run() {
        AppCompatActivity activity = (AppCompatActivity) host.getActivity();
        // The address is whatever the host's class last stored in its static imageUrl; nothing is
        // passed in with the click.
        String url = host instanceof ContentFrameFragment ? ContentFrameFragment.imageUrl : ContentFragment.imageUrl;
        switch (mode) {
            case 0:
                try {
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // The permission request does not wait for an answer, so the download
                        // below is enqueued straight away.
                        ActivityCompat.requestPermissions(activity, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 100);
                    }
                    String file = new URL(url).getPath();
                    int index = file.lastIndexOf("/");
                    String name = index >= 0 ? file.substring(index) : file;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setVisibleInDownloadsUi(true)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                } catch (Exception e) {
                    // A malformed address or a failed enqueue is logged, and the menu still
                    // closes.
                    ErrorLogger.log(e, new StringBuilder("EXCEPTION 14: "), "INOREADER");
                }
                break;
            case 1:
                Intent intent = new Intent(activity, ViewImageActivity.class);
                // The viewer gets the image address under the "article_url" key.
                intent.putExtra("article_url", url);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
                ToastUtil.show(activity, activity.getResources().getString(R.string.share_copy_link),
                        ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }
        // Reached after every mode, including a failed save.
        dialog.dismiss();
    }
}
