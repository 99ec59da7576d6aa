/*
 * Builds rows for a list of tags, each showing the title, total and today's article counts, a pin
 * state and buttons that report back to the owning fragment. Each row is inflated anew and themed
 * from Colors. The row body, the more button, the pin image and, when shown, the total-articles
 * area carry their position as a view tag, and their listeners pass that Integer to itemClick,
 * moreClick, pinClick or totalAriclesClick. Those calls happen only when the fragment is a
 * TagListFragment; for any other fragment the taps do nothing. A tag whose count nears the
 * account's tagged-article limit is drawn in the warning color.
 */
package com.obroto.inoreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.TagListFragment;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.Log;

import java.util.Vector;

import np.NPFog;

public class TagListAdapter extends BaseAdapter {

    private Fragment fragment;
    private Vector<InoTagSubscription> data;
    private LayoutInflater inflater = null;

    /**
     * fragment.getContext() returns null when the fragment is not attached, so the adapter must be
     * built from an attached fragment; a failure here is outside getView's catch.
     */
    public TagListAdapter(Fragment fr, Vector<InoTagSubscription> adata) {
        fragment = fr;
        data = adata;
        inflater = (LayoutInflater)fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            InoTagSubscription la = data.get(position);
            View vi = inflater.inflate(R.layout.tag_list_item, null);

            // The outer view takes the rule background while the inner RelativeLayout takes the
            // content background plus a pressed-state selector from SELECTOR_COLOR.
            vi.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
            ((RelativeLayout)vi.findViewById(NPFog.d(2089481926))).setTag(Integer.valueOf(position));
            ((RelativeLayout) vi.findViewById(NPFog.d(2089481926))).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            // The row's position is stored on the view as its tag just above, so each listener
            // reads its index from the tapped view at click time instead of capturing it.
            Colors.setColorSelector(((RelativeLayout) vi.findViewById(NPFog.d(2089481926))), (int) Colors.SELECTOR_COLOR[Colors.currentTheme], (int) Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            ((RelativeLayout) vi.findViewById(NPFog.d(2089481926))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast is guarded, so the adapter can sit in any Fragment, but item taps
                    // are forwarded only to a TagListFragment.
                    if (fragment instanceof TagListFragment) {
                        ((TagListFragment) fragment).itemClick((Integer) view.getTag());
                    }
                }
            });

            ((ImageView) vi.findViewById(NPFog.d(2089481153))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((ImageView) vi.findViewById(NPFog.d(2089481210))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((ImageView) vi.findViewById(NPFog.d(2089481210))).setTag(Integer.valueOf(position));
            ((ImageView) vi.findViewById(NPFog.d(2089481210))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment instanceof TagListFragment) {
                        ((TagListFragment) fragment).moreClick((Integer) view.getTag());
                    }
                }
            });

            ((TextView) vi.findViewById(NPFog.d(2089482662))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView) vi.findViewById(NPFog.d(2089482662))).setText(data.get(position).title);

            // Warns at 90% of the limit: with max_tagged_articles 1000 the threshold is 900, so a
            // tag with 900 articles is flagged and one with 899 is not. A limit of 0 is skipped,
            // since 0 * 0.9 is 0 and every tag would otherwise be flagged.
            if (InoReaderApp.dataManager.userInfo.max_tagged_articles != 0 && (la.article_count >= InoReaderApp.dataManager.userInfo.max_tagged_articles * 0.9)) {
                ((ImageView) vi.findViewById(R.id.totalart_img)).setVisibility(View.VISIBLE);
                ((ImageView) vi.findViewById(R.id.totalart_img)).setColorFilter(Colors.MAGIC_RED[Colors.currentTheme]);
                ((TextView) vi.findViewById(R.id.total_articles)).setTextColor(Colors.MAGIC_RED[Colors.currentTheme]);
                ((LinearLayout) vi.findViewById(NPFog.d(2089481321))).setTag(Integer.valueOf(position));
                ((LinearLayout) vi.findViewById(NPFog.d(2089481321))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fragment instanceof TagListFragment) {
                            ((TagListFragment) fragment).totalAriclesClick((Integer) view.getTag());
                        }
                    }
                });

            } else {
                ((ImageView) vi.findViewById(R.id.totalart_img)).setVisibility(View.GONE);
                ((TextView) vi.findViewById(R.id.total_articles)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            }
            ((TextView) vi.findViewById(R.id.total_articles)).setText(String.format(fragment.getString(NPFog.d(2090071202)), String.valueOf(la.article_count)));

            ((TextView)vi.findViewById(NPFog.d(2089482661))).setTextColor((la.article_count_today > 0) ? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            ((TextView) vi.findViewById(NPFog.d(2089482661))).setText(String.valueOf(la.article_count_today) + " " + fragment.getString(NPFog.d(2090070709)));

            // Only a pinned value of exactly 1 shows the pin icon; any other value shows the unpin
            // icon in the main text color.
            if (la.pinned == 1) {
                ((ImageView) vi.findViewById(R.id.pin_img)).setImageResource(R.mipmap.ic_menu_pin);
                ((ImageView) vi.findViewById(R.id.pin_img)).setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
            }
            else {
                ((ImageView) vi.findViewById(R.id.pin_img)).setImageResource(R.mipmap.ic_menu_unpin);
                ((ImageView) vi.findViewById(R.id.pin_img)).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            }
            ((ImageView) vi.findViewById(R.id.pin_img)).setTag(Integer.valueOf(position));
            ((ImageView) vi.findViewById(R.id.pin_img)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment instanceof TagListFragment) {
                        ((TagListFragment) fragment).pinClick((Integer) view.getTag());
                    }
                }
            });

            return vi;

        } catch (Exception e) {
            Log.e("INOREADER", "TagListAdapter getView exception: " + e.toString());
            // Any failure while binding logs the exception and shows an empty row so the list
            // keeps drawing.
            return inflater.inflate(R.layout.row_empty, null); // return an empty list item
        }
    }
}
