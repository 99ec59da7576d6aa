/*
 * A WebView subclass that makes the protected scroll-range computations public through
 * getVerticalScrollRange and getHorizontalScrollRange, so other classes can read the full content
 * extent. Its scroll and overscroll overrides only forward to WebView, and they are final so
 * subclasses cannot change them.
 */
package com.obroto.inoreader.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.ScrollChangedCallback;

public class BrowserWebView extends WebView {

	  public BrowserWebView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    @Override
	    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
	        super.onScrollChanged(l, t, oldl, oldt);
	    }
	    
	    
	    @Override
	    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	    {
	        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	    }
	    

	    /**
	     * A public wrapper is needed because computeVerticalScrollRange is protected in View; the
	     * value is the total scrollable content height WebView computes, not the visible height.
	     */
	    public int getVerticalScrollRange() {
	        return super.computeVerticalScrollRange();
	    }
	    
	    public int getHorizontalScrollRange() {
	        return super.computeHorizontalScrollRange();
	    }

	    public ScrollChangedCallback getOnScrollChangedCallback() {
	        return null;
	    }

	    public void setOnScrollChangedCallback(final ScrollChangedCallback onScrollChangedCallback) {
	    }

}
