package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import com.obroto.inoreader.R;

import java.util.LinkedHashMap;

/**
 * One class for several small roles, told apart by kind. Kind 0 is the access-ordered map behind
 * KeyHelpDialog's cache; kind 15 is the splash handling of BootstrapActivity below API 31
 * (BootstrapSplashDelegate takes over from API 31).
 */
public class DateSelectedCallback {
    public final int kind;
    public final Object host;
    public LinkedHashMap map;

    public DateSelectedCallback(int kind) {
        this(kind, null);
    }

    public DateSelectedCallback(int kind, Object host) {
        this.kind = kind;
        this.host = host;
        if (kind == 0) {
            // Access order, so the first entry is always the least recently used.
            this.map = new LinkedHashMap(0, 0.75f, true);
        }
    }

    /** Switches the activity from its splash theme to the theme named by postSplashScreenTheme. */
    public void applyPostSplashTheme() {
        Activity activity = (Activity) this.host;
        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true) && typedValue.resourceId != 0) {
            activity.setTheme(typedValue.resourceId);
        }
    }
}
