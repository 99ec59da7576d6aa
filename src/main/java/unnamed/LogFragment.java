package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The match log of one rule (RulesActivity): the articles the rule matched, newest as the server
 * sends them. ruleId must be set before the view is created. TaskRunnable 13 fetches the log and
 * RemoteTaskRunner 24 puts it in the list; a row opens its article (ItemClickDispatcher 10).
 */
public final class LogFragment extends Fragment implements OnRefreshListener {
    public String ruleId = "";
    /** Log entries (StatsHolder: count = date in seconds, title, score = matched percent, timestamp = article id). */
    public final Vector<StatsHolder> items = new Vector<>();
    public LogEntriesAdapter adapter;
    public InoListView logList;
    public SwipeToLoadLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rule_log, container, false);
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        logList = rootView.findViewById(R.id.swipe_target);
        adapter = new LogEntriesAdapter(inflater, items);
        logList.setAdapter(adapter);
        logList.setOnItemClickListener(new ItemClickDispatcher(10, this));
        swipeLayout = rootView.findViewById(R.id.content_list);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setLoadMoreEnabled(false);
        loadLog();
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadLog();
    }

    /** Fetches the log on a worker thread; the progress overlay shows unless a pull started it. */
    public void loadLog() {
        if (!swipeLayout.isRefreshing()) {
            AppUtils2.showProgress(getActivity());
        }
        new Thread(new TaskRunnable(this, 13, new ArrayList())).start();
    }
}
