package com.obroto.inoreader.libraries.pullwebview.internal;

import android.view.View;

/**
 * Allows us to call setEmptyView() on some *AdapterViews.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view directly.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty view.
	 */
	public void setEmptyView(View emptyView);
}
