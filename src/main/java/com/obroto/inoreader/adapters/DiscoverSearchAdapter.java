/*
 * Renders discover-search results from a vector of CategoriesChild. Entries with visual -101
 * become header rows. All other entries become suggestion rows, whose content and click action
 * depend on activity.tabIndex. On the popular tab, tapping a row stores the choice in dataManager
 * fields and opens DiveInArticlesActivity. On the browse tab, it opens bigImageUrl in an external
 * browser, Chrome Custom Tabs or the internal WebView, according to the browser setting. The plus
 * icon reports the row position to OnImagePlusListener, and every data refresh also asks the
 * activity to redraw its header.
 */
package com.obroto.inoreader.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.Vector;

public class DiscoverSearchAdapter extends BaseAdapter {

	private DiscoverSearchActivity activity;
	private Vector<CategoriesChild> data;
	private LayoutInflater inflater=null;

    /**
     * These fields hold only the row being built: getView fills them inside the try block and
     * reads them again in the tabIndex switch below, so both steps must run in the same call.
     */
    LinearLayout imgFrame;
    RoundedImageView image;
    TextView text;
    TextView subText;
    ImageView imgAdd;

    /**
     * When no listener is supplied, taps on the plus icon are ignored.
     */
    private OnImagePlusListener listener = null;
    public interface OnImagePlusListener {
		void onItemImagePlusClick(int position);
	}

	public DiscoverSearchAdapter(DiscoverSearchActivity activity, Vector<CategoriesChild> data, OnImagePlusListener learViewListener) {
        this.activity = activity;
        this.data = data;
        listener = learViewListener;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public boolean isEnabled(int position)
	{
		return true;
	}
	
	@Override
	public View getView(final int position, View vi, ViewGroup viewgroup) {
        try
        {
            // The visual code decides which layout to use; header rows return early and skip the
            // tab-specific pass below.
            switch(data.get(position).visual)
            {
                case -101: // category header row
                    vi = inflater.inflate(R.layout.adapter_category_header, null);
                    TextView header = (TextView) vi.findViewById(R.id.adapterConsecutiveTxt); // title

                    // A header in the first position is stretched to the list's current height;
                    // before layout that height may be 0, giving no minimum.
                    if (position == 0)
                        vi.setMinimumHeight(viewgroup.getHeight());

                    header.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

                    return vi;

                default:
                    vi = inflater.inflate(R.layout.adapter_sugestions_collections, null);

                    imgFrame = (LinearLayout)vi.findViewById(R.id.lytSugFrame); // image icon

                    Colors.setShape(imgFrame, Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], UIutils.dp2px(40));

                    image = (RoundedImageView) vi.findViewById(R.id.imgPopIcon); // icon
                    text = (TextView) vi.findViewById(R.id.txtSugTitle); // title
                    subText = (TextView) vi.findViewById(R.id.txtSugSubTitle); // subtitle
                    imgAdd = (ImageView) vi.findViewById(R.id.imgSugPlus);

                    text.setText(data.get(position).title);
                    text.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    subText.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

                    imgAdd.setVisibility(View.VISIBLE);

                    // The check mark appears only when the feed is subscribed and the user is
                    // logged in. Every other row gets a dimmed plus icon with a click handler, and
                    // subscribed rows get no handler at all.
                    if (data.get(position).subscribedForFeed && InoReaderApp.dataManager.isLogged()) {
                        imgAdd.setImageResource(R.drawable.ic_done_black_24dp);
                        imgAdd.setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    } else {
                        imgAdd.setImageResource(R.drawable.ic_add_black_24dp);
                        imgAdd.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        imgAdd.setAlpha((float)0.4);
                        // The position is stored in the tag so the click handler reads the row
                        // index at click time.
                        imgAdd.setTag(position);

                        imgAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onItemImagePlusClick((int) v.getTag());
                            }
                        });
                    }

                    // The row carries its own position in its tag in the same way, for the row
                    // click handler.
                    vi.setTag(position);
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();

                            if (activity.tabIndex == 0) { // popular

                                // Re-checked against the current size, because the data may have
                                // shrunk since this row was built.
                                if (position < data.size()) {

                                    // open fill with articles activity.

                                    InoReaderApp.dataManager.item_title = data.get(position).title;
                                    // The id is the feed URL prefixed with "feed/", so an xmlUrl
                                    // of "abc" becomes "feed/abc". The reset article index, empty
                                    // continuation and cleared article list make the next screen
                                    // start from an empty list.
                                    InoReaderApp.dataManager.item_id = "feed/" + data.get(position).xmlUrl;
                                    InoReaderApp.dataManager.item_url = data.get(position).xmlUrl;
                                    InoReaderApp.dataManager.article_idx = -1;
                                    InoReaderApp.dataManager.continuation = "";
                                    InoReaderApp.dataManager.mDone = true;

                                    InoReaderApp.dataManager.mListInoArticles.clear();

                                    Intent intent = new Intent(activity, DiveInArticlesActivity.class);
                                    intent.putExtra("subscription", data.get(position));
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(2130772049, 2130772051);
                                }
                            } else if (activity.tabIndex == 1) { // browse
                                if (position >= data.size())
                                    return;
                                // A Chrome choice without Custom Tabs support falls through to the
                                // internal WebView.
                                if (InoReaderApp.settings.GetUsedBrowser() == 2) { // run external browser.
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).bigImageUrl)));
                                        activity.overridePendingTransition(2130772019, 2130772018);
                                    } catch (Exception e) {
                                        // If the external browser cannot be started, the error is
                                        // logged and nothing opens.
                                        Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
                                    }
                                } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) { // run chrome browser.
                                    InoReaderApp.dataManager.showCustomChromeTabs(data.get(position).bigImageUrl, activity);
                                } else { // run internal browser.
                                    Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("link", data.get(position).bigImageUrl);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(2130772019, 2130772018);
                                }
                            }
                        }
                    });
            }
        } catch (Exception e)
        {
            // On any exception, a fallback row stretched to the list height is returned, and the
            // tab-specific pass is skipped.
            Log.e("INOREADER", "===== DiscoverSearchAdapter getView exception: " + e.toString());
            vi = inflater.inflate(2131427516, null);
            vi.setMinimumHeight(viewgroup.getHeight());

            return vi;
        }

        // The second pass depends on the tab. Popular rows are 72dp high, load the icon and show
        // the abbreviated subscriber count followed by " followers". Browse rows are 60dp high,
        // hide the icon frame and plus, and show the description. Any other tab is 72dp high with
        // the icon and the description.
        switch (activity.tabIndex) {
            case 0: // popular
                vi.setMinimumHeight(UIutils.dp2px(72));

                InoReaderApp.dataManager.imageLoader.DisplayCategoriesChild(data.get(position), image);

                subText.setText(UIutils.getIntAbbreviated(data.get(position).subscribers) + " followers");
                break;
            case 1: // browse
                vi.setMinimumHeight(UIutils.dp2px(60));

                imgFrame.setVisibility(View.GONE);
                imgAdd.setVisibility(View.GONE);

                subText.setText(data.get(position).description);
                break;
            default:
                vi.setMinimumHeight(UIutils.dp2px(72));

                InoReaderApp.dataManager.imageLoader.DisplayCategoriesChild(data.get(position), image);

                subText.setText(data.get(position).description);
                break;
        }

        return vi;
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // After the normal refresh, the activity's header view is updated, so every data change
        // also refreshes the header.
        activity.updateHeaderView();
    }
}
