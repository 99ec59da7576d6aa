/*
 * Shows one article and offers actions on it: saving a linked file through the system
 * DownloadManager, fetching the article's comments on a background executor, and broadcasting or
 * un-broadcasting the article. The article is read from the shared
 * InoReaderApp.dataManager.mArticle, and the comment and broadcast paths return early when it is
 * null. Comment loading is static and keeps its task in a static field, so it runs without a
 * fragment instance. The broadcast flow needs an attached fragment, since it uses getActivity(),
 * getResources(), htmlContent and pageActivity.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.dialogs.WriteCommentDialog;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.Log;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class SingleContentFragment extends Fragment {
    public SwipeToLoadLayout swipeToLoadLayout;
    ProgressBar pBar = null;
    GestureDetector gs = null;

    public static int latestComment;
    public static boolean scrollComment;

    public static String imageURL = "";
    public static String imageCaption = "";

    ActionBar mActionBar;

    float mActionBarHeight;

    static Context ctx;
    static int dp;
    static GetInoCommentsTask gict;

    String html_data;
    String link_url = "";
    String postComment = "";
    public ObservableWebView htmlContent = null;
    boolean rotated = false;
    boolean scrollEnabled = true;
    boolean pageLoaded = false;

    /**
     * Text metrics are read once, when the fragment object is built, from the fontSizes entry
     * picked by the current text size setting. A later settings change does not alter them on this
     * instance.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;
    String fontTitle = "sans-serif-medium";
    String fontSubtitle = "sans-serif";
    /**
     * The content font comes from settings, while the title, subtitle and comment fonts are fixed
     * family names.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();
    String fontComments = "sans-serif";

    /**
     * Builds a new fragment with no arguments bundle; pos is not stored.
     */
    public static Fragment newInstance(int pos) {
        SingleContentFragment fragment = new SingleContentFragment();
        return fragment;
    }
    public static void setColor(View view, Drawable background)
    {
        view.setBackground(background);
    }

    SinglePageActivity pageActivity;
    private Runnable correctScaleRunnable;

    static final int topMarginNormal = 20, topMarginFull = 70;


    LinearLayout hintWindows;

    RelativeLayout view_frame;

    int visual;

    int commentPrivacy = 0;

    long lastScrollTime = 0;

    int topImageHeight;
    private Runnable rotationBackstop;
    private int rotationBackstopTries = 0;


    boolean immersiveResume = false;

    /**
     * Queues a download of fileURL into the public Downloads directory with a completion
     * notification. It returns true once the request is enqueued and false when any step throws.
     */
    private boolean SaveFileWithDownloadManager(String fileURL) {

        try {

            //WRITE_EXTERNAL_STORAGE Permission
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(getActivity(),new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            // A malformed string makes new URL throw, and the catch below turns that into a false
            // return.
            URL url = new URL(fileURL);
            String file = url.getPath();
            String  finalFileName = "";
            // The name is cut at the last slash and keeps it: the path /files/report.pdf gives
            // /report.pdf. A path with no slash is used as it stands.
            int pos = file.lastIndexOf("/");
            if(pos >= 0) {
                finalFileName = file.substring(pos);
            }
            else
                finalFileName = file;

            DownloadManager.Request requestObj = new DownloadManager.Request(Uri.parse(fileURL));
            requestObj.setVisibleInDownloadsUi(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName);

            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue only schedules the transfer, so true means queued, not finished.
            downloadManager.enqueue(requestObj);
            return true;
        }
        catch(Exception e) {
            Log.e("INOREADER", "EXCEPTION 14: " + e.toString());
        }

        return false;
    }

    /**
     * Starts an asynchronous fetch of comments for the current article, passing its id as
     * parameter i to the comments/get endpoint. Any exception is logged and the method returns
     * normally.
     */
    public static void getInoComments()
    {
        try {
            // With no article selected there is no id to ask for, so nothing is started.
            if (InoReaderApp.dataManager.mArticle == null)
                return;

            String url;

            url = InoReaderApp.apiBaseUrl + "comments/get" + "&AppId=" + "YOUR_APP_ID" + "&AppKey=" + "YOUR_APP_KEY";
            long id = InoReaderApp.dataManager.mArticle.id;

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new NameValuePair("i", id + ""));
            // Each call replaces the reference in the static gict field with a new task. The
            // thread-pool executor lets it run alongside other AsyncTasks instead of waiting on
            // the serial default.
            gict = new GetInoCommentsTask(url, params);
            gict.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }catch(Exception e)
        {
            Log.e("INOREADER", "EXCEPTION 15: " + e.toString());
        }
    }

    /**
     * Toggles the broadcast state of the current article, tracking the button press first.
     */
    public void BroadcastArticle()
    {
        if(InoReaderApp.dataManager.mArticle == null)
            return;

        InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone,
                                  InoReaderApp.dataManager.button_press,
                                  "Broadcast(Page Fragment)", 1L);
        // A nonzero category_broadcasted leads to a confirmation dialog for removing the
        // broadcast; zero opens WriteCommentDialog instead.
        if (InoReaderApp.dataManager.mArticle.category_broadcasted != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);

            builder.setMessage(getResources().getString(NPFog.d(2078520686)));

            builder.setNegativeButton(getResources().getString(NPFog.d(2078520853)), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getResources().getString(NPFog.d(2078520874)), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The local flag is cleared here, before the request is issued, so the model
                    // changes whatever the server call does.
                    InoReaderApp.dataManager.mArticle.category_broadcasted = 0;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    // The request carries the broadcast state tag as r and the article id as i.
                    params.add(new NameValuePair("r", "user/-/state/com.google/broadcast"));

                    params.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mArticle.id)));
                    MessageToServer.sendBroadcastCommentToServer(params);
                    dialog.dismiss();
                }
            });

            AlertDialog AR = builder.create();
            // The dismiss listener fires after either button closes the dialog. The orientation
            // update is posted to the web view's queue so it runs after the dialog is gone, and
            // any exception it throws is logged.
            AR.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {


                    htmlContent.post(new Runnable() {
                        public void run() {

                            try {
                                pageActivity.orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                            } catch (Exception e) {
                                Log.e("INOREADER", "EXCEPTION 7: " + e.toString());
                            }
                        }
                    });
                }
            });

            AR.show();
        } else {
            WriteCommentDialog dlg = new WriteCommentDialog();
            dlg.show(getActivity(), -1, 0, true, 0, null);
        }
    }

}
