/*
 * Fetches JSON through NetRequests and walks its items array, building one InoFeedArticle per
 * entry into an InoFeedArticleResult. Each item's id, flags, origins, enclosures, categories and
 * counts are copied field by field. Most fields use opt getters, so a missing key gives 0, false
 * or an empty string instead of an error. The first item that throws stops the loop: success turns
 * false, but the articles added before it stay in the list.
 */
package com.obroto.inoreader.httpreq;

import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;

/** Reads a stream/contents answer (items[]) into InoFeedArticles. */
public class JsonInoArticles {

    public InoFeedArticleResult GetInoArticles(String url, List params) {
        // An image size of zero leaves card image addresses unchanged.
        return GetInoArticles(url, params, 0);
    }

    /** imageSize: the card image width asked of the image proxy; 0 keeps the image's own address. */
    public InoFeedArticleResult GetInoArticles(String url, List params, int imageSize) {
        InoFeedArticleResult result = new InoFeedArticleResult();
        JSONObject json = new NetRequests().getJSONFromUrl(url, params);
        // With no answer at all, the result has success false and an empty list, and nothing is
        // parsed.
        if (json == null) {
            result.success = false;
            return result;
        }
        processArticleItems(json, result, imageSize);
        return result;
    }

    /** Adds the answer's items to result; success stays false when the answer can't be read. */
    public void processArticleItems(JSONObject json, InoFeedArticleResult result, int imageSize) {
        // Set before parsing, so an absent or null items key counts as a successful empty read;
        // only an exception turns it back to false.
        result.success = true;
        try {
            if (json.isNull("items")) return; // {"items":null}: an empty list
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                result.inoFeedArticles.add(parseItem(items.getJSONObject(i), imageSize));
            }
        } catch (Exception ex) {
            Logger2.error("JsonInoArticles", ex.toString());
            result.success = false;
        }
    }

    private static InoFeedArticle parseItem(JSONObject c, int imageSize) throws Exception {
        InoFeedArticle a = new InoFeedArticle();
        String id = c.getString("id");
        // tag:google.com,2005:reader/item/<16 hex>: the hex is the article's number
        a.id = Long.parseUnsignedLong(id.substring(id.lastIndexOf('/') + 1), 16);
        a.title = c.optString("title");
        a.published = c.optLong("published");
        a.updated = c.optInt("updated");
        a.crawlTimeMsec = c.optLong("crawlTimeMsec");
        a.timestampUsec = c.optLong("timestampUsec");
        a.author = c.optString("author");
        a.authorHandle = c.optString("authorHandle");
        a.authorPicture = c.optString("authorPicture");
        a.authorLink = c.optString("authorLink");
        a.articleType = c.optString("articleType");
        // optString turns a JSON true into the text true, so both a boolean and a string value
        // count.
        a.enhancedLayout = "true".equals(c.optString("enhancedLayout"));
        a.score = c.optInt("score");
        a.scoreIcon = c.optString("scoreIcon");
        a.mobilizable = c.optBoolean("mobilizable");
        a.mobilized = c.optInt("mobilized");
        a.translated = c.optInt("translated");
        a.translated_from = c.optString("translated_from");
        a.version = c.optInt("version");
        JSONObject summary = c.optJSONObject("summary");
        if (summary != null) {
            a.content = summary.optString("content");
            a.direction = summary.optString("direction");
        }
        JSONObject origin = c.optJSONObject("origin");
        if (origin != null) {
            a.origin_id = origin.optString("streamId");
            a.origin_title = origin.optString("title");
            a.origin_htmlUrl = origin.optString("htmlUrl");
        }
        origin = c.optJSONObject("original_origin");
        if (origin != null) {
            a.original_origin_id = origin.optString("streamId");
            a.original_origin_title = origin.optString("title");
            a.original_origin_htmlUrl = origin.optString("htmlUrl");
        }
        JSONArray canonical = c.optJSONArray("canonical");
        if (canonical != null && canonical.length() > 0) {
            // Only the first canonical entry's href is kept.
            a.canonical = canonical.getJSONObject(0).optString("href");
        }
        JSONArray enclosures = c.optJSONArray("enclosure");
        if (enclosures != null) {
            for (int j = 0; j < enclosures.length(); j++) {
                JSONObject e = enclosures.getJSONObject(j);
                InoEnclosure enclosure = new InoEnclosure();
                enclosure.href = e.optString("href");
                enclosure.type = e.optString("type");
                enclosure.length = e.optString("length");
                // A parsedImg enclosure becomes the card image and is left out of the enclosure
                // list. With imageSize 300, img.jpg becomes img.jpg?w=300 and img.jpg?a=1 becomes
                // img.jpg?a=1&w=300.
                if ("parsedImg".equals(enclosure.type)) {
                    a.cardImageUrl = imageSize > 0 ? enclosure.href + (enclosure.href.contains("?") ? "&" : "?") + "w=" + imageSize : enclosure.href;
                } else {
                    a.enclosure.add(enclosure);
                }
            }
        }
        JSONArray categories = c.optJSONArray("categories");
        if (categories != null) {
            for (int j = 0; j < categories.length(); j++) {
                String cat = categories.getString(j);
                // The else-if chain gives each category string at most one effect; strings that
                // match no suffix and hold no label path are ignored.
                if (cat.endsWith("state/com.google/read")) a.category_readed = 1;
                else if (cat.endsWith("state/com.google/starred")) a.category_fav = 1;
                else if (cat.endsWith("state/com.google/like")) a.category_liked = 1;
                else if (cat.endsWith("state/com.google/broadcast")) a.category_broadcasted = 1;
                else if (cat.endsWith("state/com.google/saved-web-page")) a.category_saved_web_page = 1;
                else if (cat.endsWith("state/com.google/pocket")) a.category_pocket = 1;
                else if (cat.endsWith("state/com.google/instapaper")) a.category_instapaper = 1;
                else if (cat.endsWith("state/com.google/readability")) a.category_readability = 1;
                else if (cat.endsWith("state/com.google/evernote")) a.category_evernote = 1;
                else if (cat.endsWith("state/com.google/raindrop")) a.category_raindrop = 1;
                else if (cat.endsWith("state/com.google/onenote")) a.category_onenote = 1;
                else if (cat.endsWith("state/com.google/dropbox")) a.category_dropbox = 1;
                else if (cat.endsWith("state/com.google/gdrive")) a.category_gdrive = 1;
                else if (cat.contains("/label/")) {
                    InoCategory category = new InoCategory();
                    // A label keeps its full id, and its label is the text after the last slash:
                    // user/-/label/News yields News.
                    category.id = cat;
                    category.label = cat.substring(cat.lastIndexOf('/') + 1);
                    a.inoCategories.add(category);
                    a.category_tagged = 1;
                }
            }
        }
        JSONArray likers = c.optJSONArray("likingUsers");
        // Only the number of liking users and comments is kept, not the entries themselves.
        if (likers != null) a.likesCount = likers.length();
        JSONArray comments = c.optJSONArray("comments");
        if (comments != null) a.commentsCount = comments.length();
        // Annotations and summaries are stored as the raw JSON arrays.
        if (c.optJSONArray("annotations") != null) a.annotations = c.getJSONArray("annotations");
        if (c.optJSONArray("summaries") != null) a.summaries = c.getJSONArray("summaries");
        JSONArray languages = c.optJSONArray("detected_languages");
        if (languages != null) {
            for (int j = 0; j < languages.length(); j++) a.detectedLanguages.add(languages.getString(j));
        }
        return a;
    }
}
