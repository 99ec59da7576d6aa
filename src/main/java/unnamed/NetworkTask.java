/*
 * Runs a network job on whatever thread executes it, then posts a follow-up runnable carrying this
 * task to InoReaderApp.mainHandler, so the caller reads results from the arrays and list it passed
 * in. Kind 0 subscribes to a feed and stores the response text in result[0], with getWithStatus
 * writing into the status array. Kind 1 fetches filter rules, writes the server's limits into
 * three int arrays, and appends parsed, sorted FilterRule objects to the list. Exceptions inside
 * each request and parse are swallowed and the follow-up is still posted, so partial or absent
 * results must be expected.
 */
package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of two background jobs. The same six fields hold different arguments per kind, so
 * casts in run must match the constructor used.
 */
public final class NetworkTask implements Runnable
{
    /**
     * The ReaderSession for kind 0, or the NavigationDrawerFragment for kind 1.
     */
    public final Object target;
    /**
     * Kind 0: the status array passed to getWithStatus. Kind 1: receives the rules limit at index
     * 0.
     */
    public final Object counts;
    /**
     * Kind 0: a one-element String array that receives the response. Kind 1: the list that parsed
     * rules are appended to and then sorted.
     */
    public final Object payload;
    /**
     * Kind 0: the item id, sent as the optional a parameter. Kind 1: receives the actions limit at
     * index 0.
     */
    public final Serializable url;
    /**
     * Kind 0: the feed URL. Kind 1: receives the conditions limit at index 0.
     */
    public final Serializable stringArg;
    /**
     * Holds the SubscribeCallback for kind 0 or the ArticleState for kind 1; run itself does not
     * read it.
     */
    public final Object headers;
    // 0: subscribe to a feed, 1: load filter rules
    public final int kind;


    public NetworkTask(ReaderSession session, String feedUrl, String itemId, String[] result, int[] status, SubscribeCallback handler)
    {
        this.kind = 0;
        this.target = session;
        this.stringArg = feedUrl;
        this.url = itemId;
        this.payload = result;
        this.counts = status;
        this.headers = handler;
    }

    /**
     * Each int array needs at least one slot, since run writes index 0. A value stays as given
     * when the server omits that limit.
     */
    public NetworkTask(NavigationDrawerFragment fragment, int[] rules, int[] conditions, int[] actions, ArrayList list, ArticleState state)
    {
        this.kind = 1;
        this.target = fragment;
        this.counts = rules;
        this.stringArg = conditions;
        this.url = actions;
        this.payload = list;
        this.headers = state;
    }

