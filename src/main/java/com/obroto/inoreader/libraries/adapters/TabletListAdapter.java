/*
 * Turns a Vector of InoFeedArticle into rows for the tablet article list, either as placeholder
 * rows or as article tiles. getView picks the layout from the article's negative visual code or,
 * for real articles, from the tile-height setting. It then styles the tile from the theme,
 * orientation, read and star state, and wires the star, link and retry buttons. A star click flips
 * category_fav locally, mirrors the change on the open article's star and sends an edit-tag
 * request through MessageToServer. Much of the behaviour reads shared static state:
 * BootstrapActivity.dataManager (loading flag, article_idx, article list), InoReaderApp settings
 * and colours, and TabletActivity.isContent.
 */
package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.tablet.ListFragment;
import com.obroto.inoreader.tablet.TabletActivity;
import com.obroto.inoreader.tablet.TabletContentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabletListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so every adapter instance shares the inflater set by the most recent constructor
     * call.
     */
    private static LayoutInflater inflater=null;
    /**
     * Held by reference, not copied, so changes the caller makes to the vector show up on the next
     * getCount or getView.
     */
    private final Vector<InoFeedArticle> data;
    /**
     * Static and overwritten by every article tile getView builds, so after a pass it points at
     * the arrow of the last tile inflated.
     */
    public static ImageView indicator;
    public static View ind;

    @Override
    public boolean isEnabled(int position) {
        // While articles are loading no row can be clicked; otherwise only rows with a
        // non-negative visual code (real articles) are enabled.
        if(!BootstrapActivity.dataManager.mArticlesLoading){
            if(data.get(position).visual < 0)
                return false;
            else
                return true;
        }else{
            return false;
        }
    }

    public TabletListAdapter(Activity a, Vector<InoFeedArticle> articles) {
        activity = a;
        data=articles;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the article, so callers must index data or the data
     * manager with it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a fresh view and never uses convertView, so per-row state set here
     * (listeners, colours, margins) cannot leak from one recycled row to another.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos=position;
        View vi = null;
        // Negative visual values mark placeholder rows: loading, no articles, no connection
        if(data.get(position).visual == -101){
            vi = inflater.inflate(R.layout.item_article_load, null);
            TextView loader = (TextView) vi.findViewById(R.id.load);
            loader.setTextColor(InoReaderApp.text_unread);
            // A placeholder in the first row is stretched to the parent's full height so that it
            // fills an otherwise empty list.
            if(position == 0)
                vi.setMinimumHeight((parent.getHeight()));
        }
        else if(data.get(position).visual == -102){
            vi = inflater.inflate(R.layout.item_no_articles, null);
            if(position == 0)
                vi.setMinimumHeight((parent.getHeight()));
        }
        else if(data.get(position).visual == -103){
            vi = inflater.inflate(R.layout.item_no_connection, null);
            if(position == 0)
                vi.setMinimumHeight((parent.getHeight()));
            Button butLoadMore = (Button) vi.findViewById(R.id.butRetry);
            butLoadMore.setOnClickListener(new OnClickListener(){public void onClick(View v) {
                // Retry does nothing while offline; when online it reloads through the content
                // activity in split mode, or through the static ListFragment otherwise.
                if(isOnline()){
                    if(TabletActivity.isContent){
                        ((TabletContentActivity)activity).refreshArticles();
                    }
                    else{
                        ListFragment.refreshArticles();
                    }
                }
            }});
        }
        else{
            // Tile size 0, 1 and 2 select the compact, normal and tall layouts; vi stays null for
            // any other value.
            if(InoReaderApp.settings.GetTileHeightSize() == 0)
                vi = inflater.inflate(R.layout.tablet_compact, null);
            else if(InoReaderApp.settings.GetTileHeightSize() == 1)
                vi = inflater.inflate(R.layout.tablet_normal, null);
            else if(InoReaderApp.settings.GetTileHeightSize() == 2)
                vi = inflater.inflate(R.layout.tablet_tall, null);
            final RelativeLayout rlStar = (RelativeLayout) vi.findViewById(R.id.rl_star);
            RelativeLayout rlWeb = (RelativeLayout) vi.findViewById(R.id.rl_web);
            // The static fields are rebound to this tile's arrow here, so the selected-row code
            // further down acts on the row being built.
            ind = vi.findViewById(R.id.image_arrow);
            indicator = (ImageView) ind;
            indicator.setImageResource(R.drawable.arrow_left_white);
            // In list-only mode the link area gets a right margin that grows with tile size (5, 15
            // or 20) and the arrow is removed. In split mode the arrow is made INVISIBLE so it
            // keeps its layout space and can be shown on the selected row.
            if(!TabletActivity.isContent){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlWeb.getLayoutParams();
                if(InoReaderApp.settings.GetTileHeightSize() == 0)
                    layoutParams.setMargins(0, 0, 5, 0);
                else if(InoReaderApp.settings.GetTileHeightSize() == 1)
                    layoutParams.setMargins(0, 0, 15, 0);
                else if(InoReaderApp.settings.GetTileHeightSize() == 2)
                    layoutParams.setMargins(0, 0, 20, 0);
                rlWeb.setLayoutParams(layoutParams);
                indicator.setVisibility(View.GONE);
            }
            else{
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlWeb.getLayoutParams();
                if(InoReaderApp.settings.GetTileHeightSize() == 0)
                    layoutParams.setMargins(0, 0, -10, 0);
                rlWeb.setLayoutParams(layoutParams);

                indicator.setVisibility(View.INVISIBLE);
            }
            final ImageView image_star = (ImageView) vi.findViewById(R.id.image_star);
            final ImageView image_web = (ImageView) vi.findViewById(R.id.image_web);
            if(InoReaderApp.settings.show_link_button){
                image_web.setImageResource(R.drawable.ic_action_link);
                image_web.setColorFilter(InoReaderApp.icon_color);
            }
            final RelativeLayout list_item = (RelativeLayout) vi.findViewById(R.id.front);

            // List-only mode uses a flat colour. Split mode picks one of eight drawables from
            // three choices: dark or light theme, homogeneous background or not, and portrait or
            // landscape.
            if(!TabletActivity.isContent)
                list_item.setBackgroundColor(InoReaderApp.background_color);
            else{
                if(InoReaderApp.settings.GetThemeDark()){
                    if(InoReaderApp.settings.GetHomogeneousBg()){
                        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            list_item.setBackgroundResource(R.drawable.list_portrait_black);
                        else
                            list_item.setBackgroundResource(R.drawable.list_backg);
                    }
                    else{
                        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            list_item.setBackgroundResource(R.drawable.list_portrait_dark);
                        else
                            list_item.setBackgroundResource(R.drawable.list_backg_dark);
                    }
                }
                else{
                    if(InoReaderApp.settings.GetHomogeneousBg()){
                        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            list_item.setBackgroundResource(R.drawable.list_portrait);
                        else
                            list_item.setBackgroundResource(R.drawable.list_backg_white);
                    }
                    else{
                        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            list_item.setBackgroundResource(R.drawable.list_portrait_light);
                        else
                            list_item.setBackgroundResource(R.drawable.list_backg_light);
                    }
                }
            }

            // Swipe function 0 shows the generic "more" label. Any other value labels the
            // swipe-back action as the opposite of the article's current read state.
            if(InoReaderApp.settings.GetLeftSwipeFunc() == 0)
                ((TextView)vi.findViewById(R.id.more_txt)).setText(R.string.context_menu_label_more);
            else{
                if(data.get(position).category_readed == 0)
                    ((TextView)vi.findViewById(R.id.more_txt)).setText(R.string.swipe_back_read);
                else
                    ((TextView)vi.findViewById(R.id.more_txt)).setText(R.string.swipe_back_unread);
            }
            TextView text = (TextView) vi.findViewById(R.id.text_article);
            TextView author=(TextView)vi.findViewById(R.id.text_title);
            TextView date=(TextView)vi.findViewById(R.id.tv_date_articles);
            String addFeed = data.get(position).origin_title;
            String title = data.get(position).title;
            // Articles whose direction is "rtl" get right-aligned titles; all others are
            // left-aligned.
            if(data.get(position).direction.equals("rtl"))
                text.setGravity(Gravity.RIGHT);
            else
                text.setGravity(Gravity.LEFT);
            text.setText(title);
            author.setText(addFeed);
            date.setText(getTime(position));

            // Only subscribed users see the star; it is filled and yellow when category_fav is
            // non-zero.
            if(InoReaderApp.isSubscribed){
                if(data.get(position).category_fav != 0){
                    image_star.setImageResource(R.drawable.ic_action_star_10);
                    image_star.setColorFilter(InoReaderApp.yellow_star);
                }
                else{
                    image_star.setImageResource(R.drawable.ic_action_star_0);
                    image_star.setColorFilter(InoReaderApp.text_unread);
                }
            }else{
                image_star.setVisibility(View.GONE);
            }
            rlStar.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    try {
                        // The icons are updated from the state before the toggle, so a starred
                        // article is shown as unstarred and the reverse. The open article's page
                        // star is changed too when it shows this same position.
                        if(data.get(pos).category_fav != 0){
                            image_star.setImageResource(R.drawable.ic_action_star_0);
                            image_star.setColorFilter(InoReaderApp.icon_color);
                            if(BootstrapActivity.isTablet && TabletContentActivity.imagePageStar != null && BootstrapActivity.dataManager.article_idx == pos){
                                TabletContentActivity.imagePageStar.setImageResource(R.drawable.ic_action_star_0);
                                TabletContentActivity.imagePageStar.setColorFilter(InoReaderApp.icon_color);
                                // On a light theme without a homogeneous background the page star
                                // takes the dark icon colour, which replaces the colour filter set
                                // just before.
                                if(!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
                                    TabletContentActivity.imagePageStar.setColorFilter(InoReaderApp.dark_icons);
                            }
                        }
                        else{
                            image_star.setImageResource(R.drawable.ic_action_star_10);
                            image_star.setColorFilter(InoReaderApp.yellow_star);
                            if(BootstrapActivity.isTablet && TabletContentActivity.imagePageStar != null && BootstrapActivity.dataManager.article_idx == pos){
                                TabletContentActivity.imagePageStar.setImageResource(R.drawable.ic_action_star_10);
                                TabletContentActivity.imagePageStar.setColorFilter(InoReaderApp.yellow_star);
                            }
                        }
                        // The flag is flipped before the request is built, so the parameters below
                        // describe the new state. For example, unstarring gives fav 0, which sends
                        // "r" (remove) with the starred tag.
                        data.get(pos).category_fav = (data.get(pos).category_fav == 0) ? 1 : 0;
                        List<NameValuePair> paramet = new ArrayList<NameValuePair>();
                        paramet.add(new BasicNameValuePair((data.get(pos).category_fav == 0) ? "r" : "a", "user/-/state/com.google/starred"));
                        paramet.add(new BasicNameValuePair("i", data.get(pos).id));
                        String msg = (data.get(pos).category_fav == 0) ? activity.getResources().getString(R.string.content_removed_from_favorites) :
                                activity.getResources().getString(R.string.content_added_to_favorites);
                        // The local flag is already flipped whatever this request does; any
                        // exception is only logged.
                        MessageToServer.SendEditTagToServer(paramet, msg);
                    }catch (Exception e){
                        Log.e("LOG_INOREADER", "TabletArticleAdapter rlStar onClick exception: " + e.toString());
                    }
                }
            });

            if(InoReaderApp.settings.show_link_button){
                rlWeb.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                        try {
                            String url = data.get(pos).canonical;
                            // The canonical URL is HTML-decoded before parsing, so entities such
                            // as &amp; become real characters in the Uri.
                            String newURL = Html.fromHtml(url).toString();
                            Html.fromHtml(newURL);
                            Spanned spannedVersion = Html.fromHtml(newURL);
                            SpannableString spannableVersion = new SpannableString(spannedVersion);
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(spannableVersion)));
                            activity.startActivity(browserIntent);
                        }catch (Exception e){
                            Log.e("LOG_INOREADER", "TabletArticleAdapter rlWeb onClick exception: " + e.toString());
                        }
                    }
                });
            }
            // Anonymous discover mode colours every tile aqua. Otherwise subscribed users see read
            // or unread colours, and non-subscribed users keep the layout's defaults.
            if(FirstScreen.anonimDiscover){
                text.setTextColor(activity.getResources().getColor(R.color.aqua_unread_text));
                date.setTextColor(activity.getResources().getColor(R.color.aqua_unread_text));
                author.setTextColor(activity.getResources().getColor(R.color.aqua_unread_text));
            }else{
                if(InoReaderApp.isSubscribed){
                    if(data.get(position).category_readed != 0){
                        text.setTextColor(InoReaderApp.text_read);
                        date.setTextColor(InoReaderApp.text_read);
                        author.setTextColor(InoReaderApp.text_read);
                        image_web.setColorFilter(InoReaderApp.text_read);
                    }
                    else{
                        text.setTextColor(InoReaderApp.text_unread);
                        date.setTextColor(InoReaderApp.text_unread);
                        author.setTextColor(InoReaderApp.text_unread);
                        image_web.setColorFilter(InoReaderApp.text_unread);
                    }
                }
            }

            // Extra styling applies only to the row matching dataManager.article_idx, and only for
            // a subscribed, non-anonymous session.
            if(!FirstScreen.anonimDiscover && InoReaderApp.isSubscribed && position == BootstrapActivity.dataManager.article_idx){
                if(TabletActivity.isContent){
                    // After a manual refresh in split mode, the first row, when it is the current
                    // article, is marked read and recoloured at once.
                    if(TabletContentActivity.manualRefresh && position == 0){
                        TabletContentActivity.MarkArticleAsRead();
                        text.setTextColor(InoReaderApp.text_read);
                        date.setTextColor(InoReaderApp.text_read);
                        author.setTextColor(InoReaderApp.text_read);
                        image_web.setColorFilter(InoReaderApp.text_read);
                    }
                    // The selection drawable follows the same dark/light and
                    // homogeneous-background choices as the normal background above.
                    if(InoReaderApp.settings.GetThemeDark()){
                        if(InoReaderApp.settings.GetHomogeneousBg())
                            setColor(list_item, activity.getResources().getDrawable(R.drawable.select_high));
                        else
                            setColor(list_item, activity.getResources().getDrawable(R.drawable.select_dark));
                    }
                    else{
                        if(InoReaderApp.settings.GetHomogeneousBg())
                            setColor(list_item, activity.getResources().getDrawable(R.drawable.select_light));
                        else
                            setColor(list_item, activity.getResources().getDrawable(R.drawable.select_aqua));
                    }

                    // This makes the arrow hidden at the earlier split-mode step visible, choosing
                    // its colour from the theme.
                    if(ind != null){
                        ((ImageView)ind).setVisibility(View.VISIBLE);
                        if(!InoReaderApp.settings.GetThemeDark()){
                            if(InoReaderApp.settings.GetHomogeneousBg())
                                ((ImageView) ind).setImageResource(R.drawable.arrow_left_white);
                            else
                                ((ImageView) ind).setImageResource(R.drawable.arrow_left_aqua);
                        }
                        else{
                            if(InoReaderApp.settings.GetHomogeneousBg())
                                ((ImageView) ind).setImageResource(R.drawable.arrow_left_black);
                            else
                                ((ImageView) ind).setImageResource(R.drawable.arrow_left_dark);
                        }
                    }

                }else{
                    // In list-only mode the current row is highlighted unless
                    // TabletActivity.markClick is set.
                    if(!TabletActivity.markClick)
                        list_item.setBackgroundColor(InoReaderApp.highlight);
                }
            }
        }
        return vi;
    }

    @SuppressWarnings("deprecation")
    private void setColor(View view, Drawable backg){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if(currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(backg);
        else
            view.setBackground(backg);
    }

    /**
     * Gives the article's age as a short label. The timestamp is read from
     * dataManager.mListInoArticles at the same position, not from this adapter's data.
     */
    String getTime(int position){
        String result_time = "";
        double article_timestamp = Double.parseDouble(String.valueOf(BootstrapActivity.dataManager.mListInoArticles.get(position).crawlTimeMsec));
        double current_time = System.currentTimeMillis();
        // Age of the article in minutes
        long result = ((long)current_time - ((long)article_timestamp))/60000;
        if(result < 2)
            result_time = "now";
        else if(result < 60)
            result_time = result+"m";
        else if(result >= 60 && result < 1440)
            result_time = (result/60)+"h";
        else if(result >= 1440 && result < 10080)
            result_time = (result/1440)+"d";
        else if(result >= 10080 && result < 50400)
            result_time = (Math.round(result/10080f+0.34)) + "w";
        else if(result >= 50400){
            Date resultdate = new Date((long)article_timestamp);
            // From 50400 minutes (35 days) on, the article's month and year are shown in the
            // default locale's format.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
            String date1 = dateFormat.format(resultdate);
            result_time = date1;
        }

        return result_time;
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checked first so that the second getActiveNetworkInfo call is only made when the first
        // one returned a network.
        boolean ret = cm.getActiveNetworkInfo() != null;

        ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
        return ret;
    }
}
