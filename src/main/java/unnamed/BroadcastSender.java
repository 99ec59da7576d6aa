package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The main screen's saved state: the open folder and item, and the article when one was being
 * read. MainActivity writes it to files/saved_state.map when it is stopped and reads the same keys
 * back in onCreate; BootstrapActivity decides whether that file is still fresh enough to use.
 */
public final class BroadcastSender {
    public final int kind;
    public String folderId;
    public String itemId;
    public String itemTitle;
    public String itemUrl;
    public InoFeedArticle article;

    // Kind 2, the custom date range dialog of the article filter: the host activity, the range
    // (java.util.Date values), the callback told on dismiss and the open dialog.
    public Object activity;
    public Object startDate;
    public Object endDate;
    public Object callback;
    public Object dialog;

    /** Fills the dialog's start and end rows with the range's dates. */
    public void show() {
        refreshDates();
    }

    public void refreshDates() {
        java.text.DateFormat format = android.text.format.DateFormat.getMediumDateFormat((android.content.Context) activity);
        android.app.Dialog rangeDialog = (android.app.Dialog) dialog;
        ((android.widget.TextView) rangeDialog.findViewById(com.obroto.inoreader.R.id.tv_date_start_value)).setText(format.format((java.util.Date) startDate));
        ((android.widget.TextView) rangeDialog.findViewById(com.obroto.inoreader.R.id.tv_date_end_value)).setText(format.format((java.util.Date) endDate));
    }

    public BroadcastSender(int kind) {
        this.kind = kind;
    }

    public BroadcastSender(String folderId, String itemId, String itemTitle, String itemUrl, InoFeedArticle article, int kind) {
        this.folderId = folderId;
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemUrl = itemUrl;
        this.article = article;
        this.kind = kind;
    }

    /** The state of an open article; null when there is no article to keep. */
    public static BroadcastSender forArticle(String folderId, String itemId, String itemTitle, String itemUrl, InoFeedArticle article) {
        if (article == null) return null;
        return new BroadcastSender(folderId, itemId, itemTitle, itemUrl, article, 5);
    }

    public static File stateFile() {
        return new File(InoReaderApp.appContext.getFilesDir() + "/saved_state.map");
    }

    /** Writes the non-null values under the keys MainActivity.onCreate reads. */
    public void saveState() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        if (folderId != null) map.put("folder_id", folderId);
        if (itemId != null) map.put("item_id", itemId);
        if (itemTitle != null) map.put("item_title", itemTitle);
        if (itemUrl != null) map.put("item_url", itemUrl);
        if (article != null) map.put("article", article);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile()));
        try {
            out.writeObject(map);
        } finally {
            out.close();
        }
    }

    /** Removes the saved state, so the next start opens the default screen. */
    public static void clearSavedState() {
        File file = stateFile();
        if (file.exists()) file.delete();
    }
}
