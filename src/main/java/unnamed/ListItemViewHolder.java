/*
 * Holds the two text views, two icon views and the check view of a list row, found by id once in
 * the constructor so callers can reuse them without repeated lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.R;

public final class ListItemViewHolder {


    public final TextView labelView;
    public final TextView infoView;
    public final ImageView imageView;
    public final ImageView signalView;
    public final ImageView checkView;

    public ListItemViewHolder(View view) {
        this.labelView = (TextView)view.findViewById(android.R.id.text1);
        this.infoView = (TextView)view.findViewById(android.R.id.text2);
        this.imageView = (ImageView)view.findViewById(android.R.id.icon1);
        this.signalView = (ImageView)view.findViewById(android.R.id.icon2);
        // The check view is found by an app resource id, while the other four use platform ids.
        this.checkView = (ImageView)view.findViewById(R.id.edit_query);
    }
}
