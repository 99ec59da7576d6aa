/*
 * Translates one article off the main thread and applies the result on the main thread. A
 * constructor copies the article's id, title and content and fixes the target language.
 * doInBackground posts these fields as JSON to the translate endpoint and stores the reply in the
 * translated fields. onPostExecute writes those fields into the article only if it is still the
 * one the owning fragment shows. The Boolean passed from the background step to the main-thread
 * step is true only when the reply gave a non-empty from_lang.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import org.json.JSONObject;

import java.util.Objects;

/**
 * Posts an article's title and content to the translate endpoint and writes the result back. Mode
 * 0 serves ContentFrameFragment, mode 1 ContentFragment2, mode 2 ContentFragment (PageActivity).
 */
public final class TranslateArticleTask extends AsyncTask {
    /**
     * Used both as the article_id in the request URL and as the check, on completion, that the
     * fragment still shows the same article.
     */
    public final Long articleId;
    public final String content;
    public final int mode;
    public final Fragment owner;
    /**
     * Sent as to_lang and fixed when the task is constructed.
     */
    public final String targetLang;
    public final String title;
    /**
     * The four translated fields are written by doInBackground and read by onPostExecute. A field
     * stays null if the reply lacks its key or sets it to null.
     */
    public String translatedContent;
    public String translatedDirection;
    public String translatedLang;
    public String translatedTitle;

    /**
     * Title and content are copied now, so changes made to the article object after this point do
     * not change what is sent.
     */
    public TranslateArticleTask(ContentFrameFragment contentFrameFragment, InoFeedArticle inoFeedArticle) {
        this.mode = 0;
        this.owner = contentFrameFragment;
        this.articleId = inoFeedArticle.id;
        this.title = inoFeedArticle.title;
        this.content = inoFeedArticle.content;
        UserProfile userProfile = InoReaderApp.appState.account;
        // The profile's articleTranslateTo wins when it is non-empty. Without a profile, or with an
        // empty value, the device language is used.
        if (userProfile != null && !userProfile.articleTranslateTo.isEmpty()) {
            this.targetLang = InoReaderApp.appState.account.articleTranslateTo;
        } else {
            this.targetLang = InoReaderApp.appState.getLanguage();
        }
    }

    /**
     * Mode 1 setup, which matches the mode 0 constructor apart from the owner type.
     */
    public TranslateArticleTask(ContentFragment2 contentFragment2, InoFeedArticle inoFeedArticle) {
        this.mode = 1;
        this.owner = contentFragment2;
        this.articleId = inoFeedArticle.id;
        this.title = inoFeedArticle.title;
        this.content = inoFeedArticle.content;
        UserProfile userProfile = InoReaderApp.appState.account;
        if (userProfile != null && !userProfile.articleTranslateTo.isEmpty()) {
            this.targetLang = InoReaderApp.appState.account.articleTranslateTo;
        } else {
            this.targetLang = InoReaderApp.appState.getLanguage();
        }
    }

