/*
 * Callback run once the footer has scrolled in and loading more begins.
 */
package com.obroto.inoreader.swipetoloadlayout;
public interface OnLoadMoreListener { void onLoadMore(); }