    @Override
    public final void run()
    {
        switch (this.kind) {
            case 0:
                ReaderSession session = (ReaderSession) this.target;

                try {
                    String address = InoReaderApp.apiBaseUrl;
                    String feeds = "subscription/edit?ino=reader&ac=subscribe&s=feed/";
                    String url = ReaderSession.urlEncode((String) this.stringArg);

                    address = address + feeds + url;
                    String title = (String) this.url;
                    if (title != null) {
                        String enc = ReaderSession.urlEncode(title);
                        address += "&a=" + enc;
                    }

                    ((String[]) this.payload)[0] = InoReaderApiClient.getWithStatus(session.userKey, address, (int[]) this.counts);

                } catch (Exception e) {
                    // no-op
                }

                // Posted even after a failed request, so the main-thread side may find result[0]
                // still holding its initial value.
                InoReaderApp.mainHandler.post(new DelayedAction(27, this));
                break;

            case 1:
                // The list supplied to the kind 1 constructor is treated as holding FilterRule
                // objects.
                ArrayList<FilterRule> rules = (ArrayList<FilterRule>) this.payload;

                try {
                    String address = InoReaderApp.apiBaseUrl;
                    String rulesGet = "rules/get?type=filters";
                    address = address + rulesGet;

                    InoReaderApiClient client = new InoReaderApiClient();
                    // The request goes out with a null body. A null response leaves the list and
                    // the limit arrays untouched.
                    JSONObject response = client.postJsonBody(address, null);

                    if (response != null) {
                        // Each limit is optional; a missing or null key keeps the caller's value
                        // in that array.
                        if (!response.isNull("max_limits")) {
                            JSONObject maxLimits = response.getJSONObject("max_limits");

                            if (!maxLimits.isNull("rules")) {
                                ((int[]) this.counts)[0] = maxLimits.getInt("rules");
                            }

                            if (!maxLimits.isNull("conditions")) {
                                ((int[]) this.stringArg)[0] = maxLimits.getInt("conditions");
                            }

                            if (!maxLimits.isNull("actions")) {
                                ((int[]) this.url)[0] = maxLimits.getInt("actions");
                            }
                        }

                        JSONArray rulesArr;
                        String id;

                        // Without a rules key, nothing is added and the list is not sorted.
                        if (!response.isNull("rules")) {
                            rulesArr = response.getJSONArray("rules");

                            for (int i = 0; i < rulesArr.length(); ++i) {
                                JSONObject teamObj = rulesArr.getJSONObject(i);
                                // Any field that is absent or null in the JSON keeps the
                                // FilterRule default.
                                FilterRule fr = new FilterRule();

                                if (!teamObj.isNull("id")) {
                                    id = teamObj.getString("id");
                                    fr.id = id;
                                }

                                if (!teamObj.isNull("name")) {
                                    String name = teamObj.getString("name");
                                    fr.name = name;
                                }

                                if (!teamObj.isNull("rule_state")) {
                                    String state = teamObj.getString("rule_state");
                                    fr.ruleState = state;
                                }

                                if (!teamObj.isNull("filter_type")) {
                                    String type = teamObj.getString("filter_type");
                                    fr.filterType = type;
                                }

                                if (!teamObj.isNull("filter_mode")) {
                                    int flag = teamObj.getInt("filter_mode");
                                    fr.filterMode = flag;
                                }

                                JSONObject foldObj;
                                String folderId;
                                String folderTitle;
                                String scope;
                                String strict;
                                String cnt;
                                JSONArray condArr;
                                FilterCondition cond;
                                JSONObject condObj;

                                // filter_id is an object whose id and title are copied onto
                                // fr.filter.
                                if (!teamObj.isNull("filter_id")) {
                                    foldObj = teamObj.getJSONObject("filter_id");

                                    if (!foldObj.isNull("id")) {
                                        folderId = foldObj.getString("id");
                                        fr.filter.id = folderId;
                                    }

                                    if (!foldObj.isNull("title")) {
                                        folderTitle = foldObj.getString("title");
                                        fr.filter.title = folderTitle;
                                    }
                                }

                                if (!teamObj.isNull("match_scope")) {
                                    scope = teamObj.getString("match_scope");
                                    fr.matchScope = scope;
                                }

                                if (!teamObj.isNull("match_strict")) {
                                    strict = teamObj.getString("match_strict");
                                    fr.matchStrict = strict;
                                }

                                // The count arrives as a string. A non-numeric value throws
                                // NumberFormatException, which the outer catch absorbs: earlier
                                // rules stay in the list unsorted and the rest are skipped.
                                if (!teamObj.isNull("rule_today_matches")) {
                                    cnt = teamObj.getString("rule_today_matches");
                                    fr.todayMatches = Integer.parseInt(cnt);
                                }

                                if (!teamObj.isNull("conditions")) {
                                    // Has its own catch: a JSONException here stops adding
                                    // conditions for this rule, but the rule is kept and parsing
                                    // moves on.
                                    try {
                                        condArr = teamObj.getJSONArray("conditions");

                                        for (int j = 0; j < condArr.length(); ++j) {
                                            condObj = condArr.getJSONObject(j);
                                            cond = FilterCondition.fromJson(condObj);
                                            fr.conditions.add(cond);
                                        }
                                    } catch (JSONException e) {
                                        // no-op
                                    }
                                }

                                if (!teamObj.isNull("actions")) {
                                    try {
                                        JSONArray actArr = teamObj.getJSONArray("actions");

                                        for (int i2 = 0; i2 < actArr.length(); ++i2) {
                                            JSONObject actObj = actArr.getJSONObject(i2);
                                            PendingAction ra = new PendingAction();

                                            // action_id maps to state, type maps to action, and
                                            // params maps to streamId.
                                            if (!actObj.isNull("action_id")) {
                                                ra.state = actObj.getString("action_id");
                                            }

                                            if (!actObj.isNull("type")) {
                                                ra.action = actObj.getString("type");
                                            }

                                            if (!actObj.isNull("params")) {
                                                ra.streamId = actObj.getString("params");
                                            }

                                            // For the three export actions, an empty params string
                                            // becomes "0"; for example, type to_onenote with
                                            // params "" yields streamId "0".
                                            if (ra.action.equals("to_instapaper")
                                                    || ra.action.equals("to_evernote")
                                                    || ra.action.equals("to_onenote")) {
                                                if (ra.streamId.isEmpty()) {
                                                    ra.streamId = "0";
                                                }
                                            }

                                            fr.actions.add(ra);
                                        }
                                    } catch (JSONException e) {
                                        // no-op
                                    }
                                }

                                // Guarantees each rule has at least one condition and, below, at
                                // least one action, using default instances.
                                if (fr.conditions.size() == 0) {
                                    FilterCondition emptyCond = new FilterCondition();
                                    fr.conditions.add(emptyCond);
                                }

                                if (fr.actions.size() == 0) {
                                    PendingAction emptyAction = new PendingAction();
                                    fr.actions.add(emptyAction);
                                }

                                rules.add(fr);
                            }

                            // Runs once after all rules are appended and sorts the whole list,
                            // including entries the caller added before, with a MultiComparator
                            // built with 10.
                            Collections.sort(rules, new MultiComparator(10));
                        }
                    }

                } catch (Exception e) {
                    // no-op
                }

                // As with kind 0, the follow-up is posted whether or not parsing succeeded.
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(5, this));
                break;

        }
    }
}
