/*
 * Sends links to the place picked by the usedBrowser setting and falls back to the app's
 * WebViewActivity whenever the outside browser or custom tab cannot be started. handleUrl decides,
 * for a url the web view is about to open, whether the web view keeps it (false) or another app
 * takes it (true).
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

import java.net.URISyntaxException;

/**
 * Opens links that leave the article: in the browser the user chose in the settings
 * (0 the app's own web view, 1 custom tabs, 2 an outside browser).
 */
public class ExternalLinks {

    public static void openLink(Activity activity, String url) {
        // Setting 2 opens an outside browser, and 1 opens a custom tab only when
        // hasCustomTabsBrowser reports one. Setting 0, any other value and every failed start
        // reach the web view fallback.
        int browser = InoReaderApp.settings.usedBrowser;
        if (browser == 2) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
            } catch (ActivityNotFoundException e) {
                // After logging, control falls through to the in-app web view below.
                Logger2.error("INOREADER", "ExternalLinks: no app to handle url: " + url);
            }
        } else if (browser == 1 && InoReaderApp.hasCustomTabsBrowser()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A custom-tabs browser shows the page in its own tab when the session extra is present.
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
            // The tab's toolbar takes the current theme's toolbar colour.
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ThemeColors.toolbarColors[ThemeColors.currentTheme].intValue());
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Logger2.error("INOREADER", "ExternalLinks: custom tabs failed for url: " + url);
            }
        }
        // The in-app web view receives the url under the "link" extra.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("link", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
    }

    /** Links the app's web view can't show (mail, phone, store, app intents) go to the app that handles them. */
    public static boolean handleUrl(WebViewActivity activity, WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A url with no scheme is also left to the web view, as are the web and local schemes
        // listed.
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("about") || scheme.equalsIgnoreCase("data")
                || scheme.equalsIgnoreCase("javascript") || scheme.equalsIgnoreCase("file")) {
            return false;
        }
        try {
            Intent intent;
            if (scheme.equalsIgnoreCase("intent")) {
                // intent: urls are parsed into an Intent. Adding the browsable category and
                // clearing component and selector means it resolves by action, data and category
                // only, not to a component named in the link.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // When no activity handles the intent, the web view loads browser_fallback_url if
                // the link carries one. The method returns true either way, so the web view never
                // loads the intent: url itself.
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    String fallback = intent.getStringExtra("browser_fallback_url");
                    if (fallback != null) {
                        view.loadUrl(fallback);
                    }
                    return true;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            activity.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger2.error("INOREADER", "WebActivity: no app to handle url: " + url);
        }
        // True is returned even after a failed start, so the web view does not try to load a
        // scheme it cannot show.
        return true;
    }
}
