/*
 * Builds the rows of an article list in magazine style, one view per entry of the shared article
 * vector. Entries whose visual field is -101, -102 or -103 become full-width placeholder rows for
 * loading, no articles and no connection. Every other entry becomes an article tile whose layout,
 * colours, star and link button come from the global settings and DataManager flags. getTime and
 * isOnline help getView with the relative date label and with the retry button. The public fields
 * are overwritten on each getView call, so they refer to the most recently bound row.
 */
package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.RoundedCornerImageView;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.phone.ArticlesFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MagazineAdapter extends BaseAdapter {

    /**
     * Loads preview images into the tiles; it is created once per adapter from the application
     * context.
     */
    public ImageLoader imageLoader;
    private Activity activity;
    private LayoutInflater inflater = null;
    public ImageView image_star;
    public RelativeLayout rlStar;
    public static String title;
    public TextView text;
    /**
     * Shared with the caller and read on every call, so changes to the vector show up at the next
     * refresh of the list.
     */
    private final Vector<InoFeedArticle> data;


    public MagazineAdapter(Activity a, Vector<InoFeedArticle> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader (activity.getApplicationContext());
    }

    /**
     * Blocks every row while DataManager.mArticlesLoading is set; otherwise only rows with visual
     * >= 0 are clickable, so the -101, -102 and -103 placeholder rows never are.
     */
    @Override
    public boolean isEnabled(int position) {
        //permit to click only loaded element
        if (DataManager.mArticlesLoading)
            return false;
        else
            return data.get(position).visual >= 0;
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the article; callers index the vector with it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on each call and convertView is not used, so no state from an earlier
     * row carries over.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;

        // Row with visual -101 uses the loading layout.
        if (data.get(position).visual == -101) {
            vi = inflater.inflate(R.layout.item_article_load, null);
            ((TextView) vi.findViewById(R.id.load)).setTextColor(InoReaderApp.text_unread);
            //for loading article be positon on top of listview (not bottom)

            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }

        }
        else if (data.get(position).visual == -102) // NO ARTICLES
        {
            vi = inflater.inflate(R.layout.item_no_articles, null);
            //for loading article be positon on top of listview (not bottom)

            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }
        }
        else if (data.get(position).visual == -103) // NO CONNECTION
        {
            vi = inflater.inflate(R.layout.item_no_connection, null);
            //for loading article be positon on top of listview (not bottom)
            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }

            // The retry button refreshes the article list only when isOnline reports a network;
            // offline, a tap does nothing.
            Button butRetry = (Button) vi.findViewById(R.id.butRetry);
            butRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOnline())
                        ArticlesFragment.refreshArticles();
                }
            });
        }
        else
        {
            // Tile size setting picks the layout: 0 compact, 1 normal, 2 tall; only these three
            // values inflate a tile.
            int tile_position = InoReaderApp.settings.GetTileHeightSize();
            if (tile_position == 0) { vi = inflater.inflate(R.layout.magazine_compact, null); }
            else if (tile_position == 1) { vi = inflater.inflate(R.layout.magazine_normal, null); }
            else if (tile_position == 2) { vi = inflater.inflate(R.layout.magazine_tall, null); }

            title = data.get(position).title;
            String sub_title;

            // With show_feed_title the line is "via origin"; otherwise a non-empty author gives,
            // for example, "by staff / via News", and an empty author gives "via News".
            if (DataManager.show_feed_title) {
                sub_title =  "via " + data.get(position).origin_title;
            }
            else {
                if (data.get(position).author.length()>0)
                    sub_title = "by " + data.get(position).author + " / via " + data.get(position).origin_title;
                else
                    sub_title = "via " + data.get(position).origin_title;
            }

            RoundedCornerImageView img_preview = (RoundedCornerImageView) vi.findViewById(R.id.photo_preview);
            imageLoader.DisplayArticleImage(data.get(position), img_preview);

            TextView titleTwo = (TextView) vi.findViewById(R.id.title_txt);

            RelativeLayout list_item = (RelativeLayout) vi.findViewById(R.id.front);
            list_item.setBackgroundColor(InoReaderApp.background_color);

            // Label behind the swipe: "more" when the left swipe opens the menu, otherwise the
            // action the swipe will do, marking unread rows read and read rows unread.
            if (InoReaderApp.settings.GetLeftSwipeFunc() == 0)
            {
                ((TextView) vi.findViewById(R.id.more_txt)).setText(R.string.context_menu_label_more);
            }
            else
            {
                if (data.get(position).category_readed == 0)
                    ((TextView) vi.findViewById(R.id.more_txt)).setText(R.string.swipe_back_read);
                else
                    ((TextView) vi.findViewById(R.id.more_txt)).setText(R.string.swipe_back_unread);
            }

            rlStar = (RelativeLayout) vi.findViewById(R.id.rl_star_lg);
            image_star = (ImageView) vi.findViewById(R.id.image_star_lg);

            TextView date = (TextView) vi.findViewById(R.id.date);

            /** Link */
            ImageView image_web = (ImageView) vi.findViewById(R.id.image_web);
            // The link icon and its click handler are set only when the setting is on.
            if (InoReaderApp.settings.show_link_button) {
                image_web.setImageResource(R.drawable.ic_action_link);
                image_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            String url=data.get(position).canonical ;

                            Html.fromHtml(Html.fromHtml(url).toString());
                            // The canonical URL goes through Html.fromHtml twice, so doubly
                            // escaped entities such as "&amp;amp;" end up as "&" before being
                            // parsed into a Uri.
                            SpannableString new_url = new SpannableString(Html.fromHtml(Html.fromHtml(url).toString()));
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(new_url)));

                            activity.startActivity(i);
                        }
                        catch (Exception e)
                        {
                            // Any failure, such as no app able to open the URL, is only logged and
                            // the tap has no effect.
                            Log.e("LOG_INOREADER", "TabletArticleAdapter rlWeb onClick exception: " + e.toString());
                        }
                    }
                });
            }

            text=(TextView)vi.findViewById(R.id.content_txt);

            // Read and unread colours apply only for a subscribed, non-anonymous user; everyone
            // else sees all rows in the unread colour.
            if (InoReaderApp.isSubscribed && !FirstScreen.anonimDiscover)
            {
                if (data.get(position).category_readed != 0) {
                    text.setTextColor(InoReaderApp.text_read);
                    date.setTextColor(InoReaderApp.text_read);
                    titleTwo.setTextColor(InoReaderApp.text_read);
                    image_web.setColorFilter(InoReaderApp.text_read);
                } else {
                    text.setTextColor(InoReaderApp.text_unread);
                    date.setTextColor(InoReaderApp.text_unread);
                    titleTwo.setTextColor(InoReaderApp.text_unread);
                    image_web.setColorFilter(InoReaderApp.text_unread);

                }
            }
            else
            {
                text.setTextColor(InoReaderApp.text_unread);
                date.setTextColor(InoReaderApp.text_unread);
                titleTwo.setTextColor(InoReaderApp.text_unread);
            }

            // titleTwo (title_txt) shows the by/via line, while text (content_txt) shows the
            // article title below.
            titleTwo.setText(sub_title);
            date.setText(getTime(position));

            // Articles marked "rtl" align their title right; every other direction value aligns
            // left.
            if (data.get(position).direction.equals("rtl"))
                text.setGravity(Gravity.RIGHT);
            else
                text.setGravity(Gravity.LEFT);

            text.setText(title);

            // Favourites show the star; INVISIBLE keeps its space so the tile layout does not
            // shift.
            if (data.get(position).category_fav != 0)
            {
                image_star.setVisibility(View.VISIBLE);
                image_star.setImageResource(InoReaderApp.settings.GetThemeDark()? R.drawable.ic_action_start_ios : R.drawable.ic_action_start_ios);
            }
            else
                image_star.setVisibility(View.INVISIBLE);
        }

        return vi;
    }

    /**
     * Builds the short age label. It reads the timestamp from DataManager.mListInoArticles, so
     * position must index the same article there as in this adapter's vector.
     */
    String getTime(int position)
    {
        String result_time = "";

        double article_timestamp = Double.parseDouble(String.valueOf(DataManager.mListInoArticles.get(position).crawlTimeMsec));
        double current_time = System.currentTimeMillis();

        // Elapsed whole minutes, truncated: 119,999 ms gives 1, shown as "now"; a timestamp in the
        // future gives a negative value and also "now".
        long result = ((long)current_time - (long) article_timestamp) / (1000*60);

        // Examples: 90 minutes gives "1h"; 4,320 minutes gives "3d"; 24 days gives 34,560/10,080 =
        // 3.43, plus 0.33 rounds to "4w"; from 35 days on, the month and year are shown.
        if (result < 2) result_time = "now";
        else if (result < 60) result_time = result + "m";
        else if (result >= 60 && result < (60*24)) result_time = result/60 + "h";
        else if (result >= (60*24) && result < (60*24*7)) result_time = result/(60*24) + "d";
        else if (result >= (60*24*7) && result < (60*24*7*5)) result_time = Math.round(result/(60.0f*24*7)+0.33) + "w";
        else if (result >= (60*24*7*5))
        {
            Date resultdate = new Date((long) article_timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
            String date = dateFormat.format(resultdate);
            result_time = date;
        }

        return result_time;
    }

    /**
     * True only when there is an active network that is connected or connecting; no active network
     * gives false.
     */
    boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean ret = (cm.getActiveNetworkInfo() != null);

        if (ret)
        {
            ret = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }

        return ret;
    }  }
