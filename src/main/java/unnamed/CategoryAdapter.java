package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The suggestion list under the discover search field: recent searches, matching collections
 * (cachedItems, opened as topic feeds) and matching feeds (popularItems), each group under a
 * heading, with query's words bolded.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final DiscoverSearchActivity activity;
    public String query = "";
    public final ArrayList recentItems = new ArrayList();
    public final ArrayList popularItems = new ArrayList();
    public final ArrayList cachedItems = new ArrayList();
    // Width of the search grid in px; rows are padded to line up with it
    public int widthPx;
    // The flat list of rows: a String heading is wrapped in a one-element array, any other
    // object is an item of one of the three lists
    public final ArrayList rows = new ArrayList();

    public CategoryAdapter(DiscoverSearchActivity activity) {
        this.activity = activity;
    }

    // Rebuilds the rows from the three lists
    public final void rebuild() {
        rows.clear();
        addGroup(R.string.text_recent_searches, recentItems);
        addGroup(R.string.text_collections, cachedItems);
        addGroup(R.string.text_feeds, popularItems);
        notifyDataSetChanged();
    }

    public final void addGroup(int headingRes, ArrayList items) {
        if (items.isEmpty()) return;
        rows.add(new String[]{activity.getString(headingRes)});
        rows.addAll(items);
    }

    // The grid width changed: the rows are laid out again
    public final void d() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return rows.get(position) instanceof String[] ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        if (viewType == 1) frame.setOnClickListener(this);
        return new SimpleViewHolder(frame);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        Object row = rows.get(position);
        // widthPx is the side padding that the search screen gives its results (LayoutUtils.sidePadding).
        frame.setPadding(widthPx, AppUtils2.dpToPx(6), widthPx, AppUtils2.dpToPx(6));
        frame.setTag(row);
        if (row instanceof String[]) {
            TextView heading = activity.buildHeading(((String[]) row)[0]);
            heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            frame.addView(heading);
            return;
        }
        String[] terms = query == null || query.trim().isEmpty() ? new String[0] : query.trim().split("\\s+");
        frame.addView(activity.buildSuggestionRow(titleOf(row), matching(titleOf(row), terms)));
    }

    // Only the terms found in the text are bolded
    public static String[] matching(String text, String[] terms) {
        ArrayList<String> found = new ArrayList<>();
        for (String term : terms) {
            if (text.contains(term)) found.add(term);
        }
        return found.toArray(new String[0]);
    }

    public static String titleOf(Object row) {
        if (row instanceof CategoriesChild) return ((CategoriesChild) row).title;
        if (row instanceof JSONObject) return DiscoverRepository.shortTitle((JSONObject) row);
        return String.valueOf(row);
    }

    @Override
    public final void onClick(View v) {
        Object row = v.getTag();
        if (row instanceof CategoriesChild) {
            activity.openFeed((CategoriesChild) row);
        } else if (row instanceof JSONObject) {
            activity.hideKeyboard();
            FeedActions.openTopicFeeds(activity, (JSONObject) row);
        } else if (row != null) {
            // A recent search runs again
            activity.searchEdit.setText(String.valueOf(row));
            activity.resetSuggestions();
            activity.search(true);
        }
    }
}
