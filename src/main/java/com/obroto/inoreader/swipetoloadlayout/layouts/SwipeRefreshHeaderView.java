/*
 * Shows the refresh header's state as SwipeTrigger callbacks arrive: pulling, loading, done and
 * reset. onMove compares the pull distance with headerHeight and switches the label and the
 * arrow's rotation only when the distance crosses that height, with rotated remembering which way
 * the arrow points. onRefresh swaps the arrow for the spinner, and onComplete swaps both for the
 * check mark. The child views are looked up in onFinishInflate, so every callback needs inflation
 * to have finished.
 */
package com.obroto.inoreader.swipetoloadlayout.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.swipetoloadlayout.SwipeRefreshTrigger;

/**
 * Header over a swipe-to-load list: an arrow and a label that change as the pull passes the
 * header's height, a spinner while refreshing and a check mark when done.
 */
public class SwipeRefreshHeaderView extends FrameLayout implements SwipeRefreshTrigger {

    public TextView hintText;
    public ImageView arrowView;
    public ImageView successView;
    public ProgressBar progressBar;
    public final Animation rotateUpAnim;
    public final Animation rotateDownAnim;
    /** A pull of at least this many pixels shows releaseLabel and turns the arrow. */
    public final int headerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height);
    /**
     * True once rotateUpAnim has started; it stops the same rotation from restarting on every move
     * event past the threshold.
     */
    public boolean rotated = false;
    public String pullLabel;
    public String releaseLabel;
    public String refreshingLabel;
    public String completeLabel;

    public SwipeRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        // Empty, so when loading finishes the check mark shows with blank text.
        completeLabel = "";
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the views are bound here rather than in the
        // constructor; a callback before this would hit null fields.
        hintText = findViewById(R.id.tvRefresh);
        arrowView = findViewById(R.id.ivArrow);
        successView = findViewById(R.id.ivSuccess);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void onRefresh() {
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        hintText.setText(refreshingLabel);
    }

    @Override
    public void onPrepare() {
        successView.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // After completion, further moves leave the check mark and label alone.
        if (isComplete) {
            return;
        }
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        successView.setVisibility(GONE);
        // With headerHeight 80 px, y 80 shows releaseLabel and rotates the arrow up once, and a
        // later y 79 shows pullLabel and rotates it back; a negative y is always below the height.
        if (y >= headerHeight) {
            hintText.setText(releaseLabel);
            if (!rotated) {
                // Stops any rotation still running, so the new one starts from its own beginning.
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnim);
                rotated = true;
            }
        } else {
            hintText.setText(pullLabel);
            if (rotated) {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateDownAnim);
                rotated = false;
            }
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        // Cleared so the next pull past headerHeight plays the upward rotation again.
        rotated = false;
        successView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        hintText.setText(completeLabel);
    }

    @Override
    public void onReset() {
        rotated = false;
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }
}
