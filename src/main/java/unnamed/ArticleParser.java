/*
 * Converts JSON stream responses from the reader API into article objects and marks the title and
 * text ranges that match the user's highlighter rules. Each of the three load methods posts a
 * request through the API client, passes the returned JSONObject to parseResponseInto, and returns
 * a QueueState whose running flag reports success. parseResponseInto fills the optional team and
 * profile records and builds one article per entry of "items". For each article it calls
 * applyHighlights last, after every edit to the content. loadArticlesFromList also writes paging,
 * sync-time and continuation fields into the shared app-wide appState, and flags which articles
 * exist in the local database.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHighlightedSection;
import com.obroto.inoreader.inotypes.InoRange;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;



import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields, so all state lives in the returned QueueState,
 * the passed article, or the shared appState.
 */
public final class ArticleParser {
    /**
     * Rebuilds the article's highlight list from scratch: it derives plain text from the HTML
     * content, then for each enabled rule and each valid term appends a section of type 1 for
     * every title match and type 2 for every text match, tagged with the rule's color. Title and
     * content must be non-null whenever a term qualifies, because a null raises
     * NullPointerException and the JSONException handler below does not catch it.
     */
    public static void applyHighlights(InoFeedArticle inoFeedArticle) {
        // The stripped text is computed first so that type 2 ranges are positions in this plain
        // text, not in the HTML where tags would shift every offset.
        inoFeedArticle.textContent = ArticleTextUtils.stripHtml(inoFeedArticle.content);
        // Clearing makes repeated calls on the same article idempotent; without it each call would
        // append a second copy of every section.
        inoFeedArticle.highlightedSections.clear();
        UserProfile userProfile = InoReaderApp.appState.account;
        // With no account or no rules, the method still leaves textContent refreshed and the
        // section list empty.
        if (userProfile != null && userProfile.highlighters != null) {
            if (userProfile.highlighters.length() > 0) {
                for (int ruleIndex = 0; ruleIndex < InoReaderApp.appState.account.highlighters.length(); ruleIndex++) {
                    // The try wraps one rule at a time: a malformed rule or term throws
                    // JSONException and abandons the rest of that rule, but sections from its
                    // earlier terms stay and later rules still run.
                    try {
                        JSONObject rule = InoReaderApp.appState.account.highlighters.getJSONObject(ruleIndex);
                        // A rule applies only when "enabled" is present and equals 1; a missing
                        // value or 0 skips the whole rule.
                        if (!rule.isNull("enabled") && rule.getInt("enabled") == 1) {
                            // A missing color_id becomes 0, which the range check below rejects,
                            // so a rule without a color adds no sections at all.
                            int colorId = rule.isNull("color_id") ? 0 : rule.getInt("color_id");
                            if (!rule.isNull("terms")) {
                                JSONArray terms = rule.getJSONArray("terms");
                                for (int termIndex = 0; termIndex < terms.length(); termIndex++) {
                                    JSONObject term = terms.getJSONObject(termIndex);
                                    // A missing case_sensitive flag becomes 0, which selects
                                    // case-insensitive matching in the regex branch.
                                    int caseSensitive = term.isNull("case_sensitive") ? 0 : term.getInt("case_sensitive");
                                    String termText = term.isNull("term") ? null : term.getString("term");
                                    // Only colors 1 through 10 are accepted; a rule with color_id
                                    // 11, for example, contributes nothing for any of its terms,
                                    // and empty or missing terms are skipped.
                                    if (termText != null && termText.length() > 0 && colorId > 0 && colorId < 11) {
                                        // Terms made only of letters, marks and digits are matched with a regex, others by plain search
                                        if (Pattern.compile("^[\\p{L}\\p{M}\\p{N}\\p{Han}\\p{Hiragana}\\p{Katakana}]+$").matcher(termText).matches()) {
                                            // CASE_INSENSITIVE is used when case_sensitive is 0.
                                            // Quoting the term makes regex characters inside it
                                            // literal.
                                            Pattern pattern = Pattern.compile(Pattern.quote(termText), caseSensitive == 0 ? Pattern.CASE_INSENSITIVE : 0);
                                            // Matches are not limited to whole words. Example:
                                            // term "ai", case-insensitive, against the title "AI
                                            // and Rain" yields ranges (0,2) and (8,10), the second
                                            // one inside "Rain". Matcher.find resumes after each
                                            // match, so matches never overlap.
                                            Matcher matcher = pattern.matcher(inoFeedArticle.title);
                                            while (matcher.find()) {
                                                InoHighlightedSection titleSection = new InoHighlightedSection();
                                                // Type 1 marks a title match; the range start comes
                                                // from matcher.start and the end from matcher.end,
                                                // which is one past the last matched character.
                                                titleSection.type = Integer.valueOf(1);
                                                titleSection.range = new InoRange(matcher.start(), matcher.end());
                                                titleSection.color = colorId;
                                                inoFeedArticle.highlightedSections.add(titleSection);
                                            }
                                            // The body search runs over the stripped textContent
                                            // built at the top of the method, so type 2 ranges
                                            // line up with that text.
                                            Matcher contentMatcher = pattern.matcher(inoFeedArticle.textContent);
                                            while (contentMatcher.find()) {
                                                InoHighlightedSection contentSection = new InoHighlightedSection();
                                                contentSection.type = Integer.valueOf(2);
                                                contentSection.range = new InoRange(contentMatcher.start(), contentMatcher.end());
                                                contentSection.color = colorId;
                                                inoFeedArticle.highlightedSections.add(contentSection);
                                            }
                                        } else {
                                            // Terms containing spaces, punctuation or symbols take
                                            // this branch. String.indexOf always compares
                                            // case-sensitively, so case_sensitive has no effect
                                            // here.
                                            int titleIndex = 0;
                                            // Each search restarts from the last index and the
                                            // loop ends when indexOf returns -1.
                                            while (titleIndex != -1) {
                                                titleIndex = inoFeedArticle.title.indexOf(termText, titleIndex);
                                                if (titleIndex != -1) {
                                                    InoHighlightedSection titleSection = new InoHighlightedSection();
                                                    titleSection.type = Integer.valueOf(1);
                                                    titleSection.range = new InoRange(titleIndex, termText.length() + titleIndex);
                                                    titleSection.color = colorId;
                                                    inoFeedArticle.highlightedSections.add(titleSection);
                                                    // Advancing by the term length gives non-overlapping
                                                    // matches. Example: term "aa" in title "aaa" matches
                                                    // at 0, the search resumes at 2, finds nothing, and
                                                    // the loop stops with one section (0,2).
                                                    titleIndex += termText.length();
                                                }
                                            }
                                            int contentIndex = 0;
                                            while (contentIndex != -1) {
                                                contentIndex = inoFeedArticle.textContent.indexOf(termText, contentIndex);
                                                if (contentIndex != -1) {
                                                    InoHighlightedSection contentSection = new InoHighlightedSection();
                                                    contentSection.type = Integer.valueOf(2);
                                                    contentSection.range = new InoRange(contentIndex, termText.length() + contentIndex);
                                                    contentSection.color = colorId;
                                                    inoFeedArticle.highlightedSections.add(contentSection);
                                                    // Same non-overlapping advance as the title loop,
                                                    // applied to the plain text.
                                                    contentIndex += termText.length();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Posts the parameters to the given API path, records first-page paging data and the
     * continuation token in appState, and parses the items. running stays true on success. It
     * becomes false on a null response or an exception, with one JSON case handled specially
     * below.
     */
    public static QueueState loadArticlesFromList(int imageSize, String API, List inoMobileBodyParameters) {
        QueueState queueState = new QueueState();
        queueState.running = true;

        InoReaderApiClient client = new InoReaderApiClient();
        JSONObject data = null;
        try {
            data = client.postJson(API, inoMobileBodyParameters);
            if (data == null) {
                queueState.running = false;
                return queueState;
            }

            if (!data.isNull("found") && InoReaderApp.appState.streamContinuation.length() < 1) {
                InoReaderApp.appState.pageNumber = data.getInt("found");
            }
            if (!data.isNull("found_exact") && InoReaderApp.appState.streamContinuation.length() < 1) {
                InoReaderApp.appState.columnCount = data.getInt("found_exact");
            }

            // A separate try keeps a malformed "updatedUsec" from failing the whole load;
            // lastSyncTime then keeps its previous value.
            try {
                if (!data.isNull("updatedUsec")) {
                    if (InoReaderApp.appState.streamContinuation == null || InoReaderApp.appState.streamContinuation.isEmpty()) {
                        // Converts microseconds to whole seconds with truncating division; for
                        // example "2999999" becomes 2.
                        InoReaderApp.appState.lastSyncTime = Long.parseLong(data.getString("updatedUsec")) / 1000000L;
                    }
                } else if (InoReaderApp.appState.streamContinuation == null || InoReaderApp.appState.streamContinuation.isEmpty()) {
                    // Use current time seconds if "updatedUsec" is missing
                    InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
                }
            } catch (Exception e) {
            }

            // The continuation is saved for the next page request. When the response has none,
            // isSummarized is set and a fixed non-empty token is stored, which keeps the
            // first-page updates above from running again on later calls.
            if (!data.isNull("continuation")) {
                InoReaderApp.appState.streamContinuation = data.getString("continuation");
            } else {
                InoReaderApp.appState.isSummarized = true;
                InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
            }

            // parseResponseInto handles its own exceptions and returns normally. Its running flag
            // may be false, yet the loop below still runs over whatever articles it queued before
            // failing.
            parseResponseInto(data, queueState, imageSize);

            // Whether an article exists in the local database is looked up only for pro accounts;
            // for every other account localDB is forced to false.
            for (InoFeedArticle article : (Vector<InoFeedArticle>) queueState.queue) {
                if (InoReaderApp.appState.isProAccount()) {
                    article.localDB = InoReaderApp.database.articleExists(article.id);
                } else {
                    article.localDB = false;
                }
            }

            return queueState;

        } catch (JSONException e) {
            // Reached when getInt or getString on the top-level fields fails. The error is logged
            // and the load is reported as failed unless the special empty reply below applies.
            ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            queueState.running = false;

            if (data == null) {
                return queueState;
            }

            // A reply that serializes to exactly {"items":null} is an empty result rather than an
            // error, so running is turned back on. Any extra key in the reply makes this text
            // comparison fail.
            if (data.toString().equals("{\"items\":null}")) {
                queueState.running = true;
            }
            return queueState;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            queueState.running = false;
            return queueState;
        }
    }


    /**
     * Performs the same request and parse as loadArticlesFromList but leaves appState and localDB
     * untouched. Any exception, including one from the client, yields running false.
     */
    public static QueueState loadArticles(int imageSize, String API, ArrayList list) {
        QueueState queueState = new QueueState();
        queueState.running = true;

        InoReaderApiClient client = new InoReaderApiClient();

        try {
            JSONObject data = client.postJson(API, list);
            if (data == null) {
                queueState.running = false;
                return queueState;
            }

            parseResponseInto(data, queueState, imageSize);
            return queueState;

        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            queueState.running = false;
            return queueState;
        }
    }

    /**
     * Passes jsonString as postJson's first argument with a null parameter list, then treats the
     * result exactly as loadArticles does.
     */
    public static QueueState loadArticlesFromString(String jsonString, int imageSize) {
        QueueState queueState = new QueueState();
        queueState.running = true;

        InoReaderApiClient client = new InoReaderApiClient();

        try {
            JSONObject data = client.postJson(jsonString, null);

            if (data == null) {
                queueState.running = false;
                return queueState;
            }
            parseResponseInto(data, queueState, imageSize);
            return queueState;

        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            queueState.running = false;
            return queueState;
        }
    }

    /**
     * Delegates to the Play services Preconditions check, which throws IllegalArgumentException
     * for a null or empty string; its returned value is discarded.
     */
    public static void checkNotEmpty(String value) {
        Preconditions.checkNotEmpty(value);
    }

    /**
     * Fills queueState in place: teamInfo replaces current, profileInfo replaces last, and each
     * entry of "items" appends one article to queue in array order. It never sets running on
     * success, so the caller's true stands. One try covers everything, so an exception in any item
     * stops the remaining items while articles already queued stay in the queue.
     */
    public static void parseResponseInto(JSONObject data, QueueState queueState, int imageSize) {
        try {
            if (!data.isNull("teamInfo")) {
                // current is replaced only when teamInfo is present; otherwise any previous value
                // on queueState is left as it was.
                queueState.current = new FeedRepository();

                JSONObject teamInfo = data.getJSONObject("teamInfo");

                if (!teamInfo.isNull("id")) {
                    queueState.current.id = teamInfo.getString("id");
                }
                if (!teamInfo.isNull("createdBy")) {
                    queueState.current.getClass();
                    teamInfo.getString("createdBy");
                }
                if (!teamInfo.isNull("createdOn")) {
                    queueState.current.getClass();
                    teamInfo.getInt("createdOn");
                }
                if (!teamInfo.isNull("name")) {
                    queueState.current.name = teamInfo.getString("name");
                }
                if (!teamInfo.isNull("description")) {
                    queueState.current.description = teamInfo.getString("description");
                }
                if (!teamInfo.isNull("image")) {
                    queueState.current.image = teamInfo.getString("image");
                }
                if (!teamInfo.isNull("exportEnabled")) {
                    queueState.current.getClass();
                    teamInfo.getBoolean("exportEnabled");
                }
                if (!teamInfo.isNull("members")) {
                    JSONArray members = teamInfo.getJSONArray("members");

                    // Each member object becomes a new record appended to current.members in array
                    // order. Absent keys leave that record's field at its default.
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject member = members.getJSONObject(i);
                        ArticleLoader inoTeamMember = new ArticleLoader();
                        if (!member.isNull("id")) {
                            inoTeamMember.id = member.getString("id");
                        }
                        if (!member.isNull("name")) {
                            inoTeamMember.name = member.getString("name");
                        }
                        if (!member.isNull("username")) {
                            member.getString("username");
                        }
                        if (!member.isNull("summary")) {
                            inoTeamMember.summary = member.getString("summary");
                        }
                        if (!member.isNull("profileURL")) {
                            inoTeamMember.profileUrl = member.getString("profileURL");
                        }
                        if (!member.isNull("profilePicture")) {
                            inoTeamMember.profilePicture = member.getString("profilePicture");
                        }
                        if (!member.isNull("registeredOn")) {
                            // Numeric member fields are read as strings and parsed, so both JSON
                            // numbers and numeric strings work. A value like "12.5" or one above
                            // Integer.MAX_VALUE throws NumberFormatException, which ends the whole
                            // parse with running false.
                            inoTeamMember.registeredOn = Integer.parseInt(member.getString("registeredOn"));
                        }
                        if (!member.isNull("subscribers")) {
                            inoTeamMember.subscribers = Integer.parseInt(member.getString("subscribers"));
                        }
                        if (!member.isNull("broadcasts")) {
                            inoTeamMember.broadcasts = Integer.parseInt(member.getString("broadcasts"));
                        }
                        if (!member.isNull("access")) {
                            inoTeamMember.access = member.getString("access");
                        }
                        if (!member.isNull("addedOn")) {
                            Integer.parseInt(member.getString("addedOn"));
                        }
                        if (!member.isNull("broadcastNotification")) {
                            inoTeamMember.broadcastNotification = member.getBoolean("broadcastNotification");
                        }
                        if (!member.isNull("commentNotification")) {
                            inoTeamMember.commentNotification = member.getBoolean("commentNotification");
                        }
                        queueState.current.members.add(inoTeamMember);
                    }
                }
            }

            if (!data.isNull("profileInfo")) {
                // profileInfo fills a fresh record in last with the same field mapping and parsing
                // rules as team members.
                queueState.last = new ArticleLoader();

                JSONObject profileInfo = data.getJSONObject("profileInfo");

                if (!profileInfo.isNull("id")) {
                    queueState.last.id = profileInfo.getString("id");
                }
                if (!profileInfo.isNull("name")) {
                    queueState.last.name = profileInfo.getString("name");
                }
                if (!profileInfo.isNull("username")) {
                    queueState.last.getClass();
                    profileInfo.getString("username");
                }
                if (!profileInfo.isNull("summary")) {
                    queueState.last.summary = profileInfo.getString("summary");
                }
                if (!profileInfo.isNull("profileURL")) {
                    queueState.last.profileUrl = profileInfo.getString("profileURL");
                }
                if (!profileInfo.isNull("profilePicture")) {
                    queueState.last.profilePicture = profileInfo.getString("profilePicture");
                }
                if (!profileInfo.isNull("registeredOn")) {
                    queueState.last.registeredOn = Integer.parseInt(profileInfo.getString("registeredOn"));
                }
                if (!profileInfo.isNull("subscribers")) {
                    queueState.last.subscribers = Integer.parseInt(profileInfo.getString("subscribers"));
                }
                if (!profileInfo.isNull("broadcasts")) {
                    queueState.last.broadcasts = Integer.parseInt(profileInfo.getString("broadcasts"));
                }
            }

            if (!data.isNull("items")) {
                JSONArray items = data.getJSONArray("items");

                // Fields are filled in a fixed order because later steps read earlier ones: the
                // image URLs need enclosures, the inline-image removal needs content and
                // enhancedLayout, and highlighting needs the final title and content.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemObj = items.getJSONObject(i);
                    InoFeedArticle inoFeedArticle = new InoFeedArticle();
                    if (!itemObj.isNull("id")) {
                        // The id keeps only the characters from index 32 onward and parses them as
                        // base 16; a remainder of "ff", for example, gives 255. An id shorter than
                        // 32 characters, or a remainder whose value exceeds Long.MAX_VALUE, throws
                        // and aborts the parse.
                        inoFeedArticle.id = Long.parseLong(itemObj.getString("id").substring(32), 16);
                    }
                    if (!itemObj.isNull("title")) {
                        // Html.fromHtml decodes entities such as &amp; and drops tags, so the
                        // title stored and later searched for highlights is plain text.
                        inoFeedArticle.title = Html.fromHtml(itemObj.getString("title")).toString();
                    }
                    if (!itemObj.isNull("published")) {
                        inoFeedArticle.published = Long.parseLong(itemObj.getString("published"));
                    }
                    if (!itemObj.isNull("enhancedLayout")) {
                        // The server's flag takes effect only when the optimizedArticleView
                        // setting is on. Boolean.parseBoolean returns true only for "true" in any
                        // letter case.
                        inoFeedArticle.enhancedLayout = InoReaderApp.settings.optimizedArticleView ? Boolean.parseBoolean(itemObj.getString("enhancedLayout")) : false;
                    }
                    if (!itemObj.isNull("updated")) {
                        // updated is parsed as an int, so a value beyond Integer.MAX_VALUE throws
                        // NumberFormatException and ends the parse.
                        inoFeedArticle.updated = Integer.parseInt(itemObj.getString("updated"));
                    }
                    if (!itemObj.isNull("crawlTimeMsec")) {
                        inoFeedArticle.crawlTimeMsec = Long.parseLong(itemObj.getString("crawlTimeMsec"));
                    }
                    if (!itemObj.isNull("timestampUsec")) {
                        inoFeedArticle.timestampUsec = Long.parseLong(itemObj.getString("timestampUsec"));
                    }
                    if (!itemObj.isNull("author")) {
                        inoFeedArticle.author = Html.fromHtml(itemObj.getString("author")).toString();
                    }
                    if (!itemObj.isNull("articleType")) {
                        inoFeedArticle.articleType = itemObj.getString("articleType");
                    }
                    if (!itemObj.isNull("authorHandle")) {
                        inoFeedArticle.authorHandle = Html.fromHtml(itemObj.getString("authorHandle")).toString();
                    }
                    if (!itemObj.isNull("authorPicture")) {
                        String picture = itemObj.getString("authorPicture");

                        String pictureUrl;

                        // The author picture URL depends on the account's imageProxyMode. Mode 1
                        // builds a fetch URL from the percent-encoded address plus a width query,
                        // mode 2 uses buildImageUrl, and mode 3 and every other case, including no
                        // account or no email, use buildCamoUrl. All of them size by
                        // ActionTags.imageSize rather than the imageSize argument.
                        if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 1) {
                            pictureUrl = "https://www.reader.example/imgvault/fetch/" + URLEncoder.encode(picture) + "?w=" + ActionTags.imageSize;
                        } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 2) {
                            pictureUrl = ReaderSession.buildImageUrl(picture, ActionTags.imageSize);
                        } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 3) {
                            int size = ActionTags.imageSize;
                            pictureUrl = ReaderSession.buildCamoUrl(size, size, picture);
                        } else {
                            int size = ActionTags.imageSize;
                            pictureUrl = ReaderSession.buildCamoUrl(size, size, picture);
                        }

                        inoFeedArticle.authorPicture = pictureUrl;
                    }
                    if (!itemObj.isNull("authorLink")) {
                        inoFeedArticle.authorLink = itemObj.getString("authorLink");
                    }
                    if (!itemObj.isNull("score")) {
                        inoFeedArticle.score = Integer.parseInt(itemObj.getString("score"));
                    }
                    if (!itemObj.isNull("scoreIcon")) {
                        inoFeedArticle.scoreIcon = itemObj.getString("scoreIcon");
                    }
                    if (!itemObj.isNull("annotations")) {
                        inoFeedArticle.annotations = itemObj.getJSONArray("annotations");
                    }
                    if (!itemObj.isNull("summaries")) {
                        inoFeedArticle.summaries = itemObj.getJSONArray("summaries");
                    }
                    if (!itemObj.isNull("likingUsers")) {
                        // Only the number of liking users is kept, not the users themselves.
                        inoFeedArticle.likesCount = itemObj.getJSONArray("likingUsers").length();
                    }
                    if (!itemObj.isNull("comments")) {
                        JSONArray commentsArray = itemObj.getJSONArray("comments");
                        // Comments keep their array order. Every numeric comment field is parsed
                        // from its string form, so a non-numeric id or flag throws and aborts the
                        // parse of all remaining items.
                        for (int commentIndex = 0; commentIndex < commentsArray.length(); commentIndex++) {
                            InoArticleComment comment = new InoArticleComment();
                            JSONObject commentJson = commentsArray.getJSONObject(commentIndex);
                            if (!commentJson.isNull("commentBody")) {
                                comment.commentBody = commentJson.getString("commentBody");
                            }
                            if (!commentJson.isNull("userProfilePicture")) {
                                comment.commentPic = commentJson.getString("userProfilePicture");
                            }
                            if (!commentJson.isNull("userUserName")) {
                                comment.commentUser = commentJson.getString("userUserName");
                            }
                            if (!commentJson.isNull("userRealName")) {
                                comment.commentRealName = commentJson.getString("userRealName");
                            }
                            if (!commentJson.isNull("id")) {
                                comment.commentId = Integer.parseInt(commentJson.getString("id"));
                            }
                            if (!commentJson.isNull("parentId")) {
                                comment.commentParentId = Integer.parseInt(commentJson.getString("parentId"));
                            }
                            if (!commentJson.isNull("rootId")) {
                                comment.commentRootId = Integer.parseInt(commentJson.getString("rootId"));
                            }
                            if (!commentJson.isNull("commentDate")) {
                                // commentDate is parsed as a double, so fractional values survive.
                                comment.commentDate = Double.parseDouble(commentJson.getString("commentDate"));
                            }
                            if (!commentJson.isNull("likesCount")) {
                                comment.commentLikes = Integer.parseInt(commentJson.getString("likesCount"));
                            }
                            if (!commentJson.isNull("userId")) {
                                comment.commentUserId = Integer.parseInt(commentJson.getString("userId"));
                            }
                            if (!commentJson.isNull("privacy")) {
                                comment.commentPrivacy = Integer.parseInt(commentJson.getString("privacy"));
                            }
                            if (!commentJson.isNull("isFlaggedByUser")) {
                                comment.commentFlag = Integer.parseInt(commentJson.getString("isFlaggedByUser"));
                            }
                            if (!commentJson.isNull("flagsCount")) {
                                comment.commentFlagCount = Integer.parseInt(commentJson.getString("flagsCount"));
                            }
                            if (!commentJson.isNull("isDeleted")) {
                                comment.isDeleted = Integer.parseInt(commentJson.getString("isDeleted"));
                            }
                            if (!commentJson.isNull("isBroadcast")) {
                                comment.isBroadcast = Integer.parseInt(commentJson.getString("isBroadcast"));
                            }
                            if (!commentJson.isNull("isLikedByUser")) {
                                comment.isLikedByUser = Integer.parseInt(commentJson.getString("isLikedByUser"));
                            }
                            if (!commentJson.isNull("broadcastTeams")) {
                                JSONArray broadcastTeams = commentJson.getJSONArray("broadcastTeams");
                                for (int k = 0; k < broadcastTeams.length(); k++) {
                                    // Each broadcast team entry is stored as its toString form,
                                    // whether the JSON holds a string or a number.
                                    comment.broadcastTeams.add(broadcastTeams.get(k).toString());
                                }
                            }
                            inoFeedArticle.inoComments.add(comment);
                        }

                        // Mark comments that have replies
                        for (int parentIndex = 0; parentIndex < inoFeedArticle.inoComments.size(); parentIndex++) {
                            for (int replyIndex = 0; replyIndex < inoFeedArticle.inoComments.size(); replyIndex++) {
                                if (inoFeedArticle.inoComments.get(parentIndex).commentId == inoFeedArticle.inoComments.get(replyIndex).commentParentId) {
                                    inoFeedArticle.inoComments.get(parentIndex).nestedComment = 1;
                                }
                            }
                        }
                    }

                    if (!itemObj.isNull("categories")) {
                        JSONArray categories = itemObj.getJSONArray("categories");
                        for (int categoryIndex = 0; categoryIndex < categories.length(); categoryIndex++) {
                            // Each category is tested against every state suffix independently, so
                            // one article can collect several flags. Flags are only ever set to 1,
                            // never cleared.
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/read")) {
                                inoFeedArticle.category_readed = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/starred")) {
                                inoFeedArticle.category_fav = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/like")) {
                                inoFeedArticle.category_liked = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/broadcast")) {
                                inoFeedArticle.category_broadcasted = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/saved-web-page")) {
                                inoFeedArticle.category_saved_web_page = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/pocket")) {
                                inoFeedArticle.category_pocket = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/instapaper")) {
                                inoFeedArticle.category_instapaper = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/readability")) {
                                inoFeedArticle.category_readability = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/evernote")) {
                                inoFeedArticle.category_evernote = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/raindrop")) {
                                inoFeedArticle.category_raindrop = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/onenote")) {
                                inoFeedArticle.category_onenote = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/dropbox")) {
                                inoFeedArticle.category_dropbox = 1;
                            }
                            if (categories.get(categoryIndex).toString().endsWith("state/com.google/gdrive")) {
                                inoFeedArticle.category_gdrive = 1;
                            }
                            // Any category containing "/label/" becomes a category whose label is
                            // the text after the last slash; for example "user/1/label/Tech" gives
                            // "Tech". category_tagged is set when a subscription entry with
                            // thumbnail "tag" has a link equal to that label. Every subscription
                            // entry's thumbnail must be non-null for the equals call.
                            if (categories.get(categoryIndex).toString().contains("/label/")) {
                                InoCategory category = new InoCategory();
                                category.id = categories.get(categoryIndex).toString();
                                category.label = category.id.substring(category.id.lastIndexOf("/") + 1);
                                inoFeedArticle.inoCategories.add(category);
                                for (int l = 0; l < InoReaderApp.appState.subscriptionList.size(); l++) {
                                    if (InoReaderApp.appState.subscriptionList.get(l).thumbnail.equals("tag") && InoReaderApp.appState.subscriptionList.get(l).link.equals(category.label)) {
                                        inoFeedArticle.category_tagged = 1;
                                    }
                                }
                            }
                        }
                    }

                    // Its own try means a missing, empty or malformed "canonical" array just
                    // leaves canonical unset without failing the article. Only the first entry's
                    // href is used.
                    try {
                        if (!itemObj.isNull("canonical")) {
                            JSONArray canonicalArray = itemObj.getJSONArray("canonical");
                            JSONObject canonicalObj = canonicalArray.getJSONObject(0);
                            inoFeedArticle.canonical = canonicalObj.getString("href");
                        }
                    } catch (Exception ignored) {
                    }

                    if (!itemObj.isNull("summary")) {
                        JSONObject summaryObj = itemObj.getJSONObject("summary");
                        if (!summaryObj.isNull("content")) {
                            inoFeedArticle.content = summaryObj.getString("content");
                            // Protocol-relative links are rewritten to https for both
                            // double-quoted and single-quoted href attributes; only href
                            // attributes are touched, not src.
                            inoFeedArticle.content = inoFeedArticle.content.replace("href=\"//", "href=\"https://");
                            inoFeedArticle.content = inoFeedArticle.content.replace("href='//", "href='https://");
                        }
                        if (!summaryObj.isNull("direction")) {
                            inoFeedArticle.direction = summaryObj.getString("direction");
                        }
                    }

                    // origin and original_origin use the same three keys and fill separate field
                    // sets, with the title entity-decoded in both.
                    if (!itemObj.isNull("origin")) {
                        JSONObject originObj = itemObj.getJSONObject("origin");
                        if (!originObj.isNull("streamId")) {
                            inoFeedArticle.origin_id = originObj.getString("streamId");
                        }
                        if (!originObj.isNull("title")) {
                            inoFeedArticle.origin_title = Html.fromHtml(originObj.getString("title")).toString();
                        }
                        if (!originObj.isNull("htmlUrl")) {
                            inoFeedArticle.origin_htmlUrl = originObj.getString("htmlUrl");
                        }
                    }

                    if (!itemObj.isNull("original_origin")) {
                        JSONObject originObj = itemObj.getJSONObject("original_origin");
                        if (!originObj.isNull("streamId")) {
                            inoFeedArticle.original_origin_id = originObj.getString("streamId");
                        }
                        if (!originObj.isNull("title")) {
                            inoFeedArticle.original_origin_title = Html.fromHtml(originObj.getString("title")).toString();
                        }
                        if (!originObj.isNull("htmlUrl")) {
                            inoFeedArticle.original_origin_htmlUrl = originObj.getString("htmlUrl");
                        }
                    }

                    // Each enclosure is appended in array order. Missing keys leave a field unset,
                    // and that matters for the type comparison further down.
                    if (!itemObj.isNull("enclosure")) {
                        JSONArray enclosureArray = itemObj.getJSONArray("enclosure");
                        for (int enclosureIndex = 0; enclosureIndex < enclosureArray.length(); enclosureIndex++) {
                            JSONObject enclosureObj = enclosureArray.getJSONObject(enclosureIndex);
                            InoEnclosure enclosure = new InoEnclosure();
                            if (!enclosureObj.isNull("href")) {
                                enclosure.href = Html.fromHtml(enclosureObj.getString("href")).toString();
                                // The stored href is the result of Base64Utils.decodeUrl applied
                                // to the raw href string.
                                enclosure.href = Base64Utils.decodeUrl(enclosureObj.getString("href"));
                            }
                            if (!enclosureObj.isNull("type")) {
                                enclosure.type = enclosureObj.getString("type");
                            }
                            if (!enclosureObj.isNull("length")) {
                                enclosure.length = enclosureObj.getString("length");
                            }
                            inoFeedArticle.enclosure.add(enclosure);
                        }
                    }

                    if (!itemObj.isNull("detected_languages")) {
                        JSONArray detectedLanguages = itemObj.getJSONArray("detected_languages");
                        // Languages are appended in array order; entries that come back null are
                        // skipped.
                        for (int k = 0; k < detectedLanguages.length(); k++) {
                            String language = detectedLanguages.getString(k);
                            if (language != null) {
                                inoFeedArticle.detectedLanguages.add(language);
                            }
                        }
                    }
                    // commentsCount counts every comment whose isDeleted is anything other than 1,
                    // so missing or 0 values count toward the total.
                    for (int l = 0; l < inoFeedArticle.inoComments.size(); l++) {
                        if (inoFeedArticle.inoComments.get(l).isDeleted != 1) {
                            inoFeedArticle.commentsCount++;
                        }
                    }

                    // src stays empty when there are no enclosures. In that case hrefImageUrl ends
                    // up empty and cardImageUrl is not assigned at all.
                    String src = "";
                    if (!inoFeedArticle.enclosure.isEmpty()) {
                        for (int l = 0; l < inoFeedArticle.enclosure.size(); l++) {
                            // The first enclosure typed "parsedImg" wins and the loop breaks. Any
                            // enclosure checked before it must have a type, or the equals call
                            // throws and aborts the parse.
                            if (inoFeedArticle.enclosure.get(l).type.equals("parsedImg")) {
                                if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 1) {
                                    // In proxy mode 1 the address is percent-encoded here, so
                                    // cardImageUrl also holds the encoded form. The other modes
                                    // keep the decoded href.
                                    src = URLEncoder.encode(inoFeedArticle.enclosure.get(l).href);
                                } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 2) {
                                    src = inoFeedArticle.enclosure.get(l).href;
                                } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 3) {
                                    src = inoFeedArticle.enclosure.get(l).href;
                                } else {
                                    src = inoFeedArticle.enclosure.get(l).href;
                                }
                                break;
                            }
                        }

                        // cardImageUrl gets the unwrapped address. If enclosures exist but none is
                        // "parsedImg", this stores an empty string and the wrappers below receive
                        // an empty src.
                        inoFeedArticle.cardImageUrl = src;

                        // Wraps src for display with the same proxy-mode choice as the author
                        // picture, but sized by the imageSize argument. Mode 1 does not encode
                        // again because src was already encoded above.
                        if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 1) {
                            src = "https://www.reader.example/imgvault/fetch/" + src + "?w=" + imageSize;
                        } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 2) {
                            src = ReaderSession.buildImageUrl(src, imageSize);
                        } else if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyMode == 3) {
                            src = ReaderSession.buildCamoUrl(imageSize, imageSize, src);
                        } else {
                            src = ReaderSession.buildCamoUrl(imageSize, imageSize, src);
                        }
                    }

                    inoFeedArticle.hrefImageUrl = src;

                    // With enhanced layout and a card image, removes from content the first <img>
                    // tag whose src, or whose data-original-src, equals cardImageUrl after entity
                    // decoding. Content must be non-null on this path.
                    if (inoFeedArticle.enhancedLayout && inoFeedArticle.cardImageUrl != null && inoFeedArticle.cardImageUrl.length() > 0) {
                        String content = inoFeedArticle.content;
                        String imageUrl = inoFeedArticle.cardImageUrl;

                        Pattern imgPattern = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
                        Matcher imgMatcher = imgPattern.matcher(content);

                        while (imgMatcher.find()) {
                            String imgTag = imgMatcher.group();
                            // Only the first src=" occurrence inside the tag is examined.
                            Pattern srcPattern = Pattern.compile("src=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
                            Matcher srcMatcher = srcPattern.matcher(imgTag);
                            if (srcMatcher.find()) {
                                // Strips the 5-character prefix src=" and the closing quote.
                                // Example: the group src="a.png", 11 characters long, gives
                                // substring(5,10), which is a.png.
                                String imgSrc = srcMatcher.group().substring(5, srcMatcher.group().length() - 1);
                                // Entity decoding lets a src written with &amp; match a card URL
                                // stored with a plain &.
                                if (Html.fromHtml(imgSrc).toString().equals(imageUrl)) {
                                    StringBuilder sb = new StringBuilder(content);
                                    // The offsets come from a matcher over the unmodified content,
                                    // and the loop breaks right after the single deletion, so they
                                    // are never applied to edited text.
                                    sb.delete(imgMatcher.start(), imgMatcher.end());
                                    inoFeedArticle.content = sb.toString();
                                    break;
                                } else {
                                    Pattern originalSrcPattern = Pattern.compile("data-original-src=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
                                    Matcher originalSrcMatcher = originalSrcPattern.matcher(imgTag);
                                    if (originalSrcMatcher.find()) {
                                        // 19 is the length of the prefix data-original-src=" and
                                        // the final character dropped is the closing quote,
                                        // mirroring the src extraction above.
                                        String originalSrc = originalSrcMatcher.group().substring(19, originalSrcMatcher.group().length() - 1);
                                        if (Html.fromHtml(originalSrc).toString().equals(imageUrl)) {
                                            StringBuilder sb = new StringBuilder(content);
                                            sb.delete(imgMatcher.start(), imgMatcher.end());
                                            inoFeedArticle.content = sb.toString();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Parsed for every plan; Boolean.parseBoolean treats any value other than
                    // "true" as false.
                    if (!itemObj.isNull("mobilizable")) {
                        inoFeedArticle.mobilizable = Boolean.parseBoolean(itemObj.getString("mobilizable"));
                    }

                    // Free plans skip this block, so their articles keep the default mobilized,
                    // translated and readability values even when the server sends them.
                    if (!InoReaderApp.appState.isFreePlan()) {
                        if (!itemObj.isNull("mobilized")) {
                            inoFeedArticle.mobilized = Integer.parseInt(itemObj.getString("mobilized"));
                        }
                        if (!itemObj.isNull("translated")) {
                            inoFeedArticle.translated = Integer.parseInt(itemObj.getString("translated"));
                        }
                        if (!itemObj.isNull("translated_from")) {
                            inoFeedArticle.translated_from = itemObj.getString("translated_from");
                        }
                        if (!itemObj.isNull("version")) {
                            inoFeedArticle.version = Integer.parseInt(itemObj.getString("version"));
                        }
                        // For a mobilized article the fetched content becomes webContent and
                        // rssContent is emptied; readability mirrors this as 1 or 0.
                        if (inoFeedArticle.mobilized == 1) {
                            inoFeedArticle.webContent = inoFeedArticle.content;
                            inoFeedArticle.rssContent = "";
                        }
                        inoFeedArticle.readability = inoFeedArticle.mobilized == 1 ? 1 : 0;
                        // translationStatus is 2 exactly when translated is 1, and only then is
                        // translationLang copied from translated_from.
                        if (inoFeedArticle.translated == 1) {
                            inoFeedArticle.translationLang = inoFeedArticle.translated_from;
                        }
                        inoFeedArticle.translationStatus = inoFeedArticle.translated == 1 ? 2 : 0;
                    }


                    // Highlighting runs after all content edits, including the image removal, so
                    // the stored ranges fit the final title and text.
                    applyHighlights(inoFeedArticle);

                    // An article joins the queue only after every step above succeeds. An
                    // exception partway through drops that article and every later one.
                    queueState.queue.add(inoFeedArticle);
                }
            }
        } catch (JSONException e) {
            // A JSONException is logged at debug level. The load counts as running only if the
            // entire response serializes to {"items":null}.
            AppLog.debug("INOREADER", "EXCEPTION: " + e.getMessage());
            queueState.running = data.toString().equals("{\"items\":null}");
        } catch (Exception e) {
            // Any other failure, such as a number format error or a missing string, is logged and
            // marks the load as failed, while articles queued before the failure remain in the
            // queue.
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "INOREADER");
            queueState.running = false;
        }
    }

}
