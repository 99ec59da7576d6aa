/*
 * Mutable model of one article: content, origin and author data, integer flags for per-service
 * states, enclosures, comments, highlights and language data. Collections and JSON arrays start
 * empty and most strings start empty. originalDirection, originalTitle, rssContent and webContent
 * start null, so readers must check them. The only logic is the language test: isTranslatable
 * picks a target language and reports whether no detected language shares its first two letters.
 * needsTranslation and shouldTranslate return the same answer.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;
import org.json.JSONArray;

public class InoFeedArticle {
    public JSONArray annotations = new JSONArray();
    public String articleType = "";
    public String author = "";
    public String authorHandle = "";
    public String authorLink = "";
    public String authorPicture = "";
    public boolean canBeMarked;
    public String canonical = "";
    public String cardImageUrl = "";
    public int category_broadcasted;
    public int category_dropbox;
    public int category_evernote;
    public int category_fav;
    public int category_gdrive;
    public int category_instapaper;
    public int category_liked;
    public int category_onenote;
    public int category_pocket;
    public int category_raindrop;
    public int category_readability;
    public int category_readed;
    public int category_saved_web_page;
    public int category_seen;
    public int category_tagged;
    public int commentsCount;
    public String content = "";
    public long crawlTimeMsec;
    /**
     * Read by isTranslatable by prefix; an empty list makes the article count as not translatable.
     */
    public ArrayList<String> detectedLanguages = new ArrayList<>();
    public String direction = "";
    public ArrayList<InoEnclosure> enclosure = new ArrayList<>();
    public boolean enhancedLayout;
    public int flags;
    public ArrayList<InoHighlightedSection> highlightedSections = new ArrayList<>();
    public String hrefImageUrl = "";
    public long id;
    public boolean imageFailed;
    public ArrayList<InoCategory> inoCategories = new ArrayList<>();
    public ArrayList<InoArticleComment> inoComments = new ArrayList<>();
    public int likesCount;
    public boolean localDB;
    public int localState;
    public boolean markedAsUnread;
    public boolean mobilizable;
    public int mobilized;
    public int non_removeable;
    public String origin_htmlUrl = "";
    public String origin_id = "";
    public String origin_title = "";
    /**
     * Starts null, unlike the initialised strings around it.
     */
    public String originalDirection;
    public String originalTitle;
    public String original_origin_htmlUrl = "";
    public String original_origin_id = "";
    public String original_origin_title = "";
    public int playStatus;
    public JSONArray prompts = new JSONArray();
    public long published;
    public int readability;
    public String rssContent;
    public int score;
    public String scoreIcon = "";
    public JSONArray summaries = new JSONArray();
    public String textContent = "";
    public long timestampUsec;
    public String title = "";
    public int translated;
    public String translated_from = "";
    public String translationLang = "";
    public int translationStatus;
    public int updated;
    public int version;
    public int visual;
    public String webContent;

    public InoFeedArticle() {
    }

    /** True when the article's detected language differs from the wanted one (the translate-to language, else the local one). */
    public boolean isTranslatable(String localLanguage, String translateLanguage) {
        // An empty or null translate-to language falls back to the local one, e.g. ("de", "")
        // targets "de".
        String target = translateLanguage == null || translateLanguage.isEmpty() ? localLanguage : translateLanguage;
        // With no target, or with no detected languages, nothing counts as translatable.
        if (target == null || target.isEmpty() || detectedLanguages.isEmpty()) return false;
        // Only the first two letters are compared, so a target "en-US" becomes "en" and matches a
        // detected "en" or "en-GB".
        String wanted = target.length() > 2 ? target.substring(0, 2) : target;
        for (String lang : detectedLanguages) {
            // Case is ignored and null entries are skipped; one match anywhere ends the test, e.g.
            // ["fr", "EN"] against "en" returns false.
            if (lang != null && lang.toLowerCase().startsWith(wanted.toLowerCase())) return false;
        }
        // Reached only when every detected language differs from the target's prefix.
        return true;
    }

    public boolean needsTranslation(String localLanguage, String translateLanguage) {
        // Delegates to isTranslatable, so the three methods always agree.
        return isTranslatable(localLanguage, translateLanguage);
    }

    public boolean shouldTranslate(String localLanguage, String translateLanguage) {
        return isTranslatable(localLanguage, translateLanguage);
    }
}
