package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One subscription started by FeedActions.subscribeToFeed through DataManager.addSubscription.
 * run() first sends the quickadd request on a worker thread, then posts itself back to the main
 * thread, where a feed that was added counts as subscribed, the drawer lists are reloaded, a toast
 * tells the outcome (kind 1, the discover screens) and the listener hears it.
 */
public final class FeedSubscribeCallback implements Runnable {
    public final Activity activity;
    public final CategoriesChild feed;
    public final SubscribeListener listener;
    public final int kind;
    public String url;
    public boolean subscribed;
    public boolean finished;

    public FeedSubscribeCallback(Activity activity, CategoriesChild feed, SubscribeListener listener, int kind) {
        this.activity = activity;
        this.feed = feed;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!finished) {
            // Worker thread: only exactly one added feed counts as subscribed.
            JSONObject response = new InoReaderApiClient().getJson(url);
            subscribed = response != null && !response.isNull("streamId") && response.optInt("numResults") == 1;
            finished = true;
            InoReaderApp.mainHandler.post(this);
            return;
        }
        if (subscribed) {
            // Counted as subscribed until the reloaded subscription list holds it.
            FeedActions.unsubscribedUrls.add(feed.xmlUrl);
            feed.subscribedForFeed = true;
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_ITEMS"));
        }
        if (kind == 1 && !activity.isFinishing()) {
            int theme = ThemeColors.currentTheme;
            if (subscribed)
                ToastUtil.show(activity, activity.getString(R.string.successful_subscribed_toast) + " " + feed.title,
                        ThemeColors.whiteColors[theme], ThemeColors.linkColors[theme], 3000);
            else
                ToastUtil.show(activity, activity.getString(R.string.error_subscribed_toast),
                        ThemeColors.whiteColors[theme], ThemeColors.redColors[theme], 3000);
        }
        listener.onSubscribed(subscribed);
    }

    /** The quickadd request for xmlUrl, into the folder when one is given. */
    public static String quickAddUrl(String xmlUrl, String folder) {
        try {
            String url = InoReaderApp.apiBaseUrl + "subscription/quickadd?ino=reader&quickadd=feed/" + URLEncoder.encode(xmlUrl, "utf-8");
            if (folder != null && !folder.isEmpty())
                url += "&a=" + URLEncoder.encode("user/-/label/" + folder, "utf-8");
            return url;
        } catch (Exception e) {
            return null;
        }
    }
}
