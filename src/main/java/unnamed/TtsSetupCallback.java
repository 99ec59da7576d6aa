package unnamed;

import android.webkit.ValueCallback;

import org.json.JSONArray;

/**
 * Result of the page's InoTTS.setup(timings) call. "true" means the page took the timings, so
 * the fragment's highlight may follow playback; only a result for the timings the fragment still
 * holds counts.
 */
public final class TtsSetupCallback implements ValueCallback<String> {
    public final ContentFragment fragment;
    public final JSONArray data;

    public TtsSetupCallback(ContentFragment fragment, JSONArray data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void onReceiveValue(String value) {
        if (fragment.ttsData == data && "true".equals(value)) {
            fragment.isTTSPlaying = true;
        }
    }
}
