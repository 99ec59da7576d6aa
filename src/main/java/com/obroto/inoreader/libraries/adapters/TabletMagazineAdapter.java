/*
 * Builds the magazine-style tiles for a tablet article list from a vector of feed articles.
 * getView first checks the article's visual marker for a placeholder row; otherwise it picks a
 * layout from TabletActivity.isContent and the tile height setting, then fills in the title,
 * source line, relative date, preview image, read/unread colours, star and link button. The row
 * whose position equals BootstrapActivity.dataManager.article_idx is highlighted, and in the
 * content layout it may also be marked read. Much of the behaviour depends on static state kept
 * elsewhere: InoReaderApp.settings, the data manager, and flags on TabletActivity,
 * TabletContentActivity and FirstScreen.
 */
package com.obroto.inoreader.libraries.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.RoundedCornerImageView;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.tablet.TabletActivity;
import com.obroto.inoreader.tablet.TabletContentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TabletMagazineAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The caller's vector is kept as given, not copied, so items the caller adds or removes show
	 * up the next time the list asks for its count or views.
	 */
	private final Vector<InoFeedArticle> data;
	private LayoutInflater inflater = null;
	/**
	 * Built once per adapter from the application context and used by every tile to load its
	 * preview image.
	 */
	public ImageLoader imageLoader; 

	/**
	 * These fields are overwritten on every getView call and hold the views of the most
	 * recently bound row.
	 */
	public RelativeLayout list_item; 
	public RelativeLayout rlStar; 
	public TextView text;
	public ImageView image_star; 
	/**
	 * Static, so every adapter instance shares it; each bound tile overwrites it with that tile's
	 * article title.
	 */
	public static String title; 
	
	
	public TabletMagazineAdapter(Activity a, Vector<InoFeedArticle> items) {
		activity = a;

		data = items;
		
		// The inflater comes from the activity, so inflated tiles take the activity's theme.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
				
	}
	
	@Override
	public boolean isEnabled(int position) {
		// While articles are loading, no row can be tapped.
		if (BootstrapActivity.dataManager.mArticlesLoading) return false; 
		
		// Placeholder rows carry a negative visual value and are never clickable.
		if (data.get(position).visual < 0) 
		{	return false;
		}
		return super.isEnabled(position);
	}	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the article, so callers look the article
		// up in the data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		
		// A new view is inflated on every call; convertView is never reused.
		View vi = null;
		
		// Placeholder rows: loading, no articles, no connection
		if (data.get(position).visual == -101)
		{
			vi = inflater.inflate(R.layout.item_article_load, null);
			TextView text = (TextView) vi.findViewById(R.id.load);
			text.setTextColor(InoReaderApp.text_unread); 

			// When a placeholder is the first row, it is stretched to the list's height so it
			// fills the empty list.
			if (position == 0) vi.setMinimumHeight(parent.getHeight());

		}
		
		else if (data.get(position).visual == -102) 
		{
			vi = inflater.inflate(R.layout.item_no_articles, null);
			if (position == 0) vi.setMinimumHeight(parent.getHeight());
		}
		
		else if (data.get(position).visual == -103) 
		{
			vi = inflater.inflate(R.layout.item_no_connection, null);
			if (position == 0) vi.setMinimumHeight(parent.getHeight());
		}
		
		else
		{
			// When TabletActivity.isContent is set, the tab_cont layouts are used; the tile height
			// setting picks compact (0), normal (1) or tall (2).
			if (!TabletActivity.isContent)
			{
				if (InoReaderApp.settings.GetTileHeightSize() == 0) 
				{				
					vi = inflater.inflate(R.layout.tablet_magazine_compact, null);			
				}
				else 	if (InoReaderApp.settings.GetTileHeightSize() == 1) 
				{				
					vi = inflater.inflate(R.layout.tablet_magazine_normal, null);			
				}
				else 	if (InoReaderApp.settings.GetTileHeightSize() == 2) 
				{				
					vi = inflater.inflate(R.layout.tablet_magazine_tall, null);			
				}
			}
			else
			{
				if (InoReaderApp.settings.GetTileHeightSize() == 0) 
				{				
					vi = inflater.inflate(R.layout.tab_cont_magazine_comact, null);			
				}
				else 	if (InoReaderApp.settings.GetTileHeightSize() == 1) 
				{				
					vi = inflater.inflate(R.layout.tab_cont_magazine_normal, null);			
				}
				else 	if (InoReaderApp.settings.GetTileHeightSize() == 2) 
				{				
					vi = inflater.inflate(R.layout.tab_cont_magazine_tall, null);			
				}
				
			}
			

			title = data.get(position).title;

			String addFeed; 
			
			// With show_feed_title on, the author is left out. Otherwise an author A and feed F
			// give "by A / via F", and an empty author gives just "via F".
			if (BootstrapActivity.dataManager.show_feed_title)
			{
				addFeed = "via " + data.get(position).origin_title ; 
			}
			else
			{
				if (data.get(position).author.length() > 0) addFeed = "by " + data.get(position).author + " / via " + data.get(position).origin_title; 
				else addFeed = "via " + data.get(position).origin_title ; 
			}
			

			
			
			RoundedCornerImageView img_preview = ((RoundedCornerImageView) vi.findViewById(R.id.photo_preview));

			imageLoader.DisplayArticleImage(data.get(position), img_preview);
			
			TextView mFeed = (TextView) vi.findViewById(R.id.title_txt);  
			list_item = (RelativeLayout) vi.findViewById(R.id.front);

			if (!TabletActivity.isContent)
			{
				list_item.setBackgroundColor(InoReaderApp.background_color);
				
			}
			else
			{
				
				if (InoReaderApp.settings.GetThemeDark())
				{
					if (InoReaderApp.settings.GetHomogeneousBg()) 
					{
						// Orientation 1 is Configuration.ORIENTATION_PORTRAIT; each theme and
						// background mode has a separate portrait and landscape drawable.
						if(activity.getResources().getConfiguration().orientation==1) 
							list_item.setBackgroundResource(R.drawable.list_portrait_black);					
						else 
							list_item.setBackgroundResource(R.drawable.list_backg);
					}
					else
					{
						if(activity.getResources().getConfiguration().orientation==1) 
							list_item.setBackgroundResource(R.drawable.list_portrait_dark);					
						else 
							list_item.setBackgroundResource(R.drawable.list_backg_dark);
					}
						
				}
				else
				{
					if (InoReaderApp.settings.GetHomogeneousBg()) 
					{
						if(activity.getResources().getConfiguration().orientation==1) 
							list_item.setBackgroundResource(R.drawable.list_portrait);		
						else 
							list_item.setBackgroundResource(R.drawable.list_backg_white);
					}
					else
					{
						if(activity.getResources().getConfiguration().orientation==1) 
							list_item.setBackgroundResource(R.drawable.list_portrait_light);		
						else 
							list_item.setBackgroundResource(R.drawable.list_backg_light);
					}
				}
				
			}
				
			// Setting 0 labels the swipe-back area "more". Any other value labels it with the
			// opposite of the article's read state: unread articles offer "read", read ones offer
			// "unread".
			if (InoReaderApp.settings.GetLeftSwipeFunc() == 0) 
			{
				TextView textView_back = (TextView) vi.findViewById(R.id.more_txt);
				textView_back.setText(R.string.context_menu_label_more); 
				
			}
			else
			{
				if (data.get(position).category_readed == 0)
				{				
					TextView textView_back = (TextView) vi.findViewById(R.id.more_txt);
					textView_back.setText(R.string.swipe_back_read); 
				}
				else
				{									
					TextView textView_back = (TextView) vi.findViewById(R.id.more_txt);
					textView_back.setText(R.string.swipe_back_unread); 
				}
				
			}


			rlStar = (RelativeLayout) vi.findViewById(R.id.rl_star_lg);
			image_star = (ImageView) vi.findViewById(R.id.image_star_lg);
		
			TextView text_date = (TextView) vi.findViewById(R.id.date);
			
			ImageView image_web = (ImageView) vi.findViewById(R.id.image_web);								
			// The link icon gets its image and click handler only when the setting is on.
			if (InoReaderApp.settings.show_link_button)
			{
				image_web.setImageResource(R.drawable.ic_action_link);
			
		
				image_web.setOnClickListener(new View.OnClickListener() { 
				
					public void onClick(View v)
					{
						try
						{
							// The canonical link is read from data when the icon is clicked, not
							// when the tile is bound.
							String text = data.get(position).canonical;
							Html.fromHtml(Html.fromHtml(text).toString());
							// The text is unescaped twice, so an entity escaped twice, such as
							// &amp;amp;, ends up as a plain character before it is parsed as a
							// URI.
							SpannableString new_url = new SpannableString(Html.fromHtml(Html.fromHtml(text).toString()));
							Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(  String.valueOf(new_url))   );				
							activity.startActivity(i);
							
						}
						catch (Exception e)
						{
							// Any failure while unescaping, parsing or starting the viewer is
							// logged, and no activity is started.
							Log.e("LOG_INOREADER", "TabletArticleAdapter rlWeb onClick exception: " + e.toString());
						}
					}

				});
			}
			
			
			
			
			
			
			
			text = (TextView) vi.findViewById(R.id.content_txt);

			// Read and unread colours are told apart only for a subscribed, non-anonymous user;
			// everyone else always sees the unread colour.
			if (InoReaderApp.isSubscribed && !FirstScreen.anonimDiscover)
			{
				if (data.get(position).category_readed != 0)
				{
					text.setTextColor(InoReaderApp.text_read); 
					text_date.setTextColor(InoReaderApp.text_read);
					mFeed.setTextColor(InoReaderApp.text_read);
					image_web.setColorFilter(InoReaderApp.text_read);
				}
				else
				{
					text.setTextColor(InoReaderApp.text_unread); 
					text_date.setTextColor(InoReaderApp.text_unread);
					mFeed.setTextColor(InoReaderApp.text_unread);
					image_web.setColorFilter(InoReaderApp.text_unread);
				}
			}
			else
			{
				text.setTextColor(InoReaderApp.text_unread); 
				text_date.setTextColor(InoReaderApp.text_unread);
				mFeed.setTextColor(InoReaderApp.text_unread);
				image_web.setColorFilter(InoReaderApp.text_unread);

			}					

			mFeed.setText(addFeed);	
			
										
			text_date.setText(getTime(position));			
			
			// Only the exact value "rtl" right-aligns the title; any other direction is
			// left-aligned.
			if (data.get(position).direction.equals("rtl"))
			{
				text.setGravity(Gravity.RIGHT);
			}
			else
			{
				text.setGravity(Gravity.LEFT);
			}
			
			text.setText(title);								
			
										
			if (data.get(position).category_fav != 0) 
			{
				// The star is hidden with INVISIBLE rather than GONE, so it keeps its space and
				// the tile layout does not shift.
				image_star.setVisibility(View.VISIBLE);
				image_star.setImageResource(R.drawable.ic_action_start_ios);
			}
			else
			{
				image_star.setVisibility(View.INVISIBLE);
			}
												

			// ind and indicator are fields, so they keep the views of the last tile bound.
			ind = vi.findViewById(R.id.image_arrow);
	
			
			if (TabletActivity.isContent)
			{
				indicator = (ImageView) ind;  
				indicator.setImageResource(R.drawable.arrow_left_white);									
				indicator.setVisibility(View.INVISIBLE);
			}
				

			

			if (!FirstScreen.anonimDiscover && InoReaderApp.isSubscribed)
			{
				// Only the row at the data manager's current article index is highlighted.
				if (position == BootstrapActivity.dataManager.article_idx)
				{
					if (TabletActivity.isContent)
					{
						if (TabletContentActivity.manualRefresh)
						{
							// On a manual refresh with the first article selected, the article is
							// marked read at once and the tile is recoloured now rather than on
							// the next bind.
							if (BootstrapActivity.dataManager.article_idx == 0)
							{
								TabletContentActivity.MarkArticleAsRead();
									
								text.setTextColor(InoReaderApp.text_read); 
								text_date.setTextColor(InoReaderApp.text_read);
								mFeed.setTextColor(InoReaderApp.text_read);
								image_web.setColorFilter(InoReaderApp.text_read);
							}
						}						
						
						if (InoReaderApp.settings.GetThemeDark())
						{
							if (InoReaderApp.settings.GetHomogeneousBg())
								setColor(list_item,activity.getResources().getDrawable(R.drawable.select_high));
							else 
								setColor(list_item,activity.getResources().getDrawable(R.drawable.select_dark));								
						}
						else
						{
							if (InoReaderApp.settings.GetHomogeneousBg())
								setColor(list_item,activity.getResources().getDrawable(R.drawable.select_light));
							else 
								setColor(list_item,activity.getResources().getDrawable(R.drawable.select_aqua));
						
						}
						
						// indicator was assigned from ind in the isContent branch above, which
						// this block also requires.
						if (ind != null)
						{

							indicator.setVisibility(View.VISIBLE);
							if (!InoReaderApp.settings.GetThemeDark())
							{
								if (InoReaderApp.settings.GetHomogeneousBg()) indicator.setImageResource(R.drawable.arrow_left_white);
								else
									indicator.setImageResource(R.drawable.arrow_left_aqua);
									
							}
							else
							{
								if (InoReaderApp.settings.GetHomogeneousBg()) indicator.setImageResource(R.drawable.arrow_left_black);
								else indicator.setImageResource(R.drawable.arrow_left_dark);
							}								
						}
							
						
					}
					
					
					else
					{
						// In the list layout, the selected row gets the plain highlight colour
						// unless TabletActivity.markClick is set.
						if (!TabletActivity.markClick) list_item.setBackgroundColor(InoReaderApp.highlight); 
					}
					
			
				}
			}
						
		}
		return vi;
	}
	
	private void setColor(View view, Drawable draw)
	{
		// setBackground exists only from API 16; earlier versions need the older
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) 
			{
				view.setBackgroundDrawable(draw);
			}
			else
			{	
				view.setBackground(draw);
			}		
	}

	View ind;
	ImageView indicator;
 
	/**
	 * Formats the article's age in minutes. For example, 90 minutes gives "1h", 3000 gives "2d"
	 * and 20000 gives "2w"; anything under 2 minutes, including a timestamp in the future, gives
	 * "now". The timestamp is read from the data manager's mListInoArticles at the same position,
	 * so that list must line up with this adapter's data.
	 */
	String getTime(int position)
	{
		String result_time = ""; 
		
		double article_timestamp = Double.parseDouble( String.valueOf(BootstrapActivity.dataManager.mListInoArticles.get(position).crawlTimeMsec) );
		
		double current_time = System.currentTimeMillis();
		
		// Both times are cast back to long before subtracting, and the integer division by 60000
		// truncates to whole minutes.
		long result = ((long)current_time - (long)article_timestamp)/60000;
		
		if (result < 2) 
		{
			result_time = "now"; 
		}
		else if (result < 60)
		{
			result_time = result + "m"; 
		}
		else if (result >= 60 && result < 1440)
		{
			result_time = result/60 + "h"; 
		}
		else if (result >= 1440 && result < 10080)
		{
			result_time = result/1440 + "d"; 
		}
		else if (result >= 10080 && result < 50400)
		{
			// Adding 0.33 before rounding moves the week boundaries earlier. For example, 20000
			// minutes is 1.98 weeks, which becomes 2.31 and rounds to 2; 5000 minutes is not
			// reached here because of the day branch.
			result_time = Math.round(( result /10080.0f + 0.33 )) + "w";			
		}
		else if (result >= 50400 )
		{
			// From 50400 minutes, which is 35 days, the month and year are shown instead, in the
			// device's default locale.
			Date resultdate = new Date( ((long)article_timestamp));
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
			String date = dateFormat.format(resultdate);
			
			result_time = date; 
		}
		
												
		return result_time; 
	}
	
	
	/**
	 * Returns true only when there is an active network and it reports connected or connecting; no
	 * active network gives false.
	 */
	boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean ret;
		
		if (cm.getActiveNetworkInfo() != null) ret=true;
		else ret=false;  // not connected to the internet
		
		if ((ret == true)
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting()) ret=true;
		else ret=false;  // not connected to the internet
	    return ret;
	}

	

}
