/*
 * Callback run once the header has scrolled in and refreshing begins.
 */
package com.obroto.inoreader.swipetoloadlayout;
public interface OnRefreshListener { void onRefresh(); }
