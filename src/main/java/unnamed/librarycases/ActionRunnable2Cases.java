/*
 * Runs one pending action on the object held in payload and swallows just two known failures,
 * matched by their exact message text: the IllegalStateException about acting after
 * onSaveInstanceState, and a NullPointerException raised when the fragment host has no handler.
 * Any other exception of those two types is rethrown.
 */
package unnamed.librarycases;

import androidx.fragment.app.Fragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.WebView;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.ActionRunnable2; kept here out of the build: no app job reaches it
final class ActionRunnable2Cases {

    private Object payload;

    void case0() {
		switch(0)
		{
			case 0:
			{
				try
				{
					androidx.activity.a.m((androidx.activity.a)payload);
				}
				catch(IllegalStateException ex)
				{
					// The match is exact text through TextUtils.equals, so a message that differs
					// in any character is rethrown rather than ignored.
					if(!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState"))
					{
						throw ex;
					}
				}
				catch(NullPointerException ex)
				{
					// Same rule for the missing host handler: only this exact message is dropped.
					if(!TextUtils.equals(ex.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"))
					{
						throw ex;
					}
				}

				break;
			}
		}

    }
}
