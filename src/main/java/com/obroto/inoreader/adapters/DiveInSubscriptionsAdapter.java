/*
 * Lists feeds for the dive-in screen. Entries with visual -109 become bold section titles. Other
 * entries become feed rows with an icon, title, optional description, reader and weekly article
 * counts, and a toggle icon chosen by the entry's selected flag. Tapping the toggle only reports
 * the position to OnImagePlusListener; the adapter never changes selected itself, so the caller
 * must update the data and refresh. Any failure yields an empty row stretched to the list height.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.Vector;

public class DiveInSubscriptionsAdapter extends BaseAdapter {

	private Activity activity;
	private Vector<CategoriesChild> data;
	private LayoutInflater inflater=null;
	private float screenDensity = 0.0f;
    /**
     * These fields are overwritten by each getView call and describe only the row most recently
     * built.
     */
    LinearLayout popFrame;
    RoundedImageView image;
    TextView text;
    TextView info;
    TextView subscribs;
    ImageView imgPlus;

    private OnImagePlusListener listener = null;

	public DiveInSubscriptionsAdapter(Activity activity, Vector<CategoriesChild> data, OnImagePlusListener  popularViewListener) {
		this.activity = activity;
		screenDensity = activity.getResources().getDisplayMetrics().density;
		this.data = data;
        listener = popularViewListener;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public interface OnImagePlusListener {
        void onItemImagePlusClick(int position);
    }

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup viewgroup) {
        try
        {
            switch (data.get(position).visual) {
                case -109: // section title row
                    vi = inflater.inflate(R.layout.adapter_group, null);

                    TextView header = (TextView) vi.findViewById(R.id.adapterGroupTxt);
                    header.setText(data.get(position).title);
                    header.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    header.setTextSize(20);
                    header.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    return vi;

                default:
                    vi = inflater.inflate(R.layout.adapter_sugestions_popular, null);
                    popFrame = (LinearLayout) vi.findViewById(R.id.lytPopFrame); // image icon

                    Colors.setShape(popFrame, Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], UIutils.dp2px(50));

                    imgPlus = (ImageView) vi.findViewById(R.id.imgPopSign);
                    image = (RoundedImageView) vi.findViewById(R.id.imgPopIcon); // icon
                    text = (TextView) vi.findViewById(R.id.txtPopTitle); // title
                    info = (TextView) vi.findViewById(R.id.txtPopInfo); // subtitle
                    subscribs = (TextView) vi.findViewById(R.id.txtPopSubs);

                    InoReaderApp.dataManager.imageLoader.DisplayCategoriesChild(data.get(position), image);
                    text.setText(data.get(position).title);
                    text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    // An empty description hides the subtitle; a null description throws, and the
                    // row falls back to the empty row.
                    info.setVisibility(data.get(position).description.length() > 0 ? View.VISIBLE : View.GONE);
                    info.setText(data.get(position).description);
                    info.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    if(InoReaderApp.isTablet) {
                        text.setTextSize(16);
                        info.setTextSize(14);
                    }
                    subscribs.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    // Both counts are abbreviated and the labels upper-cased, giving "<readers>
                    // READERS <articles> ARTICLES PER WEEK".
                    subscribs.setText(UIutils.getIntAbbreviated(data.get(position).subscribers) + " readers ".toUpperCase() + UIutils.getIntAbbreviated(data.get(position).articlesPerWeek) + " articles per week".toUpperCase());

                    // selected / not selected icon
                    if(data.get(position).selected)
                        imgPlus.setImageResource(2131166163);
                    else
                        imgPlus.setImageResource(2131165991);

                    // The position is stored in the tag so the click handler reports the index of
                    // the row that was tapped.
                    imgPlus.setTag(position);

                    imgPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemImagePlusClick((int) v.getTag());
                        }
                    });

                    return vi;
            }
        } catch (Exception e) {
            Log.e("INOREADER", "PopFeedAdapter getView exception: " + e.toString());
        }

        // Reached only after an exception, because both branches of the switch return.
        View empty = inflater.inflate(R.layout.empty_row, null);
        empty.setMinimumHeight(viewgroup.getHeight());

        return empty;
	}
}
