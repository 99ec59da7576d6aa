/*
 * Builds the rows of a list of feeds to discover on the tablet, one view per entry of the
 * category-child vector. An entry with visual -101 becomes the loading row. Every other entry gets
 * an icon, title and height from the tile size setting. Subscription is found by matching the feed
 * URL against the ids in DataManager.mDownloadedItems, not by the visual field. Matching rows get
 * a check icon, disabled text and a faded image.
 */
package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.login.FirstScreen;

import java.util.Vector;

public class PopFeedAdapterTablet extends BaseAdapter {
    public ImageLoader imageLoader;
    SpannableString spanString;
    /**
     * Display density read once in the constructor and used to turn the dp height into pixels.
     */
    private float screenDensity = 0;
    private Activity activity;
    private LayoutInflater inflater=null;
    private Vector<CategoriesChild> data;
    TextView text;
    ImageView image;
    /**
     * Public and overwritten on each getView call, so it holds the icon of the most recently built
     * row.
     */
    public ImageView imgPlus=null;

    public PopFeedAdapterTablet(Activity a, Vector<CategoriesChild> d) {
        activity = a;
        screenDensity = activity.getResources().getDisplayMetrics().density;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader=new ImageLoader(activity.getApplicationContext());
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
     * A new row is inflated on each call and convertView is not used.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi;

        if (data.get(position).visual == -101)
        {
            vi = inflater.inflate(R.layout.item_article_load, null);
            ((TextView) vi.findViewById(R.id.load)).setTextColor(InoReaderApp.text_unread);

            //for loading article be positon on top of listview (not bottom)
            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }
        }
        else
        {

            vi = inflater.inflate(R.layout.item_categories_child_tablet, null);

            imgPlus = (ImageView) vi.findViewById(R.id.pop_plus);
            image = (ImageView) vi.findViewById(R.id.pop_img);
            text = (TextView) vi.findViewById(R.id.pop_txt);


            // 50, 60 or 70 dp for tile sizes 0, 1 and 2; at density 1.5, size 2 gives 105 px.
            int size = 50 + InoReaderApp.settings.GetTileHeightSize()*10;

            vi.setMinimumHeight((int) (size * screenDensity));

            imageLoader.DisplayCategoriesChild(data.get(position), image);
            spanString = new SpannableString(data.get(position).title);

            text.setTextColor(InoReaderApp.text_unread);
            text.setText(spanString);
            text.setEnabled(true);



            // checking already subscribed

            String subscrpitionUrl = DataManager.mCategoriesChild.get(position).xmlUrl;
            // Reads the URL from DataManager.mCategoriesChild at the same position, so that list
            // must line up with this adapter's vector. Each downloaded id is compared after its
            // "feed/" prefix: "feed/abc" gives "abc". An id without "feed/" gives indexOf -1, and
            // the substring then starts at index 4.
            for (int k=0; k<DataManager.mDownloadedItems.size(); k++) {
                int pos = DataManager.mDownloadedItems.get(k).id.indexOf("feed/");
                String replaceUrl = DataManager.mDownloadedItems.get(k).id.substring(pos + 5);

                // The loop does not stop at the first match; a repeated match only applies the
                // same settings again.
                if (replaceUrl.equals(subscrpitionUrl) && !FirstScreen.anonimDiscover) {
                    imgPlus.setImageResource(R.drawable.ic_action_mark_read_circle);
                    imgPlus.setColorFilter(InoReaderApp.mark_icon);
                    text.setEnabled(false);
                    // The image is faded to half opacity (128 of 255) only above API 15.
                    if (Build.VERSION.SDK_INT > 15) {
                        ((ImageView) vi.findViewById(R.id.pop_img)).setAlpha(128);
                    }

                    // Clears any click listener on the row view; rows with no match keep the plus
                    // icon as the layout defines it.
                    vi.setOnClickListener(null);
                }
            }
        }

        return vi;
    }
}
