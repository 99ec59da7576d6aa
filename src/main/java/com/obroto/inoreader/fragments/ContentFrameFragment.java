/*
 * Holds the state of an article-view fragment and runs actions on the article that
 * InoReaderApp.dataManager.article_idx currently selects: loading its comments, saving a linked
 * file through the system DownloadManager, and changing its broadcast state. Each article action
 * first checks that article_idx still falls inside mListInoArticles and returns quietly if it does
 * not. An instance is built through newInstance, which records only the article index, while font
 * sizes and faces come from the app settings when the instance is constructed. Comment loading
 * runs on a background executor through a static task handle that every instance shares.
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
import com.obroto.inoreader.activities.MainActivity;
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

public class ContentFrameFragment extends Fragment {
    static Context ctx;

    PageFragment pageFragment = null;
    ProgressBar pBar = null;
    GestureDetector gs = null;

    String link_url = "";

    /**
     * These statics are shared by every instance of the fragment and by any class that reads them,
     * so a value set for one article stays set until something overwrites it.
     */
    public static boolean scrollComment = false;
    public static int latestComment=0;
    static public String imageURL = "";
    static public String imageCaption = "";

    int commentPrivacy = 0;
    String postComment = "";

    public ObservableWebView htmlContent = null;
    int art_index;
    boolean rotated = false;
    private int rotationBackstopTries = 0;
    static final int topMarginNormal = 20;
    static final int topMarginFull = 70;
    static int dp;
    static GetInoCommentsTask gict;

    long lastScrollTime = 0L;
    boolean scrollEnabled = true;
    boolean pageLoaded = false;
    boolean immersiveResume = false;

    private SwipeToLoadLayout swipeToLoadLayout;

    public static void getInoComments() {  // Load comments for current article
        try {
            // An index left at or past the end, for example 5 in a list of 5 articles, would make
            // get throw, so the method returns here without starting a request.
            if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size())
                return;
            String address = InoReaderApp.apiBaseUrl;

            address += "comments/get&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";

            long articleID = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id;

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The article id is the only request parameter, named "i" and turned into decimal text
            // by string concatenation.
            pairs.add(new NameValuePair("i", "" + articleID));

            // Each call overwrites the static handle, so gict refers only to the most recently
            // started task.
            gict = new GetInoCommentsTask(address, pairs);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            gict.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch(Exception e) {
            Log.e("INOREADER","EXCEPTION 15: " + e.toString());
        }
    }

    int visual;

    /**
     * Returns true once the request is enqueued and false if any step throws, for example a
     * malformed URL in new URL. The permission request is asynchronous, and the method carries on
     * building and enqueuing the download in the same call.
     */
    private boolean SaveFileWithDownloadManager(String url){
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

            }

            String fileName = new URL(url).getPath();
            int slashIndex = fileName.lastIndexOf("/");
            // substring keeps the slash, so the example becomes "/pic.jpg"; a URL with no path
            // gives "" and is left as is.
            if(slashIndex>=0) fileName = fileName.substring(slashIndex);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse((String) url));
            // The file is shown in the Downloads UI, saved under the public Downloads directory
            // with the name taken from the path, and a notification appears once it completes.
            request.setVisibleInDownloadsUi(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // Enqueue download
            ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            return true;
        } catch (Exception e) {
            Log.e("INOREADER","EXCEPTION 14: " + e.toString());
        }

        return false;
    }




    public static void				setColor(View view, Drawable d) {
        view.setBackground(d);
    }

    /**
     * Stores only the article index on the new instance.
     */
    public static Fragment newInstance(int index) {
        ContentFrameFragment f = new ContentFrameFragment();
        f.art_index = index;
        return f;
    }


    String		html_data;
    int         topImageHeight = 0;

    RelativeLayout view_frame;

    /**
     * These four values are read once, when the instance is constructed, using the current
     * text-size setting as the key into fontSizes.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;

    String fontTitle = "sans-serif-medium";
    String fontSubtitle = "sans-serif";
    String fontContent = InoReaderApp.settings.GetFontFace();
    String fontComments = "sans-serif";

    LinearLayout hintWindows;

    /**
     * Chooses between two actions from category_broadcasted. If it is nonzero, the user is asked
     * to confirm before the broadcast state is cleared. If it is zero, a WriteCommentDialog opens
     * for the current article.
     */
    public void BroadcastArticle() {
        if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size())
            return;

        InoReaderApp.trackEvent(getActivity(), InoReaderApp.dataManager.category_event_phone, InoReaderApp.dataManager.button_press, "Broadcast(Page Fragment)", (long) 1.0);

        if(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_broadcasted != 0) {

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
                    // The local flag is cleared before the server call is made, and the clearing
                    // does not depend on what the call returns.
                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_broadcasted = 0; // Local

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // The "r" parameter carries the broadcast state tag and "i" carries the
                    // article id, the same id format that getInoComments sends.
                    pairs.add(new NameValuePair("r", "user/-/state/com.google/broadcast"));
                    long articleID = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id;
                    String stre = Long.toString(articleID);
                    pairs.add(new NameValuePair("i", stre));

                    MessageToServer.sendBroadcastCommentToServer(pairs);
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            // This listener runs however the dialog closes, whether by either button or by back or
            // outside touch, so the orientation refresh always follows.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The update is posted to the web view's queue so it runs after the dismissal
                    // has finished. It calls orientationChanged only when the host activity is a
                    // MainActivity, and any exception it raises is logged rather than thrown.
                    htmlContent.post(new Runnable() {
                        public void run() {
                            try {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()),false);
                                }
                            } catch (Exception e) {
                                Log.e("INOREADER","EXCEPTION 7: " + e.toString());
                            }
                        }
                    });
                }
            });
            alertDialog.show();

        } else  {


            WriteCommentDialog dialogComment = new WriteCommentDialog();
            dialogComment.show(getActivity(),InoReaderApp.dataManager.article_idx,0,true, 0,null);
        }

    }

    private Runnable correctScaleRunnable;


    private Runnable rotationBackstop;

    ActionBar       mActionBar;
    float           mActionBarHeight=0;

}
