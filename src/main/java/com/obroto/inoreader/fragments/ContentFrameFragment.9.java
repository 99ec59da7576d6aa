/*
 * Two background tasks fetch data for one article from the server and write it back into the
 * shared article list in InoReaderApp.dataManager. The comments task loads comments on a worker
 * thread. On the main thread it replaces the selected article's comments and recounts them, then
 * broadcasts a webview refresh. The translation task posts the article's original title and
 * content with a target language. It then either applies the translated fields to the article at
 * art_index or resets its translation state and shows a toast. Both tasks capture the article id
 * before the request and check it again on completion, since the list or the selected index may
 * change meanwhile.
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
import java.util.Objects;

import np.NPFog;

import org.json.JSONObject;

public class ContentFrameFragment extends Fragment {

    /**
     * Position in mListInoArticles of the article this fragment shows; the inner translation task
     * reads it only when the reply arrives.
     */
    int art_index;





    //----------- GetInoCommentsTask - retrieves comments for a certain article from the server

    static class GetInoCommentsTask extends AsyncTask<String, int[], InoCommentResult>
    {

        String  mUrl;
        List<NameValuePair> mPairs;
        /**
         * Field initializers run as part of the constructor, so this captures the id selected when
         * the task is created; it is null if article_idx is out of range, and then the completion
         * check matches only an article whose id is also null.
         */
        Long mArtId = InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size() ? InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id : null;

        GetInoCommentsTask(String url, List<NameValuePair> pairs)
        {
            mUrl = url;
            mPairs = pairs;

        }

        @Override
        protected InoCommentResult doInBackground(String... params)
        {
            JsonInoComments jic = new JsonInoComments();
            InoCommentResult icr = jic.GetComments(mUrl, mPairs);

            // A task cancelled during the request reports failure with an empty comment list
            // instead of the fetched data.
            if(isCancelled())
            {
                icr.success = false;
                icr.artComments.clear();
            }

            return icr;
        }

        @Override
        protected void onPostExecute(InoCommentResult icResult)
        {

            // Cleared on every completion, failed or not, so a failed fetch never leaves the
            // loading flag set.
            InoReaderApp.dataManager.mArticlesLoading = false;

            if (icResult.success)
            {
                // The index is read when the reply arrives, not when the request started, so it is
                // range-checked against the current list and must still hold the requested article.
                if(InoReaderApp.dataManager.article_idx >=0 &&
                        InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size() &&
                        Objects.equals(mArtId, InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)) {
                    // The old comments and count are reset first so that fetching again rebuilds
                    // the list instead of appending duplicates.
                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoComments.clear();
                    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).commentsCount = 0;
                    for (int i = 0; i < icResult.artComments.size(); i++) {
                        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoComments.add(icResult.artComments.get(i));
                        // Deleted entries are kept in inoComments but not counted; for example 5
                        // comments with 2 having isDeleted 1 give commentsCount 3.
                        if(icResult.artComments.get(i).isDeleted != 1) InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).commentsCount++;
                    }

                }
            }

            // Sent even when the fetch failed or the article no longer matches, so the webview
            // redraws from whatever the article now holds.
            Intent intentWebView = new Intent("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intentWebView);

        }
    }







    //------------- DownloadArticleTranslation

    class DownloadArticleTranslation extends AsyncTask<String, int[], Boolean> {

        /**
         * Filled by doInBackground and read by onPostExecute; fields left unset stay null.
         */
        String translatedTitle;
        String translatedContent;
        String translatedDirection;
        String fromLang;

        /**
         * Originals are copied at construction so the worker thread reads these copies rather than
         * the shared article.
         */
        String originalTitle;
        String originalContent;
        String originalDirection;

        Long artId;

        String toLangId;

        DownloadArticleTranslation(InoFeedArticle article) {
            artId = article.id;

            originalTitle = article.title;
            originalContent = article.content;
            originalDirection = article.direction;

            // The user's articleTranslateTo wins when userInfo exists and it is non-empty;
            // otherwise the app language from GetInoLang is used.
            if (InoReaderApp.dataManager.userInfo != null &&
                    !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty()) {
                toLangId = InoReaderApp.dataManager.userInfo.articleTranslateTo;
            } else {
                toLangId = InoReaderApp.dataManager.GetInoLang();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean success = false;
            try {


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", originalTitle);
                jsonObject.put("content", originalContent);
                jsonObject.put("to_lang", toLangId);
                Log.i("INOREADER", "JSON FOR TRANSLATION: " + jsonObject.toString());

                String target_url = InoReaderApp.apiBaseUrl + "translate?ino=reader&article_id=" + artId;
                // versions=1 is added only for users who are neither free nor supporter.
                if(!InoReaderApp.dataManager.isFreeOrSupporterUser()) target_url = target_url + "&versions=1";

                NetRequests nr = new NetRequests();
                JSONObject ttt = nr.postJSONToUrl(target_url, jsonObject.toString());


                // A null reply skips parsing and leaves success false.
                if (ttt != null) {
                    Log.i("INOREADER", "TRANSLATED JSON: " + ttt.toString());

                    if (!ttt.isNull("title")) {
                        translatedTitle = ttt.getString("title");
                    }

                    if (!ttt.isNull("content")) {
                        translatedContent = ttt.getString("content");
                        translatedContent = translatedContent.replace("href=\"//", "href=\"https://");
                        translatedContent = translatedContent.replace("href='//", "href='https://");
                    }

                    if (!ttt.isNull("to_lang_direction")) {
                        translatedDirection = ttt.getString("to_lang_direction");
                    }

                    if (!ttt.isNull("from_lang")) {
                        fromLang = ttt.getString("from_lang");
                    }

                    // Success depends only on a non-empty from_lang, so a translated title or
                    // content may still be null when it is applied.
                    if(fromLang!=null && fromLang.length()>0) success = true;
                }
            }
            catch (Exception ex)
            {
                // Any failure, including a missing JSON field or a network error, is logged here
                // and reported as false.
                Log.e("INOREADER","EXCEPTION 13: "+ex.toString());
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            //apply the translated fields to the article at art_index and reload the page

            if (art_index < 0 || art_index >= InoReaderApp.dataManager.mListInoArticles.size()) return;

            // The article is looked up by art_index at completion and must still match artId.
            InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(art_index);
            // A different article at that index means the user moved on, so the result is dropped.
            if (!Objects.equals(artId, article.id)) return;
            if(success) {

                // The originals are overwritten, status 2 marks the article as translated, and the
                // page is rebuilt from the new content.
                article.title = translatedTitle;
                article.content = translatedContent;
                article.direction = translatedDirection;
                article.translationLang = fromLang;
                article.translationStatus = 2;
                loadHtmlData();

            } else {
                // Status 0 returns the article to untranslated and the translate label is
                // refreshed. The red toast shows for 3000 ms only while the fragment is attached
                // to an activity.
                article.translationStatus = 0;
                setTranslateText(article);
                Activity a = getActivity();
                if(a!=null)
                    InoToast.show(a, a.getResources().getString(NPFog.d(2078519901)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme],3000);
            }

        }
    }


}