    /**
     * Same setup as the constructors above, but with mode 2 and a ContentFragment owner.
     */
    public TranslateArticleTask(ContentFragment contentFragment, InoFeedArticle inoFeedArticle) {
        this.mode = 2;
        this.owner = contentFragment;
        this.articleId = inoFeedArticle.id;
        this.title = inoFeedArticle.title;
        this.content = inoFeedArticle.content;
        UserProfile userProfile = InoReaderApp.appState.account;
        if (userProfile != null && !userProfile.articleTranslateTo.isEmpty()) {
            this.targetLang = InoReaderApp.appState.account.articleTranslateTo;
        } else {
            this.targetLang = InoReaderApp.appState.getLanguage();
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        JSONObject jSONObject;
        boolean z;
        // Both branches send the same request and parse the reply the same way. The mode only
        // matters in onPostExecute.
        switch (this.mode) {
            case 0:
                String[] strArr = (String[]) objArr;
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("title", this.title);
                    jSONObject2.put("content", this.content);
                    // The body carries title, content and to_lang. JSONObject.put removes a key
                    // whose value is null, so a null title or content is left out of the body.
                    jSONObject2.put("to_lang", this.targetLang);
                    Logger2.log("INOREADER", "JSON FOR TRANSLATION: " + jSONObject2.toString());
                    // For example, with articleId 42 the URL ends in
                    // translate?ino=reader&article_id=42, with &versions=1 added unless versions
                    // are disabled.
                    String str = InoReaderApp.apiBaseUrl + "translate?ino=reader&article_id=" + this.articleId;
                    if (!InoReaderApp.appState.isVersionsDisabled()) {
                        str = str.concat("&versions=1");
                    }
                    InoReaderApiClient inoReaderApiClient = new InoReaderApiClient();
                    // A null reply yields false and leaves every translated field untouched.
                    jSONObject = inoReaderApiClient.postJsonBody(str, jSONObject2.toString());
                    if (jSONObject != null) {
                        Logger2.log("INOREADER", "TRANSLATED JSON: " + jSONObject.toString());
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case leaves the field as it was.
                        if (!jSONObject.isNull("title")) {
                            this.translatedTitle = jSONObject.getString("title");
                        }
                        if (!jSONObject.isNull("content")) {
                            String string = jSONObject.getString("content");
                            this.translatedContent = string;
                            this.translatedContent = string.replace("href=\"//", "href=\"https://");
                            this.translatedContent = this.translatedContent.replace("href='//", "href='https://");
                        }
                        if (!jSONObject.isNull("to_lang_direction")) {
                            this.translatedDirection = jSONObject.getString("to_lang_direction");
                        }
                        if (!jSONObject.isNull("from_lang")) {
                            this.translatedLang = jSONObject.getString("from_lang");
                        }
                        // Success depends only on from_lang. A reply with a title and content but
                        // a missing or empty from_lang still returns false.
                        String str2 = this.translatedLang;
                        if (str2 != null && str2.length() > 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                } catch (Exception e) {
                    // Any exception, whether from building the JSON, the network call or reading
                    // the reply, is logged and reported as false. Fields set before the failure
                    // keep their values, but onPostExecute does not read them when the result is
                    // false.
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION 13: "), "INOREADER");
                    return Boolean.FALSE;
                }
                return Boolean.valueOf(z);
            default:
                String[] strArr2 = (String[]) objArr;
                try {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("title", this.title);
                    jSONObject3.put("content", this.content);
                    jSONObject3.put("to_lang", this.targetLang);
                    Logger2.log("INOREADER", "JSON FOR TRANSLATION: " + jSONObject3.toString());
                    // Same request as mode 0, used here by modes 1 and 2.
                    String str3 = InoReaderApp.apiBaseUrl + "translate?ino=reader&article_id=" + this.articleId;
                    if (!InoReaderApp.appState.isVersionsDisabled()) {
                        str3 = str3.concat("&versions=1");
                    }
                    InoReaderApiClient inoReaderApiClient2 = new InoReaderApiClient();
                    jSONObject = inoReaderApiClient2.postJsonBody(str3, jSONObject3.toString());
                    if (jSONObject != null) {
                        Logger2.log("INOREADER", "TRANSLATED JSON: " + jSONObject.toString());
                        if (!jSONObject.isNull("title")) {
                            this.translatedTitle = jSONObject.getString("title");
                        }
                        if (!jSONObject.isNull("content")) {
                            String string2 = jSONObject.getString("content");
                            this.translatedContent = string2;
                            this.translatedContent = string2.replace("href=\"//", "href=\"https://");
                            this.translatedContent = this.translatedContent.replace("href='//", "href='https://");
                        }
                        if (!jSONObject.isNull("to_lang_direction")) {
                            this.translatedDirection = jSONObject.getString("to_lang_direction");
                        }
                        if (!jSONObject.isNull("from_lang")) {
                            this.translatedLang = jSONObject.getString("from_lang");
                        }
                        String str4 = this.translatedLang;
                        if (str4 != null && str4.length() > 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                } catch (Exception e2) {
                    ErrorLogger.logException(e2, new StringBuilder("EXCEPTION 13: "), "INOREADER");
                    return Boolean.FALSE;
                }
                return Boolean.valueOf(z);
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                // Every path in doInBackground returns a non-null Boolean, so this unboxing cannot
                // fail.
                Boolean bool = (Boolean) obj;
                ContentFrameFragment contentFrameFragment = (ContentFrameFragment) this.owner;
                // The article is looked up by the fragment's current position and must still match
                // articleId. An out-of-range position or another article drops the result.
                int i = contentFrameFragment.articlePosition;
                if (i >= 0 && i < InoReaderApp.appState.articleList.size()) {
                    InoFeedArticle inoFeedArticle = InoReaderApp.appState.articleList.get(contentFrameFragment.articlePosition);
                    if (inoFeedArticle.id != this.articleId) return;
                    // On success, the translated fields replace the article's own fields, and a
                    // key missing from the reply leaves null in the matching field.
                    // translationStatus is set to 2, and then the fragment redraws the page.
                    if (bool.booleanValue()) {
                        inoFeedArticle.title = this.translatedTitle;
                        inoFeedArticle.content = this.translatedContent;
                        inoFeedArticle.direction = this.translatedDirection;
                        inoFeedArticle.translationLang = this.translatedLang;
                        inoFeedArticle.translationStatus = 2;
                        contentFrameFragment.reloadHtmlContent();
                        return;
                    }
                    // On failure, translationStatus returns to 0 and the translate link is
                    // refreshed. If the fragment still has an activity, a cannot-translate toast
                    // is shown with duration 3000, using the current theme's entries from
                    // whiteColors and redColors.
                    inoFeedArticle.translationStatus = 0;
                    contentFrameFragment.updateTranslationLink(inoFeedArticle);
                    AppCompatActivity j = (AppCompatActivity) contentFrameFragment.getActivity();
                    if (j != null) {
                        ToastUtil.show(j, j.getResources().getString(R.string.text_cannot_translate), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        return;
                    }
                    return;
                }
                return;
            case 2: {
                Boolean bool3 = (Boolean) obj;
                ContentFragment contentFragment = (ContentFragment) this.owner;
                // As mode 0, with the article at the fragment's articleIndex.
                int index = contentFragment.articleIndex;
                if (index >= 0 && index < InoReaderApp.appState.articleList.size()) {
                    InoFeedArticle inoFeedArticle3 = InoReaderApp.appState.articleList.get(index);
                    if (inoFeedArticle3.id != this.articleId) return;
                    if (bool3.booleanValue()) {
                        inoFeedArticle3.title = this.translatedTitle;
                        inoFeedArticle3.content = this.translatedContent;
                        inoFeedArticle3.direction = this.translatedDirection;
                        inoFeedArticle3.translationLang = this.translatedLang;
                        inoFeedArticle3.translationStatus = 2;
                        // Mode 2 redraws with loadHtmlContent, where mode 0 uses
                        // reloadHtmlContent.
                        contentFragment.loadHtmlContent();
                        return;
                    }
                    inoFeedArticle3.translationStatus = 0;
                    contentFragment.updateTranslationLink(inoFeedArticle3);
                    AppCompatActivity j3 = (AppCompatActivity) contentFragment.getActivity();
                    if (j3 != null) {
                        ToastUtil.show(j3, j3.getResources().getString(R.string.text_cannot_translate), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    }
                }
                return;
            }
            // Only mode 1 reaches this branch, since the constructors set only modes 0, 1 and 2.
            default:
                Boolean bool2 = (Boolean) obj;
                ContentFragment2 contentFragment2 = (ContentFragment2) this.owner;
                // Mode 1 writes into the app's currentArticle instead of looking one up by
                // position. If it is null or is not the article this task was started for, the
                // result is dropped.
                InoFeedArticle inoFeedArticle2 = InoReaderApp.appState.currentArticle;
                // Objects.equals compares the ids by value and treats two null ids as equal.
                if (inoFeedArticle2 != null && Objects.equals(this.articleId, inoFeedArticle2.id)) {
                    if (bool2.booleanValue()) {
                        inoFeedArticle2.title = this.translatedTitle;
                        inoFeedArticle2.content = this.translatedContent;
                        inoFeedArticle2.direction = this.translatedDirection;
                        inoFeedArticle2.translationLang = this.translatedLang;
                        inoFeedArticle2.translationStatus = 2;
                        contentFragment2.loadHtmlContent();
                        return;
                    }
                    inoFeedArticle2.translationStatus = 0;
                    // On failure, the same reset and toast as in the other modes are applied,
                    // through this owner's updateTranslateLink.
                    contentFragment2.updateTranslateLink(inoFeedArticle2);
                    AppCompatActivity j2 = (AppCompatActivity) contentFragment2.getActivity();
                    if (j2 != null) {
                        ToastUtil.show(j2, j2.getResources().getString(R.string.text_cannot_translate), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
