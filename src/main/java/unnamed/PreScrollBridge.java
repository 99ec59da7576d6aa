package unnamed;

import android.webkit.JavascriptInterface;

import com.obroto.inoreader.components.ObservableWebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page's "InoPreScroll" bridge: it hands the web view the regions that scroll sideways by
 * themselves, as one flat array of [left, top, right, bottom] rectangles in CSS pixels.
 */
public final class PreScrollBridge {
    public final ObservableWebView webView;

    public PreScrollBridge(ObservableWebView webView) {
        this.webView = webView;
    }

    /** rects: a JSON array of numbers, four per rectangle; anything unreadable clears the regions. */
    @JavascriptInterface
    public void setHotspots(String rects) {
        float[] hotspots;
        try {
            JSONArray array = new JSONArray(rects);
            hotspots = new float[array.length()];
            for (int i = 0; i < hotspots.length; i++) {
                hotspots[i] = (float) array.getDouble(i);
            }
        } catch (JSONException | NullPointerException e) {
            hotspots = new float[0];
        }
        webView.hotspots = hotspots;
    }
}
