/*
 * Binds a list of (id, article) pairs to rows inflated from layoutId. Each row shows the article's
 * link as its title, a subscription icon or a tinted placeholder, and a click handler for its
 * position.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public final class ItemListAdapter extends ListDataItem {
    public AppCompatActivity selectionState;
    public int layoutId;
    public int itemType;
    public float density;

    public ItemListAdapter(final boolean withStableIds) {
        super(withStableIds);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        float density = this.density;
        // A row whose id equals stableId is hidden with INVISIBLE, so it still takes up its space
        // in the layout.
        final long id = getItemId(position);
        holder.itemId = id;
        View view = holder.itemView;
        view.setVisibility(stableId == id ? View.INVISIBLE : View.VISIBLE);
        holder.position = position;
        // The article's link field is shown as the row title and is also stored as the view's tag.
        String title = ((ArticleState) ((Pair) items.get(position)).second).link;
        holder.titleView.setText(title);
        view.setTag(title);

        ArticleState article = (ArticleState) ((Pair) items.get(position)).second;
        ImageView imageView = holder.iconView;
        // Feed entries show their own icon; others get a tinted placeholder
        if (article.label.startsWith("feed/")) {
            // Sizes are dp times density: at density 2.0 a feed icon is 48 px square and a
            // placeholder is 80 px square.
            imageView.getLayoutParams().width = (int) (24 * density);
            imageView.getLayoutParams().height = (int) (24 * density);
            // Clears a tint that a recycled placeholder row may have left, so the loaded icon
            // shows in its own colours.
            imageView.setColorFilter(null);
            InoReaderApp.appState.imageLoader.displaySubscriptionIcon((ArticleState) ((Pair) items.get(position)).second, imageView);
        } else {
            imageView.getLayoutParams().width = (int) (40 * density);
            imageView.getLayoutParams().height = (int) (40 * density);
            imageView.setImageResource(R.drawable.default_article_image);
            imageView.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
        }

        holder.clickTarget.setOnClickListener(new ClickHandler2(this, position, 3));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v2 = inflater.inflate(this.layoutId, parent, false);
        return new ItemViewHolder(this, v2);
    }

    @Override
    public final long getItemId(int position) {
        // Each item is a Pair of a Long id and an ArticleState; the id is unboxed here.
        return (Long) ((Pair) items.get(position)).first;
    }
}
