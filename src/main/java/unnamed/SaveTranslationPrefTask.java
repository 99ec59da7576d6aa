/*
 * Posts the three article-translation settings on a background thread, then on the UI thread
 * either copies them into the cached account or shows a failure toast. doInBackground reduces the
 * server reply to a Boolean, which onPostExecute unboxes.
 */
package unnamed;

import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.ArrayList;

// Save translation preferences to server
public final class SaveTranslationPrefTask extends AsyncTask {

    public final int translationMode;
    public final String translateTo;
    public final String translateFrom;
    public final ProFragment host;

    public SaveTranslationPrefTask(ProFragment host,int translationMode, String translateTo, String translateFrom){
        this.host = host;
        this.translationMode = translationMode;
        this.translateTo = translateTo;
        this.translateFrom = translateFrom;
    }
    @Override
    public final Object doInBackground(Object[] params) {
        String userPrefUrl = InoReaderApp.apiBaseUrl + "save-user-pref";
        ArrayList<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new NameValuePair("articleTranslations", Integer.toString(translationMode)));
        postParams.add(new NameValuePair("articleTranslateTo", translateTo));
        postParams.add(new NameValuePair("articleTranslateFrom", translateFrom));

        String result;
        try {
            result = InoReaderApiClient.postForm(InoReaderApp.appState.userKey, userPrefUrl, postParams);
            // Only a non-null reply starting with "OK" counts as success; any exception yields
            // false, so onPostExecute always receives a Boolean.
            return result != null && result.startsWith("OK");
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public final void onPostExecute(Object result) {
        boolean success = (Boolean) result;
        ProFragment host = this.host;
        if (success) {
            // The cached account changes only after the server accepted the values, so a failed
            // save leaves the old settings in place; populateUsages runs only on success.
            InoReaderApp.appState.account.articleTranslations = translationMode;
            InoReaderApp.appState.account.articleTranslateTo = translateTo;
            InoReaderApp.appState.account.articleTranslateFrom = translateFrom;
            host.populateUsages();

        } else {
            // The toast needs a fragment that is still added and has an activity; a detached host
            // gets no message. The toast uses the current theme's entries from the white and red
            // color tables and passes 3000 as its duration.
            if (host.isAdded() && host.getActivity() != null) {
                ToastUtil.show(host.getActivity(), host.getActivity().getResources().getString(R.string.save_failed), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
            }
        }
    }

}
