/*
 * Builds the rows of a list of feeds to discover on the phone, one view per entry of the
 * category-child vector. An entry with visual -101 becomes the loading row. Every other entry gets
 * an icon, a title and a height taken from the tile size setting. Entries with visual -102 are
 * drawn with a check icon and disabled text unless anonimDiscover is set.
 */
package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.login.FirstScreen;

import java.util.Vector;

public class PopFeedAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    SpannableString spanString;
    /**
     * Display density read once in the constructor and used to turn the dp heights into pixels.
     */
    private float screenDensity = 0;
    private Activity activity;
    private LayoutInflater inflater = null;
    private Vector<CategoriesChild> data;
    TextView text;
    ImageView image;
    ImageView imgPlus;

    public PopFeedAdapter(Activity a, Vector<CategoriesChild> d) {
        activity = a;
        screenDensity = activity.getResources().getDisplayMetrics().density;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on each call and convertView is not used; text, image and imgPlus are
     * overwritten each time and point at the latest row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;

        if (data.get(position).visual == -101)
        {
            vi = inflater.inflate(R.layout.item_article_load, null);
            ((TextView) vi.findViewById(R.id.load)).setTextColor(InoReaderApp.text_unread);

            //for loading article be positon on top of listview (not bottom)
            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }
        }else {

            vi = inflater.inflate(R.layout.item_categories_child, null);

            imgPlus = (ImageView) vi.findViewById(R.id.pop_plus);
            image = (ImageView) vi.findViewById(R.id.pop_img);
            text = (TextView) vi.findViewById(R.id.pop_txt);


            // Minimum heights of 44, 52 and 58 dp for tile sizes 0, 1 and 2; at density 2.0, size
            // 1 gives 104 px.
            if (InoReaderApp.settings.GetTileHeightSize() == 0) { vi.setMinimumHeight((int) (44 * screenDensity)); }
            else if (InoReaderApp.settings.GetTileHeightSize() == 1) {vi.setMinimumHeight((int) (52 * screenDensity)); }
            else if (InoReaderApp.settings.GetTileHeightSize() == 2) {vi.setMinimumHeight((int) (58 * screenDensity)); }

            imageLoader.DisplayCategoriesChild(data.get(position), image);
            spanString = new SpannableString(data.get(position).title);
            text.setText(spanString);


            // checking already subscribed
            if (data.get(position).visual == -102 && !FirstScreen.anonimDiscover)
            {
                imgPlus.setVisibility(View.VISIBLE);
                imgPlus.setImageResource(R.drawable.ic_action_mark_read_circle);
                imgPlus.setColorFilter(InoReaderApp.mark_icon);
                text.setEnabled(false);
                // Clears any click listener on the row view; the list's own item click handling is
                // not changed here.
                vi.setOnClickListener(null);
            }
            else
            {
                // Other rows hide the plus icon entirely (GONE) and set the unread colour, which
                // the -102 branch leaves at the layout default.
                imgPlus.setVisibility(View.GONE);
                text.setEnabled(true);
                text.setTextColor(InoReaderApp.text_unread);
            }
        }

        return vi;
    }

}
