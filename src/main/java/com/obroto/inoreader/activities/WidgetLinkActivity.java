/*
 * Opens a link handed over by a widget: on a fresh create it marks the article read through
 * ReaderUtils.editTag when the article id is positive and the app state holds an email, then opens
 * the url with ExternalLinks, and in every case finishes.
 */
package com.obroto.inoreader.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

import unnamed.ExternalLinks;
import unnamed.NameValuePair;
import unnamed.ReaderUtils;

public class WidgetLinkActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String link = getIntent().getStringExtra("url");
            long artId = getIntent().getLongExtra("article_id", 0L);
            // Mark the opened article as read
            if (artId > 0 && InoReaderApp.appState != null && InoReaderApp.appState.hasEmail()) {
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("a", "user/-/state/com.google/read"));
                params.add(new NameValuePair("i", Long.toString(artId)));
                ReaderUtils.editTag(-1, null, params);
            }
            ExternalLinks.openLink(this, link);
        }
        finish();
    }
}
