package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.libraries.ImageLoader;

import java.util.Vector;

public class MainAdapter extends BaseAdapter {

    public ImageLoader imageLoader;
    private float screenDensity = 0;
    private Activity activity;
    private static LayoutInflater inflater = null;
    private Vector<InoTagSubscription> data;

    public MainAdapter(Activity a, Vector<InoTagSubscription> d) {
        activity = a;
        screenDensity = activity.getResources().getDisplayMetrics().density;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public boolean isEnabled(int position) {
        //permit to click only loaded element
        return data.get(position).visual >= -1000;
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
        View vi = null;

        if (data.get(position).visual == 1212)
        {
            vi = inflater.inflate(R.layout.welcome, null);
            vi.setEnabled(false);
            vi.setOnClickListener(null);

            vi.findViewById(R.id.welcome_screen).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

            ((TextView) vi.findViewById(R.id.start_txt)).setTextColor(InoReaderApp.text_unread);
            ((TextView) vi.findViewById(R.id.find_txt)).setTextColor(InoReaderApp.text_unread);
            ((TextView) vi.findViewById(R.id.welcome_txt)).setTextColor(InoReaderApp.text_unread);

            ((ImageView) vi.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_start);
            ((ImageView) vi.findViewById(R.id.arrow)).setColorFilter(InoReaderApp.text_unread);

            // arrow margin is kept on Kindle
            if (!InoReaderApp.isKindleFire() && ((Build.VERSION.SDK_INT <= 10) || ((Build.VERSION.SDK_INT >= 14) && (ViewConfiguration.get(activity).hasPermanentMenuKey()))))
            {
                LinearLayout ll_start_arrow = (LinearLayout) vi.findViewById(R.id.ll_start_arrow);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_start_arrow.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                ll_start_arrow.setLayoutParams(lp);
            }

            //for loading article be positon on top of listview (not bottom)

            if (position == 0) {
                vi.setMinimumHeight(parent.getHeight());
            }
        }
        else {

            if (data.get(position).visual < 0 && data.get(position).visual > -1000) {
                vi = inflater.inflate(R.layout.folder_normal, null);
            }
            else if (data.get(position).visual == -1001)
            {
                vi = inflater.inflate(R.layout.subscriptions, null);
                vi.setBackgroundColor(InoReaderApp.lines);

                if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
                    vi.setBackgroundColor(InoReaderApp.highlight);

                if (InoReaderApp.settings.GetTileHeightSize()==0) { vi.setMinimumHeight((int) (26 * screenDensity)); }
                else if (InoReaderApp.settings.GetTileHeightSize()==1) {vi.setMinimumHeight((int) (28 * screenDensity)); }
                else if (InoReaderApp.settings.GetTileHeightSize()==2) {vi.setMinimumHeight((int) (30 * screenDensity)); }

                ((TextView) vi.findViewById(R.id.text)).setTextColor(InoReaderApp.unseen_text);

                return vi;
            }
            else if (data.get(position).id.contains("/label/")) {
                vi = inflater.inflate(R.layout.folder_normal, null);
            }
            else {
                vi = inflater.inflate(R.layout.item_normal, null);
            }

            ImageView image = (ImageView) vi.findViewById(R.id.image);
            TextView text = (TextView) vi.findViewById(R.id.text);
            TextView textCount = (TextView) vi.findViewById(R.id.textCount);

            if (InoReaderApp.settings.GetTileHeightSize()==0) { vi.setMinimumHeight((int) (44 * screenDensity)); }
            else if (InoReaderApp.settings.GetTileHeightSize()==1) {vi.setMinimumHeight((int) (52 * screenDensity)); }
            else if (InoReaderApp.settings.GetTileHeightSize()==2) {vi.setMinimumHeight((int) (58 * screenDensity)); }

            RelativeLayout list_item = (RelativeLayout) vi.findViewById(R.id.front);
            list_item.setBackgroundColor(InoReaderApp.background_color);

           imageLoader.DisplayImage(data.get(position), image);

            SpannableString spanString = new SpannableString(data.get(position).title);

            if (data.get(position).unread_cnt == 0)
                textCount.setText("");
            else if (!isOnline())
                textCount.setText("-");
            else {
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);

                textCount.setText(InoReaderApp.settings.GetHideUnreadCounts()?  "" : (data.get(position).unread_cnt >= InoReaderApp.max_unread_count?  Integer.toString(InoReaderApp.max_unread_count)+"+" : Integer.toString(data.get(position).unread_cnt)));
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            }

            if (data.get(position).unread_cnt == 0)
            {
                text.setTextColor(InoReaderApp.unseen_text);
                text.setTypeface(null, Typeface.NORMAL);
            }

            if (data.get(position).unseen_cnt == 0) {
                text.setTextColor(InoReaderApp.unseen_text);
                textCount.setTextColor(InoReaderApp.unseen_text);
                text.setTypeface(null, Typeface.NORMAL);
            }
            else  {
                text.setTextColor(InoReaderApp.text_unread);
                text.setTypeface(null, Typeface.BOLD);
                textCount.setTextColor(InoReaderApp.unseen_counts);
            }

            text.setText(spanString);
        }

        return vi;
    }

    boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean ret = (cm.getActiveNetworkInfo() != null);

        if (ret)
        {
            ret = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }

        return ret;
    }
}
