package unnamed;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the stream ids to directory/get-article-pictures and hands the callback, on the main
 * thread, a map of each requested stream id to its list of picture URLs (empty when the server
 * sent none or the request failed).
 */
public final class PicturesFetchTask implements Runnable {
    public final String url;
    public final String body;
    public final ArrayList<String> streamIds;
    public final int pictureWidth;
    public final PicturesCallback callback;

    public PicturesFetchTask(String url, String body, ArrayList<String> streamIds, int pictureWidth, PicturesCallback callback) {
        this.url = url;
        this.body = body;
        this.streamIds = streamIds;
        this.pictureWidth = pictureWidth;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject root = DiscoverRepository.request(url, body).toJsonObject();
        JSONObject pictures = root != null ? root.optJSONObject("pictures") : null;
        HashMap result = new HashMap();
        for (String id : streamIds) {
            ArrayList urls = new ArrayList();
            JSONArray list = pictures != null ? pictures.optJSONArray(id) : null;
            if (list != null)
                for (int i = 0; i < list.length(); i++) {
                    String picture = list.optString(i);
                    if (!picture.isEmpty())
                        urls.add(picture);
                }
            result.put(id, urls);
        }
        InoReaderApp.mainHandler.post(new CollectionsFetchTask(callback, 10, result));
    }
}
