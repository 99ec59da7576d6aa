/*
 * Shows the match log of one rule in a pull-to-refresh list and opens the matched article when a
 * row is tapped. onCreateView builds and themes the views through initViews, then starts getLogs;
 * a swipe-down calls getLogs again. getLogs fetches and parses on a background thread into a local
 * list, then posts to the main handler, which refills the shared ruleLogs vector in place and
 * notifies the adapter. ruleId is read each time the request URL is built, so it needs a value
 * before onCreateView runs. The options-menu callback tints the action bar, its up arrow and menu
 * icons, and sets a coloured title.
 */
package com.obroto.inoreader.rules;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRuleLog;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.Vector;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleLogFragment extends Fragment implements AppActionListener {
    /**
     * Appended as-is to the request query string on every call to getLogs.
     */
    public   String         ruleId;

    InoListView             listRuleLog;
    FrameLayout             flRuleLogList;
    SwipeToLoadLayout       swipeToLoadLayout;

    RuleLogAdapter          adapterRuleLog;
    /**
     * Handed to the adapter in initViews; getLogs refills this same object and then calls
     * notifyDataSetChanged rather than assigning a new vector.
     */
    private Vector<InoRuleLog>          ruleLogs = new Vector<InoRuleLog>();

    /**
     * When a swipe started the call, the layout is already refreshing and its header shows
     * progress; otherwise a progress overlay is shown here.
     */
    void getLogs() {
       // Filled on the worker thread and read by the posted Runnable, which is why it is final;
       // ruleLogs itself is only changed on the main thread.
       final ArrayList<InoRuleLog> items = new ArrayList<InoRuleLog>();
       if (!swipeToLoadLayout.isRefreshing())
          UIutils.showProgress(getActivity());

       new Thread(new Runnable() {
           public void run() {
              try {
                 String request_str =
                     InoReaderApp.apiBaseUrl
                         + "rules/log?"
                         + "ruleId=" + ruleId;

                 // A null reply or a null "items" entry leaves items empty, so the posted step
                 // clears the list.
                 JSONObject jo = new NetRequests().
                         postJSONToUrl(request_str,null);

                 if (jo != null && !jo.isNull("items")) {
                     JSONArray log = jo.getJSONArray("items");
                     for (int i = 0; i < log.length(); i++) {
                         JSONObject item = log.getJSONObject(i);
                         InoRuleLog ro = new InoRuleLog();

                         // Each field is copied only when the key is present and non-null, so
                         // missing keys keep the defaults of InoRuleLog.
                         if (!item.isNull("date"))
                            ro.date = item.getInt("date");

                         // Titles arrive as HTML; fromHtml turns entities and tags into plain
                         // text, so "A &amp; B" becomes "A & B".
                         if (!item.isNull("title"))
                             ro.title = Html.fromHtml(item.getString("title")).toString();

                         if (!item.isNull("matched_percent"))
                            ro.matchedPercent = item.getDouble("matched_percent");

                         if (!item.isNull("article_id"))
                            ro.article_id = item.getLong("article_id");

                         items.add(ro);
                     }
                 }
              } catch (Exception e) {
              }

              // Runs even after an exception, since the catch above does nothing: progress is
              // hidden and whatever items were parsed before the failure replace the list.
              InoReaderApp.mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     UIutils.hideProgress(getActivity());
                     // Stops the swipe animation whether or not a swipe began this load.
                     swipeToLoadLayout.setRefreshing(false);

                     // Clear and refill happen together on the main thread, so the adapter sees
                     // the old or the new contents, never a mix.
                     ruleLogs.clear();
                     ruleLogs.addAll(items);
                     adapterRuleLog.notifyDataSetChanged();
                 }
              });
           }
       }).start();
    }

    /**
     * Applies the current theme colours to the header and list, binds the adapter and row taps,
     * and sets the swipe layout up for pull-to-refresh only; it must run before getLogs, which
     * uses swipeToLoadLayout and adapterRuleLog.
     */
    void initViews(View rootView) {
        RelativeLayout lv = (RelativeLayout) rootView.findViewById(NPFog.d(2089481755));
        lv.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        LinearLayout ll = (LinearLayout) rootView.findViewById(NPFog.d(2089481107));
        ll.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        TextView tv1 = (TextView) rootView.findViewById(NPFog.d(2089482554));
        tv1.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        // Column labels are shown upper-cased.
        tv1.setText(getString(NPFog.d(2090070409)).toUpperCase());
        TextView tv2 = (TextView) rootView.findViewById(NPFog.d(2089482617));
        tv2.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        tv2.setText(getString(NPFog.d(2090071452)).toUpperCase());

        flRuleLogList = (FrameLayout) rootView.findViewById(NPFog.d(2089481137));
        listRuleLog = (InoListView) rootView.findViewById(NPFog.d(2089481973));
        listRuleLog.setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
        listRuleLog.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listRuleLog.scrollBarColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
        // The colour is stored on the list and also applied through Colors.setScrollBarColor.
        Colors.setScrollBarColor(listRuleLog, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        adapterRuleLog = new RuleLogAdapter(this, ruleLogs);
        listRuleLog.setAdapter(adapterRuleLog);

        listRuleLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });

        // Pull and release prompts below share one string, and the completion label is blank.
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(NPFog.d(2089480381));

        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textSwipeToRefresh = getString(NPFog.d(2090070848));
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textReleaseToRefresh = getString(NPFog.d(2090070848));
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textRefreshing = getString(NPFog.d(2090070851));
        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).textComplete = "";
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPrepare() {

            }
            @Override
            public void onRefresh() {
                // Reuses getLogs; the layout is refreshing at this point, so no progress overlay
                // appears.
                getLogs();
            }
        });
        // The whole log comes in one request, so only pull-to-refresh is enabled.
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    /**
     * The bounds check ignores taps on positions outside ruleLogs, for example position 3 when
     * three entries are held.
     */
    public void itemClick(int position) {
        Log.d("INOREADER", "itemLogClick " + position);
        if (position >= 0 && position < ruleLogs.size()) {
            Intent intent = new Intent(getActivity(), SinglePageActivity.class);

            // Passes the article id under "art_id"; if the item lacked "article_id", the
            // InoRuleLog default is sent.
            intent.putExtra("art_id", ruleLogs.get(position).article_id);

            startActivity(intent);
            // The transition must follow startActivity to apply to that launch.
            getActivity().overridePendingTransition(R.anim.expand_up,R.anim.shrink_down);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("INOREADER", "RulesLogFragment onConfigurationChanged");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.rules_fragment,menu);

        // The cast requires the host activity to be an AppCompatActivity.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));

        ab.setDisplayHomeAsUpEnabled(true);
        // If the arrow drawable cannot be loaded or tinted, the default up indicator stays.
        try {
            Drawable drawable = getResources().getDrawable( NPFog.d(2089152700) );
            drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(drawable);
        } catch (Exception e) {
        }

        // Every menu icon is tinted to the top-bar text colour; mutate keeps the tint from
        // reaching other users of the same drawable.
        for (int i = 0; i < menu.size(); ++i) {
           MenuItem item = menu.getItem(i);

           Drawable drawable = item.getIcon();
           if (drawable != null) {
              drawable.mutate();
              drawable.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
              item.setIcon(drawable);
           }
        }

        // A span over the whole string colours the title, since setTitle accepts styled text.
        Spannable sp = new SpannableString(getResources().getString( NPFog.d(2090071045) ));
        sp.setSpan( new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, sp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ab.setTitle(sp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(NPFog.d(2089415094), container, false);
        rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        initViews(rootView);
        getLogs();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActionBarTap() {
       // Tapping the action bar scrolls the log back to its first row.
       listRuleLog.smoothScrollToPosition(0);
    }

    /**
     * Colours are applied only when views are built, so nothing is redone here.
     */
    @Override
    public void onThemeChanged() {
    }
}
