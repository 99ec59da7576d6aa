package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server request run on its own thread for a screen, by kind, whose result (data) is handed
 * back on the main thread. Kind 22 loads the supported languages (code to name) for the discover
 * search's language picker, stores them in the session and opens the picker.
 */
public final class ActivityResultHolder implements Runnable {
    public final Object activity;
    public final Object data;
    public final int kind;
    /** false for the request on the worker thread, true for the delivery on the main thread. */
    public final boolean delivered;

    public ActivityResultHolder(Object activity, Object data, int kind, boolean delivered) {
        this.activity = activity;
        this.data = data;
        this.kind = kind;
        this.delivered = delivered;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 22: {
                LinkedHashMap names = (LinkedHashMap) data;
                if (!delivered) {
                    try {
                        JSONObject body = new InoReaderApiClient().postJsonBody(InoReaderApp.apiBaseUrl + "rules/supported-languages", null);
                        if (body != null && !body.isNull("languages")) {
                            JSONArray languages = body.getJSONArray("languages");
                            for (int i = 0; i < languages.length(); i++) {
                                JSONObject language = languages.getJSONObject(i);
                                if (!language.isNull("code") && !language.isNull("name"))
                                    names.put(language.getString("code"), language.getString("name"));
                            }
                        }
                    } catch (Exception e) {
                    }
                    InoReaderApp.mainHandler.post(new ActivityResultHolder(activity, data, kind, true));
                    return;
                }
                DiscoverSearchActivity searchActivity = (DiscoverSearchActivity) activity;
                // Nothing loaded: no picker opens, so a failed request does not loop.
                if (names.isEmpty() || searchActivity.isFinishing())
                    return;
                InoReaderApp.appState.languageNames.clear();
                InoReaderApp.appState.languageNames.putAll(names);
                searchActivity.showLanguagePicker();
                return;
            }
            default:
                return;
        }
    }
}
