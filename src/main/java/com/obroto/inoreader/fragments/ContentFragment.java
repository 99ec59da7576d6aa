/*
 * Shows one article page and offers two actions on it: saving a file from a URL through the system
 * download manager, and toggling the broadcast state of the article the app currently has
 * selected. The index is set through newInstance, and font sizes and faces are read from the app
 * settings when the fragment is built. The broadcast action works on
 * InoReaderApp.dataManager.article_idx and the shared article list, not on this fragment's own
 * art_index. When a confirmation dialog closes, the host PageActivity re-applies the current
 * screen orientation.
 */
package com.obroto.inoreader.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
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

public class ContentFragment extends  Fragment {

    PageActivity pageActivity;
    ProgressBar pBar = null;

    static final int topMarginFull = 70;
    static final int topMarginNormal = 20;

    GestureDetector gs = null;

    int art_index;
    String link_url = "";

    int commentPrivacy = 0;
    String postComment = "";

    public ObservableWebView htmlContent = null;
    Button okButton;

    String html_data;

    /**
     * These static fields belong to the class, so a value set through one fragment instance is
     * seen by every other instance.
     */
    public static String imageURL = "";
    public static String imageCaption = "";

    public static int latestComment = 0;

    boolean rotated = false;
    boolean pageLoaded = false;
    boolean immersiveResume = false;

    // Font metrics and faces taken from the current text size and font settings
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    /**
     * Each of these initializers runs once when the fragment object is constructed, so a later
     * text size change only affects fragments created after it; every lookup uses the same
     * GetTextSize() key into fontSizes.
     */
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;
    String fontTitle = "sans-serif-bold";
    String fontSubtitle = "sans-serif";
    String fontContent = InoReaderApp.settings.GetFontFace();
    String fontComments = "sans-serif";

    /**
     * The index is kept only in the art_index field and is not placed in a Bundle of arguments.
     */
    public static Fragment newInstance(int index) {

        ContentFragment f = new ContentFragment();

        f.art_index = index;

        return f;
    }

    /**
     * Returns true only after the request has been enqueued; any exception along the way, such as
     * a malformed URL or a missing system service, is logged and leaves the result false.
     */
    private boolean SaveFileWithDownloadManager(String url)
    {
        boolean result = false;

        try {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ) {
                // The permission request is asynchronous, so the download is enqueued straight
                // away without waiting for the user's answer.
                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
            }
            URL u;
            u = new URL(url);
            String fileName = u.getPath();
            int idx = fileName.lastIndexOf("/");
            if (idx >= 0) fileName = fileName.substring(idx);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setVisibleInDownloadsUi(true)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);

            DownloadManager downloadManager= (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);

            result = true;
        }

        catch (Exception e)
        {
            Log.e("INOREADER", "EXCEPTION 14: " + e.toString());
        }

        return(result);
    }

    RelativeLayout view_frame;
    LinearLayout hintWindows;

    private Runnable rotationBackstop;
    private int rotationBackstopTries = 0;

    public static void setColor(View view, Drawable background){

        view.setBackground(background);
    }

    int visual;
    float mActionBarHeight;
    float topImageHeight;
    ActionBar mActionBar;
    int dp;

    public void BroadcastArticle()
    {
        // Stops when the shared selection index lies past the end of the article list, for example
        // when the list is empty, so that get() below cannot throw.
        if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size()) return;

        InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Broadcast(Page Fragment)", (long) 1);

        // A nonzero category_broadcasted marks the article as already broadcast, so the user is
        // asked to confirm before that state is undone. Otherwise the comment dialog opens for a
        // new broadcast.
        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_broadcasted != 0) {
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
            adb.setMessage(getResources().getString(NPFog.d(2078520686)));

            adb.setNegativeButton(getResources().getString(NPFog.d(2078520853)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            adb.setPositiveButton(getResources().getString(NPFog.d(2078520874)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    // The local flag is cleared before the request is sent, so the list shows the
                    // change whether or not the server call succeeds.
                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_broadcasted = 0;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new NameValuePair("r", "user/-/state/com.google/broadcast"));
                    params.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
                    MessageToServer.sendBroadcastCommentToServer(params);
                    arg0.dismiss();
                }
            });

            android.app.AlertDialog dialog = adb.create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The work is posted to the web view's queue so it runs after the dismissal
                    // finishes. The instanceof check skips the call when the fragment is detached
                    // and getActivity() returns null, or when the host is another activity.
                    htmlContent.post(new Runnable() {
                        public void run() {
                            try {
                                if (getActivity() instanceof PageActivity) {
                                    ((PageActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                                }
                            } catch (Exception e) {
                                Log.e("INOREADER", "EXCEPTION 7: " + e.toString());
                            }
                        }
                    });
                }
            });

            dialog.show();
        } else {

            // Opens the comment dialog for the same shared article index that the broadcast branch
            // uses.
            new WriteCommentDialog().show(getActivity(), InoReaderApp.dataManager.article_idx, 0, true, 0, null);
        }
    }

    boolean scrollEnabled = true;
    long lastScrollTime = 0;

    public SwipeToLoadLayout swipeToLoadLayout;

    private Runnable correctScaleRunnable;

}
