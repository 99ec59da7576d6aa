/*
 * Backs a swipeable article list. It maps row positions to view types and swipe layouts, and
 * formats crawl times as short relative labels. notifyDataSetChanged is the central refresh. It
 * reloads font sizes, view mode, read alpha and the bold flag from global app state, then
 * recomputes dataSize, either by packing articles into card rows or by rebuilding mapCards when
 * grouping is on. getCount, getItemViewType and isEnabled read dataSize and data, so they reflect
 * the last refresh. initMaxLegth depends on activity and the display sizes being set first.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipelist.BaseSwipeAdapter;
import com.obroto.inoreader.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

public class ArticlesAdapter extends BaseSwipeAdapter
{	
	/**
	 * One card row: offset is the index in data of its first article, count is how many articles
	 * the row holds.
	 */
	public class PositionPair { 
		public int offset;
		public int count;
		
		PositionPair(int _offset,int _count) {offset = _offset; count = _count;} 
	}
	
	private Activity activity;
	float readAlpha;
	public int contentSize;
	public int titleSize;
	public int nickSize;
	public int dateSize;
	public int maxLines;
	int dataSize;
	int displayWidth, displayHeight;
	private final Vector<InoFeedArticle> data;
	boolean isLogged = false, isArtPop=false, boldTexts=false;
	public int viewType;
	public int cardsPerRow;

	/**
	 * Maps row index to its PositionPair. It is filled only by notifyDataSetChanged, and only when
	 * the map is non-null.
	 */
	LinkedHashMap<Integer,PositionPair> mapCards;
	
	@Override
	public int getViewTypeCount() {
	    // Covers types 0 to 6, the range getItemViewType returns.
	    return 7; 
	}

    @Override
    public int getItemViewType(int position) {
    	// A trailing entry with negative visual, an out-of-range position, empty data or any
    	// exception all give type 0. Card mode gives 4, 5 or 6 by cards per row. Visual 1001 or
    	// 1002 gives 3. Otherwise viewType 0 gives 1 and any other mode gives 2.
    	try {
    		if ( position < 0 || position >= dataSize || data.isEmpty() )
    			return 0; 
    		else if ( position == dataSize - 1 && data.lastElement().visual < 0 )
    			return 0;
            else if (viewType == 2) {
	    		    if (cardsPerRow >= 3)
	    			  return 6;
	    		    else if (cardsPerRow == 2)
	    			  return 5;
	    		    else 
	    			  return 4;
	    	  }
    		else if ( data.get(position).visual == 1001 || data.get(position).visual == 1002 )
    			return 3;
    	  	else
    	  		return viewType == 0 ? 1 : 2; 
    	} catch (Exception e) {
		    return 0;
	  	}
    	
    }

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Only list modes 0 and 1 have a swipe layout; other modes, such as card mode 2, get 0.
		switch (viewType) {
		case 0:
			return R.id.swipe1;

		case 1:
			return R.id.swipe2;

		default:
			return 0;
		}
	}
	
	@SuppressWarnings("deprecation")
	PaintDrawable getGradient()
	{
		// The shader is rebuilt on every resize, so the gradient always spans the full drawable
		// height.
		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
	        @Override
	        public Shader resize(int width, int height) {
	        	int[] colors;
	        	float[] position;
	        	
        		colors =  new int[] {
	        	        	Colors.rgba(16, 14, 26, 0.5f),
	        	            Colors.rgba(16, 14, 26, 0.31f),
	        	            Colors.rgba(16, 14, 26, 0.23f),
	        	            Colors.rgba(16, 14, 26, 0.15f),
	        	            Colors.rgba(16, 14, 26, 0.12f),
	        	            Colors.rgba(16, 14, 26, 0.12f),
	        	            Colors.rgba(16, 14, 26, 0.23f),
	        	            Colors.rgba(16, 14, 26, 0.6f),
	        	            Colors.rgba(16, 14, 26, 0.8f) };
	        	// These nine stops pair one-to-one with the nine colors: light through the middle
	        	// and darkest at the bottom.
	        	position = new float[] {0, 0.06f, 0.13f, 0.21f, 0.28f, 0.43f, 0.59f, 0.83f, 1f};
	        	
	        	// Any non-default theme replaces the top two stops with denser black.
	        	if (Colors.currentTheme != 0) {
	        		colors[0] = Colors.rgba(0, 0, 0, 0.9f);
	        		colors[1] = Colors.rgba(0, 0, 0, 0.5f);
	        	}
	        	
	            LinearGradient lg = new LinearGradient(0, 0, 0, height,
	            	                colors,
	            	                position,
	            	                Shader.TileMode.REPEAT);
	            return lg;
	        }
	    };
		PaintDrawable p = new PaintDrawable();
		p.setShape(new RectShape());
		p.setShaderFactory(sf);
		return p;
	}
	
	@Override
	public Object getItem(int position)
	{
	     // Always returns null, so callers must read articles from data directly.
	     return null;
	}

	@Override
	public long getItemId(int position)
	{
	   return position;
	}
	
	String getTime(int pos)
	{
		// Reads the global article list rather than data; a position past its end yields an empty
		// label.
		if (pos >= InoReaderApp.dataManager.mListInoArticles.size()) {
			return "";
		}
		
		// The crawl time is parsed from its string form, so a non-numeric value throws
		// NumberFormatException.
		double crawl = Double.parseDouble(String.valueOf(InoReaderApp.dataManager.mListInoArticles.get(pos).crawlTimeMsec));

	    long now = (long) (double) System.currentTimeMillis();
	    long crawlTime = (long) crawl;
	    // total minutes elapsed since the article was crawled
	    long minutes = (now - crawlTime) / 60000L;

	    // A future crawl time gives negative minutes and "now". Examples: 90 minutes gives 1h, and
	    // 3000 minutes gives 2d. 30240 minutes is 3.0 weeks; adding 0.33 and rounding gives 3w,
	    // while 4.2 weeks gives 5w. From 50400 minutes (five weeks) on, the label is month and
	    // year.
	    if (minutes < 2)
	    	 return "now";
	    if (minutes < 60)
	    	 return minutes + "m";
	    else if (minutes >= 60 && minutes < 24*60)
	    	 return minutes / 60 + "h";
	    else if (minutes >= 24*60 && minutes < 24*60*7)
	    	 return minutes / (24*60) + "d";
	    else if (minutes >= 24*60*7 && minutes < 24*60*7*5)
	    	 return Math.round(minutes / 10080.0f + 0.33) + "w";
	    else if (minutes >= 24*60*7*5) {
            Date date = new Date(crawlTime);
            SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
            return formatter.format(date);
	    }
	    
	    return "";
	}

	void initMaxLegth()
	{
		// Measures the pixel width of "i" at 12sp. Example: a 1080 px display with 6 px per "i"
		// gives 1080 / 6 * 3 = 540, using integer division. A zero width falls back to 1000.
		TextView tv = new TextView(activity);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		Rect bounds = new Rect();
		Paint textPaint = tv.getPaint();
		textPaint.getTextBounds("i", 0, 1, bounds);
		int height = bounds.height();
		int width = bounds.width();
		if ( width > 0 ) {
			MAX_SMALL_LENTGTH_PORTRAIT = displayWidth / width * 3;
			MAX_SMALL_LENTGTH_LANSCAPE = displayHeight / width * 3;
		} else {
			MAX_SMALL_LENTGTH_PORTRAIT = 1000;
			MAX_SMALL_LENTGTH_LANSCAPE = 1000;
		}
		// Picks the portrait limit only when the current orientation is portrait; every other
		// orientation gets the limit based on displayHeight.
		MAX_SMALL_LENTGTH = (InoReaderApp.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ?
				MAX_SMALL_LENTGTH_PORTRAIT : MAX_SMALL_LENTGTH_LANSCAPE;
		Log.i("INOREADER", " ===== MAX_SMALL_LENTGTH = " + MAX_SMALL_LENTGTH);
	}

	/**
	 * Length limits filled by initMaxLegth; they stay 0 until it runs.
	 */
	int MAX_SMALL_LENTGTH;
	int MAX_SMALL_LENTGTH_PORTRAIT, MAX_SMALL_LENTGTH_LANSCAPE;
	
	@Override
	public boolean isEnabled(int position) {
		try {
			// Rows are disabled while articles load or in card mode. Otherwise an entry is enabled
			// when its visual is non-negative, and index errors give false.
			if (InoReaderApp.dataManager.mArticlesLoading || viewType == 2) return false;
			return data.get(position).visual >= 0;
		} catch (Exception e){
			return false;
		}
	}

	void initFontSizes()
	{
		// Sizes depend on the large-font setting, card mode and tablet. Only phones without large
		// fonts get four lines.
		if ( InoReaderApp.settings.GetLargeFonts() ) {
			if ( viewType == 2 ) {
				if ( InoReaderApp.isTablet ) {
					titleSize 	= 22;
					nickSize 	= 18;
					contentSize = 18;
					dateSize 	= 14;
					maxLines 	= 3;
				} else {
					titleSize 	= 18;
					nickSize 	= 16;
					contentSize = 16;
					dateSize 	= 14;
					maxLines 	= 3;
				}					
			} else {
				if ( InoReaderApp.isTablet ) {
					titleSize 	= 20;
					nickSize 	= 18;
					contentSize = 18;
					dateSize 	= 14;
					maxLines 	= 3;
				} else {
					titleSize 	= 18;
					nickSize 	= 16;
					contentSize = 16;
					dateSize 	= 14;
					maxLines 	= 3;
				}					
			}
		} else {
			if ( viewType == 2 ) {
				if ( InoReaderApp.isTablet ) {
					titleSize 	= 18;
					nickSize 	= 16;
					contentSize = 16;
					dateSize 	= 12;
					maxLines 	= 3;
				} else {
					titleSize 	= 16;
					nickSize 	= 14;
					contentSize = 14;
					dateSize 	= 12;
					maxLines 	= 4;
				}
			} else {
				if ( InoReaderApp.isTablet ) {
					titleSize 	= 18;
					nickSize 	= 16;
					contentSize = 16;
					dateSize 	= 12;
					maxLines 	= 3;
				} else {
					titleSize 	= 16;
					nickSize 	= 14;
					contentSize = 14;
					dateSize 	= 12;
					maxLines 	= 4;
				}
			}
		}
	}
	
	@Override
	public int getCount()
    {
		// Returns the row count from the last refresh, which can differ from data.size() in card
		// mode.
		return dataSize;
    }
	
	@Override
	public void notifyDataSetChanged() {
		// Runs before viewType is reloaded below, so it sees the viewType from the previous
		// refresh.
		initFontSizes();
		// Search mode always forces list type 1.
		viewType = InoReaderApp.dataManager.modeSearch ? 1 : InoReaderApp.dataManager.viewType;
		readAlpha = Colors.currentTheme != 0 ? .4f : .5f;
		Log.i("BBB", "=== ArticlesAdapter notifyDataSetChanged :[" + data.size() + "][" + InoReaderApp.dataManager.mListInoArticles.size() + "][" + viewType + "][" + cardsPerRow + "]");
		// Open swipe items are closed before the row count changes underneath them.
		closeAllItems();
		dataSize = data.size();
		if ( viewType == 2 && cardsPerRow > 1 && dataSize > 1 ) {
			int i = ( data.lastElement().visual < 0 ) ? 1 : 0;
			// Packs articles into rows, keeping a trailing negative-visual entry on its own row.
			// Example: 10 entries with that trailer and 3 per row gives (10-1-1)/3+1+1 = 4 rows.
			dataSize = ( dataSize - 1 - i ) / cardsPerRow + 1 + i;
		}
		// Bold text applies to the starred, trending and saved-pages streams, or when isArtPop is
		// set without a subscription.
		boldTexts = InoReaderApp.dataManager.item_id.endsWith("state/com.google/starred") ||
								InoReaderApp.dataManager.item_id.endsWith("state/com.google/trending") ||
								InoReaderApp.dataManager.item_id.endsWith("state/com.google/saved-web-pages") ||
								(isArtPop && !InoReaderApp.isSubscribed);
		isLogged = InoReaderApp.dataManager.isLogged();
		if (mapCards != null) {
			mapCards.clear();
			if ( viewType == 2 && InoReaderApp.settings.GetArticlesGroup() != 0) {
				// group consecutive regular articles into rows of up to cardsPerRow cards
				int i = 0, key = 0;
				// Negative, 1001 and 1002 visuals each take a row of one. Runs of visual 0 fill
				// rows of up to cardsPerRow, and other visuals are skipped. Example: visuals
				// [0,0,0,0,1001] with 3 per row give (0,3), (3,1), (4,1).
				while (i < data.size()) {
					InoFeedArticle article = data.get(i);
					int next;
					int count;
					if (article.visual < 0 || article.visual == 1001 || article.visual == 1002) {
						next = i + 1;
						count = 1;
					} else {
						// With cardsPerRow at 0 or below, the packing loop would leave next equal
						// to i and never advance, so such entries are skipped.
						if (cardsPerRow <= 0 || article.visual != 0) {
							i++;
							continue;
						}
						next = i;
						count = 0;
						for (; next < data.size() && count < cardsPerRow && data.get(next).visual == 0; next++, count++) ;
					}
					mapCards.put(key, new PositionPair(i, count));
					i = next;
					key++;
				}
				// This count replaces the packed count computed above.
				dataSize = mapCards.size();
			}
	    }
		// Called last, so listeners see the final dataSize and mapCards.
		super.notifyDataSetChanged();
	}

}
