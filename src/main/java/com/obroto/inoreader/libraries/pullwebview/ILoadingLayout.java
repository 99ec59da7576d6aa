package com.obroto.inoreader.libraries.pullwebview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines a Loading Layout.
 */
public interface ILoadingLayout {

	/**
	 * Implementations should set the Label to display when the user needs to
	 * Pull to Refresh
	 * 
	 * @param pullLabel - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Implementations should set the Label to display when the user is
	 * currently refreshing
	 * 
	 * @param refreshingLabel - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Implementations should set the Label to display when the user can let go
	 * to Refresh
	 * 
	 * @param releaseLabel - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Sets the drawable to display on pull.
	 * <p/>
	 * Implementations may choose to ignore this call if they do not implement a drawable.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Implementations should set their 'Last Updated' to the label provided.
	 * <p/>
	 * Implementations may choose to ignore this call if they do not display a
	 * Last Updated value, or do not support doing so.
	 * 
	 * @param label - CharSequence to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Implementations should set a Typeface that they use.
	 * 
	 * @param typeface - Typeface to use
	 */
	public void setTextTypeface(Typeface typeface);

}
