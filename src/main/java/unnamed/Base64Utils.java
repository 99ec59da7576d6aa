package unnamed;

import android.os.Build;
import android.text.Html;

public final class Base64Utils {

    /** The device's maker and model, e.g. "Google Pixel 4", sent in the DeviceModel header. */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** An address as the server's JSON gives it, with its HTML entities (&amp; …) turned back into text. */
    public static String decodeUrl(String url) {
        if (url == null) return null;
        return Html.fromHtml(url).toString();
    }
}
