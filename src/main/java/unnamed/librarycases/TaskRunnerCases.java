/*
 * Keeps one case body: a method that routes a constant through a switch to a single branch, which
 * casts a local to StaggeredGridLayoutManager and calls D0 on it. There is no shared state and no
 * required call order, since the one method reads no fields.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.SyncFeedsJobService;
import com.obroto.inoreader.services.SyncFeedsService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import java.io.File;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.TaskRunner; kept here out of the build: no app job reaches it
final class TaskRunnerCases {

    /**
     * Takes no arguments and returns nothing. All of its work is the single call made inside case
     * 19.
     */
    void case19() {
        Object obj = null;
        // The selector is the constant 19, so case 19 is the only branch that can run, and no
        // other label is ever reached.
        switch (19) {
            case 19:
                ((StaggeredGridLayoutManager) obj).D0();
                // Returning here ends the method right after the call, so nothing after the switch
                // runs on this path.
                return;
        }
    }
}
