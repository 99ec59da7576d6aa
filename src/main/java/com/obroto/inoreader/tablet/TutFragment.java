/*
 * Inflates a welcome layout, tints its text, shows its loading spinner and publishes the root
 * view, text and spinner in static fields so other code can update them. onDestroyView clears
 * those fields only when they still belong to this instance's view.
 */
package com.obroto.inoreader.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public class TutFragment extends Fragment{
	
	static View rootView;
	static TextView tut_text;
	static ProgressBar tut_load;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
    	rootView = inflater.inflate(R.layout.feed_chose, container, false);
        ((TextView) rootView.findViewById(R.id.welcome_text)).setTextColor(InoReaderApp.text_unread);
        
        tut_load = (ProgressBar)rootView.findViewById(R.id.tut_load);
        tut_load.setVisibility(View.VISIBLE);
        
        tut_text = (TextView) rootView.findViewById(R.id.welcome_text);
        rootView.setOnClickListener(null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A newer instance may already have replaced the statics, and in that case its references
        // are left intact.
        if (rootView == getView()) {
            rootView = null;
            tut_text = null;
            tut_load = null;
        }
        super.onDestroyView();
    }
}
