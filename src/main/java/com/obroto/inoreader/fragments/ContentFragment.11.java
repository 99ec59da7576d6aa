/*
 * Translates an article in the background and, on success, replaces that article's title, content
 * and direction in the shared article list with the translated versions. The task copies the
 * article's fields and the target language when it is built, posts them as JSON in doInBackground,
 * and parses the reply into its own fields. onPostExecute then applies those fields on the UI
 * thread. It reads the fragment's current art_index and checks the article id again, so a result
 * for an article no longer at that position is dropped. A failure resets the article's translation
 * status and shows either a limit dialog or an error toast.
 */
package com.obroto.inoreader.fragments;
import android.content.res.Resources;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.dialogs.CommonPopup;
import com.obroto.inoreader.dialogs.LimitExceededDialog;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import java.util.Objects;

import np.NPFog;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment {
    PageActivity pageActivity;
    int art_index;

    class DownloadArticleTranslation extends AsyncTask<String, int[], Boolean> {
		/**
		 * One-element array so the request call can write the HTTP status back. It starts at -1,
		 * so a request that never gets a response is not taken for 200 or 429.
		 */
		int[] httpStatus = new int[1];

		Long artId;
        String originalTitle;
        String originalContent;
        String originalDirection;

        String translatedTitle;
        String translatedContent;
        String translatedDirection;
        String fromLang;
        String toLangId;

		DownloadArticleTranslation(InoFeedArticle article) {
			artId = article.id;
			originalTitle = article.title;
			originalContent = article.content;
			originalDirection = article.direction;

            // The target language is the user's article-translation setting when user info exists
            // and that setting is non-empty; otherwise it is the app language.
            if(InoReaderApp.dataManager.userInfo != null &&
                    !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty())
                toLangId = InoReaderApp.dataManager.userInfo.articleTranslateTo;
            else
			    toLangId = InoReaderApp.dataManager.GetInoLang();
			httpStatus[0] = -1;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean res = false;

			try {
				JSONObject jOut = new JSONObject();
				jOut.put("title", originalTitle);
				jOut.put("content", originalContent);
				jOut.put("to_lang", toLangId);
				Log.i("INOREADER", "JSON FOR TRANSLATION: "+jOut.toString());

                String url = InoReaderApp.apiBaseUrl + "translate?ino=reader&article_id="+artId;

                // Users who are not free or supporter users get versions=1 added to the query.
                if(!InoReaderApp.dataManager.isFreeOrSupporterUser() )
                    url += "&versions=1";

				JSONObject jRet = new NetRequests().postJSONToUrlRetStatus(url, jOut.toString(), new int[][]{ httpStatus });
				// The reply is parsed only on status 200 with a body. Any other status leaves res
				// false, and httpStatus keeps its value for the 429 check in onPostExecute.
				if(httpStatus[0] == 200 && jRet != null) {
				    Log.i("INOREADER", "TRANSLATED JSON: "+jRet.toString());
					if(!jRet.isNull("title"))
						translatedTitle = jRet.getString("title");
					if(!jRet.isNull("content")) {
						translatedContent = jRet.getString("content");
                        translatedContent = translatedContent.replace("href=\"//", "href=\"https://");
                        translatedContent = translatedContent.replace("href='//", "href='https://");
                    }
					if(!jRet.isNull("to_lang_direction"))
						translatedDirection = jRet.getString("to_lang_direction");
					if(!jRet.isNull("from_lang"))
						fromLang = jRet.getString("from_lang");

					// Success depends only on a non-empty from_lang, so a missing title or content
					// is still applied later as null.
					if(fromLang != null && fromLang.length()>0)
						res = true;
				}
			} catch(Exception ex) {
			    Log.e("INOREADER", "EXCEPTION 13: "+ex.toString());
            }

			return res;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The index is the fragment's art_index as it is now, not when the task started. The
			// bounds check and the id comparison drop results that no longer match the article.
			if(art_index >= 0 && art_index < InoReaderApp.dataManager.mListInoArticles.size()) {
				InoFeedArticle a = InoReaderApp.dataManager.mListInoArticles.get(art_index);
				if(!Objects.equals(artId, a.id))
					return;
				if(success) {
					a.title = translatedTitle;
					a.content = translatedContent;
					a.direction = translatedDirection;
					a.translationLang = fromLang;
					// Status 2 marks the article as translated; the failure branch sets it back to
					// 0.
					a.translationStatus = 2;

					// For non-professional users, daily usage is raised in memory and saved on a
					// separate thread, keeping the database write off the UI thread.
					if(!InoReaderApp.dataManager.isProfessionalUser() && InoReaderApp.dataManager.userInfo != null) {
                        InoReaderApp.dataManager.userInfo.translate_daily_usage++;

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                InoReaderApp.database.setUserInfo(InoReaderApp.dataManager.userInfo);
                            }
                        });
                        t.start();
                    }

					loadHtmlData();
					// When the play state is 2, playback is stopped and then restarted through the
					// main handler after the new content is loaded.
					if(pageActivity != null && pageActivity.mCurrentPlayState == 2) {
						pageActivity.mediaStop();
						InoReaderApp.mainHandler.post(new Runnable() {
							@Override
							public void run() {
							    if(pageActivity != null)
							        pageActivity.startPlayArticle(false);
							}
						});
					}

					// Professional users see this popup while the popup_article_translate key is
					// unset. isAdded guards the getString calls, which need an attached fragment.
					if(isAdded() && getContext() != null &&
							InoReaderApp.dataManager.isProfessionalUser() &&
							!InoReaderApp.dataManager.getStoredKey("popup_article_translate")) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("id", "popup_article_translate");
							obj.put("image", "translate");
							obj.put("title", getString(NPFog.d(2078520627)));
							obj.put("subtitle", getString(NPFog.d(2078520624)));
							obj.put("button_caption", getString(NPFog.d(2078520625)));
						} catch(JSONException ex) {
						}
						CommonPopup cp = new CommonPopup();
						cp.show(getActivity(), obj, new CommonPopup.OnPopupDismissListener() {
							@Override
							public void onPopupDismissed(boolean isModified) {
							}
						});
					}
				} else {
					a.translationStatus = 0;
					setTranslateText(a);

					// Status 429 shows the limit dialog; any other failure shows a red toast for
					// 3000 ms.
					if(pageActivity != null && httpStatus[0] == 429) {
						LimitExceededDialog dlg = new LimitExceededDialog();
						dlg.show(pageActivity, "TranslateExceeded", "ContactSupport");

					} else if(getActivity() != null) {
						Resources r = getActivity().getResources();
						InoToast.show(getActivity(), r.getString(NPFog.d(2078519901)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
					}
				}
			}
		}
    }

}
