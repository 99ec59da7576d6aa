package com.obroto.inoreader.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Screen-size conversions, the shared progress overlay and small text helpers. */
public class UIutils {

    /** Tag of the progress overlay added to an activity's root view (the same overlay as AppUtils2.showProgress). */
    private static final Long PROGRESS_TAG = Long.valueOf(-10001);

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        return (int) (0.5f + dp * density());
    }

    public static int DpToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int DpToPx(float dp) {
        return dp2px(dp);
    }

    public static int ToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int PxToDp(int px) {
        return (int) (0.5f + px / density());
    }

    /** Pixels the list has scrolled past its top, taking every row as tall as the first visible one. */
    public static int listViewScrollOffset(AbsListView listView) {
        View first = listView.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return -first.getTop() + listView.getFirstVisiblePosition() * first.getHeight();
    }

    /** Shows "label value" with the label bold; each part in its own size (px) and colour. */
    public static void SetSpannedText(TextView textView, String label, String value, int labelSize, int valueSize,
                                      int labelColor, int valueColor) {
        SpannableString text = new SpannableString(label + value);
        int split = label.length();
        int end = text.length();
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, split, 0);
        text.setSpan(new AbsoluteSizeSpan(labelSize), 0, split, 0);
        text.setSpan(new ForegroundColorSpan(labelColor), 0, split, 0);
        if (end > split) {
            text.setSpan(new AbsoluteSizeSpan(valueSize), split, end, 0);
            text.setSpan(new ForegroundColorSpan(valueColor), split, end, 0);
        }
        textView.setText(text);
    }

    private static ViewGroup findProgress(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (PROGRESS_TAG.equals(child.getTag())) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    /**
     * Shows a progress overlay over the activity. Calls count up: each showProgress needs a
     * hideProgress before the overlay goes away.
     */
    public static void showProgress(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ViewGroup overlay = findProgress(root);
        ProgressBar bar;
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setTag(PROGRESS_TAG);
            // The overlay takes the touches so nothing behind it reacts while work is running.
            overlay.setClickable(true);
            bar = new ProgressBar(activity);
            bar.setId(com.obroto.inoreader.R.id.progress_bar);
            bar.setIndeterminate(true);
            bar.setTag(Integer.valueOf(1));
            overlay.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            bar = (ProgressBar) overlay.findViewById(com.obroto.inoreader.R.id.progress_bar);
            bar.setTag(Integer.valueOf((Integer) bar.getTag() + 1));
        }
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    /** Takes one off the show count; the overlay hides when the count reaches 0. */
    public static void hideProgress(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ViewGroup overlay = findProgress(root);
        if (overlay == null) {
            return;
        }
        ProgressBar bar = (ProgressBar) overlay.findViewById(com.obroto.inoreader.R.id.progress_bar);
        int count = (Integer) bar.getTag() - 1;
        if (count <= 0) {
            bar.setTag(Integer.valueOf(0));
            overlay.setVisibility(View.GONE);
        } else {
            bar.setTag(Integer.valueOf(count));
        }
    }
}
