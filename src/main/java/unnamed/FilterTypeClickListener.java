package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.FilterEditActivity;

/**
 * The two filter type rows of FilterEditActivity: kind 0 picks "keep only" (filterMode 1), kind 1
 * "remove" (filterMode 0). The chosen row gets the checked icon, the other the unchecked one.
 */
public final class FilterTypeClickListener implements View.OnClickListener {
    public final FilterEditActivity activity;
    public final View typeView;
    public final int kind;

    public FilterTypeClickListener(FilterEditActivity activity, View typeView, int kind) {
        this.activity = activity;
        this.typeView = typeView;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.editedFilter.filterMode = kind == 0 ? 1 : 0;
        boolean keepOnly = kind == 0;
        ((ImageView) typeView.findViewById(R.id.icon_keep_only)).setImageResource(keepOnly ? 2131166099 : 2131166100);
        ((ImageView) typeView.findViewById(R.id.icon_remove_articles)).setImageResource(keepOnly ? 2131166100 : 2131166099);
    }
}
