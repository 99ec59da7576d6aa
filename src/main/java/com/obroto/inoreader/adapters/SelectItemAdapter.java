/*
 * Renders each InoTagSubscription of a list as a selectable row, with an icon chosen from the
 * item's id and a check mark driven by its checked flag. getView inflates a new row for every
 * position and colors it from the Colors arrays indexed by Colors.currentTheme. It picks the icon
 * by testing the id against fixed prefixes in order, so the first match wins. Feed, team and
 * channel items that are not newsletters switch to a second layout whose icon is loaded from
 * iconUrl. Any exception while building a row is logged and answered with an empty row.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;

import np.NPFog;

public class SelectItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<InoTagSubscription> data;
    private LayoutInflater inflater = null;

    public SelectItemAdapter(Activity activity, ArrayList<InoTagSubscription> adata) {
        mContext = activity;
        data = adata;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View vi;
            // data.get throws for a position outside the list, and the catch below turns that into
            // an empty row instead of a crash.
            InoTagSubscription la = data.get(position);
            vi = inflater.inflate(R.layout.sub_tag_item, null);

            // Every theme color is an array indexed by Colors.currentTheme, so a row takes the
            // colors of the theme active at the moment it is built.
            vi.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            ImageView ivIcon = (ImageView)vi.findViewById(NPFog.d(2089480789));
            // Built-in icons are tinted with the main text color; the feed sub-layout further down
            // clears its filter so the loaded icon keeps its own colors.
            ivIcon.setScaleType(ImageView.ScaleType.CENTER);
            ivIcon.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // Prefixes are checked top to bottom and only the first match applies; an id that
            // matches none of them keeps the image the layout itself provides.
            if (la.id.startsWith("state/com.google/root"))
                ivIcon.setImageResource(R.mipmap.ic_all);
            else if (la.id.startsWith("state/com.google/starred"))
                ivIcon.setImageResource(R.mipmap.ic_starred);
            else if (la.id.startsWith("state/com.google/saved-web-pages"))
                ivIcon.setImageResource(R.mipmap.ic_saved_web_page);
            else if (la.id.startsWith("state/com.google/folders"))
                ivIcon.setImageResource(R.mipmap.ic_folders);
            else if (la.id.startsWith("state/com.google/tags"))
                ivIcon.setImageResource(R.mipmap.ic_tags);
            else if (la.id.startsWith("state/com.google/searches"))
                ivIcon.setImageResource(R.mipmap.ic_searches);
            else if (la.id.startsWith("state/com.google/subscriptions"))
                ivIcon.setImageResource(R.mipmap.ic_all_subscriptions);
            else if (la.id.startsWith("state/com.google/teams"))
                ivIcon.setImageResource(R.mipmap.ic_teams);
            else if (la.id.startsWith("state/com.google/channels"))
                ivIcon.setImageResource(R.mipmap.ic_all_channels);
            else if (la.id.startsWith("feed/") || la.id.startsWith("user/-/team/") || la.id.startsWith("user/-/channel/")) {
                // A null feedType throws here and yields the empty row. Newsletter items stay in
                // the main layout but get the select background and a 12dp left, 8dp top margin on
                // the icon.
                if (la.feedType.equals("user_newsletter")) {
                    vi.setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
                    UIutils.setMargins(ivIcon, UIutils.DpToPx(12), UIutils.DpToPx(8), 0, 0);
                    ivIcon.setImageResource(R.mipmap.ic_newsletter);
                }
                else {

                    // vi now points to a different layout, so the background and icon settings
                    // applied to the first row are dropped. The title and check_img lookups below
                    // run on this view, so the sub layout must contain them or the exception
                    // yields the empty row.
                    vi = inflater.inflate(R.layout.sub_tag_subitem, null);
                    ImageView sivIcon = (ImageView)vi.findViewById(NPFog.d(2089480789));
                    vi.setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
                    UIutils.setMargins(sivIcon, UIutils.DpToPx(12), UIutils.DpToPx(8), 0, 0);
                    // A filter value of 0 removes the tint set for built-in icons, leaving the
                    // loaded image uncolored.
                    sivIcon.setColorFilter(0);
                    InoReaderApp.dataManager.imageLoader.DisplayUrl(la.iconUrl, sivIcon);
                }
            }
            else if (la.id.contains("/label/")) {
                // Label items get the same indent and select background; their type picks the
                // icon, and any type other than tag or active_search gets the folder icon.
                vi.setBackgroundColor(Colors.CONTENT_SELECT_COLOR[Colors.currentTheme]);
                UIutils.setMargins(ivIcon, UIutils.DpToPx(12), UIutils.DpToPx(8), 0, 0);
                if (la.type.equals("tag"))
                    ivIcon.setImageResource(R.mipmap.ic_list_tag);
                else if (la.type.equals("active_search"))
                    ivIcon.setImageResource(R.mipmap.ic_list_active_search);
                else
                    ivIcon.setImageResource(R.mipmap.ic_list_folder);
            }
            // vi may be the sub layout by now, so the title is always looked up on whichever row
            // is returned.
            TextView e = (TextView) vi.findViewById(NPFog.d(2089482600));
            e.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView) vi.findViewById(NPFog.d(2089482600))).setText(data.get(position).title);

            // INVISIBLE keeps the check image's space in the layout, while VISIBLE shows it tinted
            // with the active color.
            if (la.checked) {
                ((ImageView) vi.findViewById(R.id.check_img)).setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                ((ImageView) vi.findViewById(R.id.check_img)).setVisibility(View.VISIBLE);
            }
            else
                ((ImageView) vi.findViewById(R.id.check_img)).setVisibility(View.INVISIBLE);

            return vi;

        } catch (Exception e) {
            Log.e("INOREADER", "SelectItemAdapter getView exception: " + e.toString());
            return inflater.inflate(R.layout.row_empty, null); // return an empty list item
        }
    }
}
