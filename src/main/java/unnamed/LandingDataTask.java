package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import org.json.JSONObject;

/**
 * Loads the landing screen's data on a worker thread, then hands itself to TaskRunnable2 on the
 * main thread. Mode 0 loads the catalog (categories with the landing tweets; case 23), mode 1 the
 * intro steps (case 24). data[0] receives the reply (null on failure), statusCodes[0] the HTTP
 * status.
 */
public final class LandingDataTask implements Runnable {
    public final UserLandingActivity activity;
    public final JSONObject[] data;
    public final int[] statusCodes;
    public final int mode;

    public LandingDataTask(UserLandingActivity activity, JSONObject[] data, int[] statusCodes, int mode) {
        this.activity = activity;
        this.data = data;
        this.statusCodes = statusCodes;
        this.mode = mode;
    }

    @Override
    public void run() {
        String url = mode == 0
                ? InoReaderApp.apiBaseUrl + "directory/categories?ino=reader&v=2&get_top_feeds=3&top_feeds_icon_size=64"
                : InoReaderApp.apiBaseUrl + "intro/steps?ino=reader";
        // The landing screen is shown signed out.
        if (!InoReaderApp.appState.hasEmail()) {
            url = url + "&skip_auth=1";
        }
        try {
            data[0] = new InoReaderApiClient().postJson(url, null, statusCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InoReaderApp.mainHandler.post(new TaskRunnable2(mode == 0 ? 23 : 24, this));
    }
}
