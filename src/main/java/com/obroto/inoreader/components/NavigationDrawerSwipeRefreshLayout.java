/*
 * A SwipeRefreshLayout that locks an attached DrawerLayout open and stops it from intercepting
 * touches while a finger moves, then unlocks it on every other touch action. With no drawer
 * attached, it behaves as a plain SwipeRefreshLayout.
 */
package com.obroto.inoreader.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NavigationDrawerSwipeRefreshLayout extends SwipeRefreshLayout {
	  /**
	   * This is assigned from outside after construction; while it is null, onTouchEvent only
	   * forwards to SwipeRefreshLayout.
	   */
	  public DrawerLayout drawerLayout;

	    public NavigationDrawerSwipeRefreshLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	  

	    @Override
	    public final boolean onTouchEvent(MotionEvent ev) {
	        if (drawerLayout != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
	        	drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
	            drawerLayout.requestDisallowInterceptTouchEvent(true);
	        }
	        else if (drawerLayout != null) {
	        	drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	            drawerLayout.requestDisallowInterceptTouchEvent(false);
	        }
	        return super.onTouchEvent(ev);
	    }
}
