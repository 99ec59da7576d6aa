/*
 * Two background tasks fetch data for the article held in the shared data manager and write the
 * results back into it. The comments task requests comments through JsonInoComments, then on the
 * UI thread refills the current article's comment list and count and always broadcasts a local
 * refresh intent. The translation task copies the article and target language when it is built,
 * posts a JSON body to the translate endpoint off the main thread, then applies the translation or
 * resets the status and shows a toast. Both tasks drop results for an article the user has left.
 */
package com.obroto.inoreader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.httpreq.JsonInoComments;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoCommentResult;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import java.util.List;

import np.NPFog;

import org.json.JSONObject;

public class SingleContentFragment extends Fragment {

    static class GetInoCommentsTask extends AsyncTask<String, int[], InoCommentResult> {
        String mUrl = "";
        List<NameValuePair> mPairs;
        /**
         * Captured when the task is created, so it names the article open at that moment; it is
         * null when no article is open, which makes onPostExecute skip the update.
         */
        Long mArtId = InoReaderApp.dataManager.mArticle != null ? InoReaderApp.dataManager.mArticle.id : null;
        GetInoCommentsTask(String url, List<NameValuePair> pairs) {
            mUrl = url;
            mPairs = pairs;
        }

        @Override
        protected InoCommentResult doInBackground(String... params) {
            InoCommentResult rs = new JsonInoComments().GetComments(mUrl, mPairs);
            // A cancelled task still returns its result object, but marked failed and emptied so
            // nothing gets applied.
            if (isCancelled()) {
                rs.success = false;
                rs.artComments.clear();
            }
            return rs;
        }

        @Override
        protected void onPostExecute(InoCommentResult result) {
            // Cleared in every case, including failure or a stale article.
            InoReaderApp.dataManager.mArticlesLoading = false;
            // Applies only when the request succeeded and the captured id still matches the
            // current article; e.g. captured 42 while the user now views 43 leaves the comments of
            // 43 untouched.
            if (result.success && InoReaderApp.dataManager.mArticle != null && mArtId != null && mArtId.equals(InoReaderApp.dataManager.mArticle.id)) {
                InoReaderApp.dataManager.mArticle.inoComments.clear();
                InoReaderApp.dataManager.mArticle.commentsCount = 0;
                for (int i = 0; i < result.artComments.size(); i++) {
                    InoReaderApp.dataManager.mArticle.inoComments.add(result.artComments.get(i));
                    // Deleted comments stay in the list but are not counted; e.g. three comments
                    // with one having isDeleted == 1 gives commentsCount 2.
                    if(result.artComments.get(i).isDeleted != 1){
                        InoReaderApp.dataManager.mArticle.commentsCount++;
                    }
                }
            }
            // Sent whether or not comments were applied, so the pager's web view always redraws.
            Intent intent = new Intent("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

        }
    }

    /**
     * Not static, because onPostExecute calls the fragment's loadHtmlData, setTranslateText and
     * getActivity.
     */
    class DownloadArticleTranslation extends AsyncTask<String, int[], Boolean> {
        Long artId;
        String originalTitle;
        String originalContent;
        String originalDirection;
        String fromLang;
        String toLangId;
        String translatedTitle;
        String translatedContent;
        String translatedDirection;


        /**
         * The target language is the user's configured one when userInfo exists and that setting
         * is non-empty, otherwise the value from GetInoLang.
         */
        DownloadArticleTranslation(InoFeedArticle article) {
            artId = article.id;
            originalTitle = article.title;
            originalContent = article.content;
            originalDirection = article.direction;
            if (InoReaderApp.dataManager.userInfo != null && !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty()) {
                toLangId = InoReaderApp.dataManager.userInfo.articleTranslateTo;
            } else {
                toLangId = InoReaderApp.dataManager.GetInoLang();

            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean success = false;
            try {
                JSONObject obj = new JSONObject();
                obj.put("title", originalTitle);
                obj.put("content", originalContent);
                obj.put("to_lang", toLangId);
                Log.i("INOREADER", "JSON FOR TRANSLATION: " + obj.toString());

                String link = InoReaderApp.apiBaseUrl + "translate?ino=reader&article_id=" + artId;
                // Users who fail the free-or-supporter check get "&versions=1" appended to the
                // request.
                if (!InoReaderApp.dataManager.isFreeOrSupporterUser())
                    link += "&versions=1";
                JSONObject jObject = new NetRequests().postJSONToUrl(link, obj.toString());
                if (jObject != null) {
                    Log.i("INOREADER", "TRANSLATED JSON: " + jObject.toString());
                    if (!jObject.isNull("title")) {
                        translatedTitle = jObject.getString("title");
                    }
                    if (!jObject.isNull("content")) {
                        translatedContent = jObject.getString("content");
                        translatedContent = translatedContent.replace("href=\"//", "href=\"https://");
                        translatedContent = translatedContent.replace("href='//", "href='https://");
                    }
                    if (!jObject.isNull("to_lang_direction")) {
                        translatedDirection = jObject.getString("to_lang_direction");
                    }
                    if (!jObject.isNull("from_lang")) {
                        fromLang = jObject.getString("from_lang");
                    }
                    // Success rests only on a non-empty from_lang, so title, content or direction
                    // may still be null when it is true.
                    success = (fromLang != null && fromLang.length() > 0); //success = whether we got back a language code or not
                }
            } catch (Exception e) {
                // Any exception from building the JSON, the request or parsing leaves success
                // false.
                Log.e("INOREADER", "EXCEPTION 13: " + e.toString());
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A result for an article other than the current one is discarded entirely.
            if (InoReaderApp.dataManager.mArticle != null && artId.equals(InoReaderApp.dataManager.mArticle.id)) {
                InoFeedArticle mArt = InoReaderApp.dataManager.mArticle;
                // On success the visible fields are overwritten, translationLang keeps the source
                // language code, status becomes 2 and the page is reloaded.
                if (result) {
                    mArt.title = translatedTitle;
                    mArt.content = translatedContent;
                    mArt.direction = translatedDirection;
                    mArt.translationLang = fromLang;
                    mArt.translationStatus = 2;
                    loadHtmlData();
                } else {
                    // On failure the status returns to 0, and the toast is skipped when the
                    // fragment has no activity.
                    mArt.translationStatus = 0;
                    setTranslateText(mArt);

                    Activity a = getActivity();
                    if (a != null) {
                        InoToast.show(a, a.getResources().getString(NPFog.d(2078519901)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    }
                }
            }

        }

    }
	
}
