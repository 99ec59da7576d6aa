/*
 * Runnable that loads one stream response and splits its items into article lists per requested
 * feed name. Response keys that equal a name are used directly; names without an exact key are
 * matched greedily to leftover keys by shared keywords. Each name's JSON array is parsed up to
 * limit articles. The finished map is posted to the main thread handler, so run can execute on a
 * worker thread while the listener is reached on the main thread.
 */
package unnamed;

import android.util.Log;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicArticleLoader implements Runnable {

    public final String streamId;
    public final String streamKey;
    public final ArrayList feedNames;
    public final PicturesCallback listener;
    public final int limit;

    public TopicArticleLoader(String streamId, String streamKey,
            ArrayList feedNames, int limit, PicturesCallback listener) {
        this.streamId = streamId;
        this.streamKey = streamKey;
        this.feedNames = feedNames;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final int limit = this.limit;
        // A null JSON root is allowed and leads to every name getting an empty list.
        JSONObject root = DiscoverRepository.request(streamId, streamKey).toJsonObject();
        HashMap resultMap = new HashMap();
        JSONObject itemsObj = root != null ? root.optJSONObject("items") : null;
        // A LinkedHashMap keeps response key order, which later decides ties between equally
        // scored candidates.
        LinkedHashMap streamEntries = new LinkedHashMap();

        if (itemsObj != null) {
            JSONArray keyNames = itemsObj.names();
            int keyIdx = 0;
            while (keyNames != null && keyIdx < keyNames.length()) {
                String entryKey = keyNames.optString(keyIdx);
                JSONArray entryValues = itemsObj.optJSONArray(entryKey);
                // Keys whose value is not a JSON array are dropped here, so they can never be
                // matched.
                if (entryValues != null) {
                    streamEntries.put(entryKey, entryValues);
                }
                keyIdx++;
            }
        }

        ArrayList missingFeeds = new ArrayList();
        Iterator iter = feedNames.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            if (!streamEntries.containsKey(name)) {
                missingFeeds.add(name);
            }
        }

        // Match names missing from the response to the leftover keys sharing the most keywords
        HashMap nameMapping = new HashMap();
        ArrayList availableKeys = new ArrayList(streamEntries.keySet());
        // Keys that exactly equal some requested name are excluded, so a fuzzy match never takes a
        // key that belongs to another name.
        availableKeys.removeAll(feedNames);

        Iterator missingIter = missingFeeds.iterator();
        while (missingIter.hasNext()) {
            String missingName = (String) missingIter.next();
            HashSet missingKeywords = DiscoverRepository.keywords(missingName);
            int bestScore = 0;
            String bestMatch = null;
            for (Iterator availIter = availableKeys.iterator(); availIter.hasNext();) {
                String candidate = (String) availIter.next();
                HashSet candidateKeywords = DiscoverRepository.keywords(candidate);
                // The candidate's keyword set is trimmed to the overlap, so its size is the score.
                // Example: missing keywords {a, b} against candidates with overlaps of 1 and then
                // 2 picks the second; equal scores keep the earlier key because only a strictly
                // higher score replaces it.
                candidateKeywords.retainAll(missingKeywords);
                if (candidateKeywords.size() > bestScore) {
                    bestScore = candidateKeywords.size();
                    bestMatch = candidate;
                }
            }
            // With no keyword overlap, a guess is made only when exactly one name is missing and
            // exactly one leftover key remains.
            if (bestMatch == null && missingFeeds.size() == 1 && availableKeys.size() == 1) {
                bestMatch = (String) availableKeys.get(0);
            }
            if (bestMatch != null) {
                nameMapping.put(missingName, bestMatch);
                // Removing the chosen key keeps two missing names from sharing one key; names are
                // served in feedNames order, so earlier names choose first.
                availableKeys.remove(bestMatch);
            }
        }

        Iterator displayIter = feedNames.iterator();
        while (displayIter.hasNext()) {
            String displayName = (String) displayIter.next();
            ArrayList outputArticles = new ArrayList();
            String lookupKey = nameMapping.containsKey(displayName)
                    ? (String) nameMapping.get(displayName) : displayName;
            JSONArray itemsArray = (JSONArray) streamEntries.get(lookupKey);

            // A missing, empty or unparseable array still yields an entry, so every requested name
            // appears in the result, possibly with an empty list.
            if (itemsArray != null && itemsArray.length() > 0) {
                try {
                    // The array is rewrapped under "items" so the shared response parser can read
                    // it and apply the limit.
                    JSONObject wrapper = new JSONObject().put("items", itemsArray);
                    QueueState inoResult = new QueueState();
                    ArticleParser.parseResponseInto(wrapper, inoResult, limit);
                    Iterator artIter = inoResult.queue.iterator();
                    while (artIter.hasNext()) {
                        InoFeedArticle article = (InoFeedArticle) artIter.next();
                        // category_seen is reset and textContent is filled with the HTML-stripped
                        // content before the article is added.
                        article.category_seen = 0;
                        article.textContent = ArticleTextUtils.stripHtml(article.content);
                        outputArticles.add(article);
                    }
                } catch (Exception e) {
                    Log.w("IR_TOPICS", "parse articles of " + displayName + ": " + e);
                }
            }
            // A name that appears twice in feedNames ends with the list from its last pass.
            resultMap.put(displayName, outputArticles);
        }

        // The result is handed over on the main thread through the handler.
        InoReaderApp.mainHandler.post(new CollectionsFetchTask(listener, 10, resultMap));
    }
}
