/*
 * Background thread whose run method does one job, chosen by the mode fixed at construction:
 * running a wrapped Runnable at lowered priority, summing unread counts, caching feed icon
 * colours, sending offline messages, retrying unsent purchases, or idling until interrupted.
 * Results reach the main thread through posted DbItemsLoader tasks or through shared fields on the
 * application class, such as the feed colour map and the pending-purchases flag. Constructors
 * without an explicit mode choose one: a name alone gives 3, a group with a name gives 7, a
 * Runnable with a name gives 5, and the application gives 4.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.android.billingclient.api.BillingClient;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FeedWorkerThread extends Thread {
    /**
     * Selects the branch taken in run. Being final, it cannot change after construction.
     */
    public final int mode;

    public FeedWorkerThread(String threadName) {
        super(threadName);
        mode = 3;
    }

    public FeedWorkerThread(ThreadGroup group, String threadName) {
        super(group, threadName);
        mode = 7;
    }

    /**
     * Only modes 0, 5 and 6 execute the given Runnable; under any other mode, run ignores it.
     */
    public FeedWorkerThread(Runnable runnable, int i) {
        super(runnable);
        mode = i;
    }

    public FeedWorkerThread(Runnable runnable, String str) {
        super(runnable, str);
        mode = 5;
    }

    public FeedWorkerThread(int i) {
        this.mode = i;
    }

    public FeedWorkerThread(InoReaderApp app) {
        mode = 4;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Android thread priorities are nice values, so a larger number means lower
                // scheduling priority. super.run then executes the Runnable passed to the
                // constructor, or does nothing if there was none.
                android.os.Process.setThreadPriority(9);
                super.run();
                return;
            case 1:
                Logger2.log("FEEDAPP", "=== db.getAllItems() === 1");
                ArrayList<ArticleState> items = InoReaderApp.database.getAllItems();
                // Each item whose label is a known source is marked starred and gets as its
                // priority the sum of the unread counts of all feed items that list it among their
                // categories; each such feed's own priority is set to its unread count along the
                // way. Example: if feed A has 3 unread and feed B has 5, and both carry category
                // X, then X gets priority 8.
                for (ArticleState feed_item : items) {
                    if (InoReaderApp.appState.hasSource(feed_item.label)) {
                        feed_item.starred = true;
                        Iterator<ArticleState> it = items.iterator();
                        int unreadCount = 0;
                        while (it.hasNext()) {
                            ArticleState fi = it.next();
                            if (fi.label.startsWith("feed/")) {
                                Iterator<InoCategory> it2 = fi.entries.iterator();
                                while (it2.hasNext()) {
                                    if (it2.next().id.equals(feed_item.label)) {
                                        fi.priority = InoReaderApp.database.getFeedArticlesUnreadCount(fi.label);
                                        unreadCount = unreadCount + fi.priority;
                                    }
                                }
                            }
                        }
                        feed_item.priority = unreadCount;
                    }
                }
                // The list is posted to the main looper only after the loop ends, so the loader
                // receives it with every count already filled in.
                new Handler(InoReaderApp.appContext.getMainLooper()).post(new DbItemsLoader(items, 0));
                return;
            case 2:
                final ArrayList<ArticleState> feeds = InoReaderApp.database.getAllItems();
                // The list is posted before any colours are computed, so it does not wait on
                // downloads; colours are added to the shared map afterwards.
                InoReaderApp.mainHandler.post(new DbItemsLoader(feeds, 1));

                final HashMap<String, Integer> pending_status = InoReaderApp.appState.feedColors;
                // The try wraps the whole loop, so a single exception also ends colouring for all
                // the remaining feeds.
                try {
                    File dir = new File(InoReaderApp.appContext.getCacheDir() + "/feed_images");
                    dir.mkdirs();
                    Logger2.log("FEEDAPP", "getFeedImages item count: " + feeds.size());
                    for (ArticleState feed: feeds) {
                        if (feed.label != null && feed.label.startsWith("feed/")) {
                            // Cache files are named by DataManager.md5 of the feed label. The
                            // image is stored at that path and its colour in a sibling .color
                            // file.
                            final String file_name = InoReaderApp.appContext.getCacheDir() + "/feed_images/" + com.obroto.inoreader.DataManager.md5(feed.label);
                            String color = ReaderSession.readFromFile(file_name + ".color");
                            // A cached colour skips the download. The "#00000000" marker written
                            // for images without a vibrant swatch also starts with '#' and parses
                            // to 0, so such feeds are not downloaded again.
                            if (color.startsWith("#")) {
                                pending_status.put(feed.label, Color.parseColor(color));
                                continue;
                            }
                            // A feed whose image fails to download or decode gets no map entry and
                            // no .color file, so it is tried again on the next run.
                            if (ReaderSession.downloadFile(feed.source, file_name)) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap bitmap = BitmapFactory.decodeFile(file_name, options);
                                if (bitmap != null) {
                                Palette palette = Palette.from(bitmap).generate();
                                Palette.Swatch swatch = palette.getSwatchForTarget(Target.VIBRANT);
                                int c;
                                if (swatch != null) {
                                    c = swatch.getRgb();
                                } else {
                                    // Zero, which is fully transparent black, stands for "no
                                    // vibrant colour".
                                    c = 0x00;
                                }
                                pending_status.put(feed.label, c);
                                if (c != 0) {
                                    // %08X keeps the alpha byte. For example, 0xFF3366CC is
                                    // written as "#FF3366CC", and Color.parseColor reads that back
                                    // as the same int.
                                    String color_hex = String.format("#%08X", c);
                                    ReaderSession.writeToFile(file_name + ".color", color_hex);
                                } else {
                                    ReaderSession.writeToFile(file_name + ".color", "#00000000");
                                }
                            }
                        }
                    }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("getFeedImages exception: "), "FEEDAPP");
                }
                return;
            case 3:
                InoReaderApp.sendOfflineMessages();
                return;
            case 4:
                try {
                // need_sending records whether any purchase row was seen. It stays false when
                // offline, so the pending flag is cleared in that case too.
                boolean need_sending = false;
                if (InoReaderApp.isNetworkConnected()) {
                    boolean need_inosend = false;
                    ArrayList<Purchase2> purchases = InoReaderApp.database.getPurchases();
                    for (Purchase2 pr : purchases) {
                        // Status 1 rows have already been accepted by the server (the OK branch
                        // below sets status 1) and only need handlePurchaseResult. Status 0 rows
                        // are sent again. Rows with any other status are deleted.
                        switch (pr.status) {
                            case 1:
                                need_inosend = true;
                                need_sending = true;
                                break;
                            case 0:
                                String purJson = "{" +
                                        "\"purchaseToken\":\"" + pr.token + "\"," +
                                        "\"orderId\":\"" + pr.orderId + "\"," +
                                        "\"packageName\":\"" + pr.packageName + "\"," +
                                        "\"productId\":\"" + pr.productId + "\"," +
                                        "\"purchaseTime\":" + pr.purchaseTime + "," +
                                        "\"purchaseState\":" + pr.purchaseState + "," +
                                        "\"autoRenewing\":" + (pr.autoRenewing ? "true" : "false") + "," +
                                        "\"acknowledged\":" + (pr.acknowledged ? "true" : "false") +
                                        "}";

                                Logger2.log("FEEDAPP", "SEND RETRY PURCHASE: " + pr.orderId);
                                Logger2.log("===---===", "sendPurchase: " + pr.orderId);
                                ArrayList<NameValuePair> options = new ArrayList<>();
                                options.add(new NameValuePair("purchase", purJson));

                                // The one-element array is passed so that the call can report the
                                // HTTP code back alongside the response text.
                                int[] httpStatus = new int[1];
                                String response = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, InoReaderApp.apiBaseUrl + "payment-process", options, httpStatus);
                                Logger2.log("===---===", "response = " + response);

                                // A 200 reply that starts with OK promotes the row to status 1 and
                                // queues it for acknowledgment below. A reply starting with Error=
                                // deletes the row. Anything else, including a null response,
                                // leaves status 0, so a later run retries it.
                                if (httpStatus[0] == 200 && response != null && response.startsWith("OK")) {
                                    pr.status = 1;
                                    InoReaderApp.database.replacePurchase(pr);
                                    need_inosend = true;
                                } else if (response != null && response.startsWith("Error=")) {
                                    InoReaderApp.database.deletePurchase(pr.token);
                                }

                                need_sending = true;
                                break;

                            default:
                                InoReaderApp.database.deletePurchase(pr.token);
                                need_sending = true;
                        }
                    }
                    // The same Purchase2 objects are reused here, so rows promoted in the loop
                    // above are acknowledged in this same pass.
                    if (need_inosend) {
                        BillingClient billing_client = InoReaderApp.billingClient;
                        // The new client is stored on the application, so later runs reuse it
                        // instead of building another.
                        if (billing_client == null) {
                            // No upgrade screen is open here; purchases it reports are taken up
                            // by the next check from the purchases table.
                            billing_client = BillingClient.newBuilder(InoReaderApp.appContext)
                                    .setListener((billingResult, list) -> Logger2.log("FEEDAPP", "onPurchasesUpdated: " + billingResult.getResponseCode()))
                                    .enablePendingPurchases()
                                    .build();
                            InoReaderApp.billingClient = billing_client;
                        }
                        // When the client is not connected, acknowledgment is handed to the
                        // PurchaseList callback passed to startConnection together with the
                        // purchase list.
                        if (billing_client.isReady()) {
                            for (Purchase2 pr : purchases) {
                                if (pr.status == 1) {
                                    Logger2.log("FEEDAPP", "SEND PURCHASE ACK: " + pr.orderId);
                                    InoReaderApp.handlePurchaseResult(pr);
                                }
                            }
                        } else {
                            InoReaderApp.billingClient.startConnection(new PurchaseList(this, purchases));
                        }
                    }
                }
                // Skipped if anything above throws, which leaves the previous value of the flag in
                // place.
                InoReaderApp.purchasesPending = need_sending;
            } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case 5:
                android.os.Process.setThreadPriority(10);
                super.run();
                return;

            case 6:
                android.os.Process.setThreadPriority(10);
                super.run();
                return;

            default:
                // Mode 7 and any unlisted mode land here. The thread drops to priority 19 and
                // waits on its own monitor until interrupted, staying alive without doing any
                // work.
                android.os.Process.setThreadPriority(19);
                synchronized (this) {
                    try {
                        while (true) {
                            // wait() sits in a loop because it can return after a notify or
                            // spuriously; only an interrupt leaves the loop and ends the thread.
                            wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
        }

    }
}
