/*
 * Mutable holder of the account's settings and limits. It covers names, email and ids; plan and
 * subscription figures; locale, date and timezone settings; translation and text-to-speech quotas;
 * image proxy settings; notification switches; teams and connected users; and JSON arrays of
 * highlighters, prompts and rules. Several values that read as numbers or switches, such as
 * subscriptionsCount, subscriptionsLimit, confirmed and imageProxyEnabled, are kept as strings, so
 * callers parse or compare text. Every string, list and JSON array starts non-null.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;
import org.json.JSONArray;

public class UserInfo {
    public String accountName = "";
    public String accountType = "";
    public String accountTypeValidUntil = "";
    public String articleTranslateFrom = "";
    public String articleTranslateTo = "";
    public int articleTranslations;
    public int bluesky_integration_enabled;
    public String confirmed = "";
    public String confirmedOn = "";
    /**
     * Plain strings, kept apart from connectedUsers; nothing here keeps the two lists in step.
     */
    public ArrayList<String> connectedAccounts = new ArrayList<>();
    public ArrayList<ConnectedUser> connectedUsers = new ArrayList<>();
    public String currentPlan = "";
    public String dateFormat = "";
    public String disableSocial = "";
    /**
     * Kept as raw JSON arrays, like intelligence_prompts and rulesArray, so readers index and cast
     * the entries themselves.
     */
    public JSONArray highlighters = new JSONArray();
    public String imageProxy = "";
    public String imageProxyEnabled = "";
    public int imageProxyMethod;
    public JSONArray intelligence_prompts = new JSONArray();
    public boolean isBloggerUser;
    public boolean isMultiLoginEnabled;
    public String locale = "";
    public int max_tagged_articles;
    public int mobile_notifications_offers;
    public int mobile_notifications_rec_content;
    public int mobile_notifications_tips;
    public String name = "";
    public String originalImages = "";
    public String pendingPlan = "";
    public String plan_end = "";
    public String plan_switch = "";
    public String profilePicture = "";
    public String promoBgColor = "";
    public String promoColor = "";
    public String promoText = "";
    public String registeredOn = "";
    public JSONArray rulesArray = new JSONArray();
    public String separateTags = "";
    public int signupTimeSec;
    public String subscriptionsCount = "";
    public String subscriptionsLimit = "";
    public String subscriptionsLimitPro = "";
    public String summary = "";
    public ArrayList<InoTeam> teams = new ArrayList<>();
    public String timezone = "";
    /**
     * A limit and its usage stored as separate ints, as with ttsLimit and ttsUsed; no check
     * between them is made here.
     */
    public int translate_daily_limit;
    public int translate_daily_usage;
    public int ttsLimit;
    public int ttsUsed;
    public int twitter_integration_enabled;
    public String unreadCountLimit = "";
    public String userEmail = "";
    public String userId = "";
    public String userName = "";
    public String userProfileId = "";

    public UserInfo() {
    }
}
