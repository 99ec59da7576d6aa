/*
 * Handles swipe callbacks for one article row in a list adapter. While a swipe is in progress,
 * onActionStart and onActionStop turn the adapter's pull-to-refresh layout off and back on. When a
 * side opens, onOpened closes the row again and acts on which side it was. The left side toggles
 * the article's read state, sends an edit-tag request, adjusts the shared unread count and
 * restyles the row. The right side toggles the starred state, sends a request, adjusts the starred
 * count and animates the star icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;

/**
 * One instance serves one row, with every field set once in the constructor and only read by the
 * callbacks. position is used for the edit request, the unread counters and the lookup in the
 * shared article list, so the callbacks assume it still indexes this article.
 */
public final class ArticleSwipeListener extends SwipeListener {
    public final ArticlesAdapter adapter;
    public final InoFeedArticle article;
    public final int position;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView timeView;
    public final TextView countView;
    public final SwipeLayout swipeView;
    public final ImageView starView;

    public ArticleSwipeListener(ArticlesAdapter adapter, InoFeedArticle article, int position,
                         TextView titleView, TextView authorView, TextView timeView,
                         TextView countView, SwipeLayout swipeView, ImageView starView) {
        this.adapter = adapter;
        this.article = article;
        this.position = position;
        this.titleView = titleView;
        this.authorView = authorView;
        this.timeView = timeView;
        this.countView = countView;
        this.swipeView = swipeView;
        this.starView = starView;
    }

    @Override
    public void onActionStart() {
        Logger2.log("INOREADER", "=== SWIPE onActionStart: ");
        ArticlesAdapter adapter = this.adapter;
        SwipeToLoadLayout swipeLayout = adapter.swipeToLoadLayout;
        // The enabled state is changed only when the layout exists and is neither refreshing nor
        // loading more; during either, a swipe leaves it as it is.
        if (swipeLayout != null && !(SwipeToLoadLayout.isRefreshing(swipeLayout.status) || SwipeToLoadLayout.isLoadingMore(swipeLayout.status))) {
            adapter.swipeToLoadLayout.setEnabled(false);
        }
    }

    @Override
    public void onActionStop() {
        Logger2.log("INOREADER", "=== SWIPE onActionStop: ");
        ArticlesAdapter adapter = this.adapter;
        SwipeToLoadLayout swipeLayout = adapter.swipeToLoadLayout;
        // Mirrors onActionStart under the same guard, so the layout is off only while a row is
        // being dragged.
        if (swipeLayout != null && !(SwipeToLoadLayout.isRefreshing(swipeLayout.status) || SwipeToLoadLayout.isLoadingMore(swipeLayout.status))) {
            adapter.swipeToLoadLayout.setEnabled(true);
        }
    }

    /**
     * Nothing needs doing when the row starts closing.
     */
    @Override
    public void onStartClose() {
    }

    @Override
    public void onOpened(SwipeLayout view, String viewID) {
        Log.i("INOREADER", "=== SWIPE OPENED: " + viewID);
        // The row is closed as soon as it opens, so a swipe acts like a button press and the row
        // snaps back before the action runs.
        view.close(true, true);

        // With no view id, only the close above happens.
        if (viewID == null) {
            return;
        }

        // === LEFT: Mark as READ / UNREAD ===
        if (viewID.equals("LeftSwipeView")) {

            // Any exception in this branch ends it silently, and steps already done, such as the
            // flag toggle or the request, stay in effect.
            try {
                // The read toggle runs only when canMarkRead returns true. Otherwise a toast
                // is shown and nothing changes.
                if (InoReaderApp.appState.canMarkRead(this.article)) {
                    // Articles with a negative visual value are left unchanged, and no message is
                    // shown for them.
                    if (this.article.visual >= 0) {
                        // Toggles between 0 and 1, and any value other than 0 becomes 0. Example:
                        // a read article (1) becomes unread (0).
                        this.article.category_readed =
                                (this.article.category_readed == 0) ? 1 : 0;

                        ArrayList<NameValuePair> params = new ArrayList<>();
                        // The new state picks the operation on the read tag: 1 (read) adds it with
                        // a, and 0 (unread) removes it with r.
                        params.add(new NameValuePair(
                                (this.article.category_readed == 0)
                                        ? "r"
                                        : "a",
                                "user/-/state/com.google/read"
                        ));
                        // The article id goes out in decimal form under the key i.
                        params.add(new NameValuePair(
                                "i",
                                Long.toString(this.article.id)
                        ));

                        // The new state also picks the message text passed to editTag.
                        int markedReaded = this.article.category_readed;
                        Context context = this.adapter.activity;

                        ReaderUtils.editTag(
                                this.position,
                                (markedReaded == 0)
                                        ? context.getResources().getString(
                                        R.string.articles_marked_as_unread)
                                        : context.getResources().getString(
                                        R.string.articles_marked_as_read),
                                params
                        );

                        // The shared unread count follows the new state, and markedAsUnread
                        // records that the article was turned back to unread.
                        if (this.article.category_readed == 1) {
                            this.article.markedAsUnread = false;
                            InoReaderApp.appState.decrementUnread(this.position);
                        } else {
                            this.article.markedAsUnread = true;
                            InoReaderApp.appState.incrementUnread(this.position);
                        }

                        int titleColor;
                        int metaColor;
                        int textColor;

                        // Unread articles, and every article in a special stream, keep full theme
                        // colors; read articles elsewhere get the same colors faded by
                        // readFadeFactor. textColor is used only by the microblog branch.
                        if (this.adapter.isSpecialStream
                                || this.article.category_readed == 0) {
                            titleColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                            metaColor = ThemeColors.mutedColors[ThemeColors.currentTheme];
                            textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                        } else {
                            titleColor = ThemeColors.withAlpha(
                                    ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                                    this.adapter.readFadeFactor
                            );
                            metaColor = ThemeColors.withAlpha(
                                    ThemeColors.mutedColors[ThemeColors.currentTheme],
                                    this.adapter.readFadeFactor
                            );
                            textColor = ThemeColors.withAlpha(
                                    ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                                    this.adapter.readFadeFactor
                            );
                        }

                        // The typefaces are the same for both states, so only color shows the
                        // change.
                        this.titleView.setTypeface(
                                Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        this.authorView.setTypeface(
                                Typeface.create("sans-serif", Typeface.NORMAL));
                        this.timeView.setTypeface(
                                Typeface.create("sans-serif", Typeface.NORMAL));

                        this.titleView.setTextColor(titleColor);
                        this.authorView.setTextColor(metaColor);
                        this.timeView.setTextColor(metaColor);
                        this.countView.setTextColor(metaColor);

                        // Microblog rows have no plain title: the title view is rebuilt as spanned
                        // author, handle and text using the three adapter sizes and the new
                        // colors, and the last argument says whether the article has comments.
                        if (!this.article.articleType.equals("microblog")) {
                            this.titleView.setText(this.article.title);
                            this.titleView.setTextSize(
                                    this.adapter.primaryTextSize);
                        } else {
                            this.adapter.setSpannedAuthorText(
                                    this.article,
                                    this.titleView,
                                    this.article.author,
                                    this.article.authorHandle,
                                    this.article.textContent,
                                    this.adapter.primaryTextSize,
                                    this.adapter.secondaryTextSize,
                                    this.adapter.tertiaryTextSize,
                                    titleColor,
                                    metaColor,
                                    textColor,
                                    this.article.commentsCount > 0
                            );
                        }

                        ((ImageView) this.swipeView.findViewById(R.id.read_img))
                                .setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

                        ((ImageView) this.swipeView.findViewById(R.id.read_img))
                                .setImageResource(
                                        (this.article.category_readed == 0)
                                                ? 2131165564
                                                : 2131165575
                                );
                    }

                } else {
                    // 2.592E06 seconds = 30 days; timestamps are in microseconds
                    double cutoff =
                            ((double) System.currentTimeMillis() / 1000.0 - 2.592E06)
                                    * 1_000_000.0;

                    // The refusal message depends on the age of the entry at this row's position
                    // in the shared list. Example: at a clock of 1,700,000,000 s the cutoff is
                    // (1,700,000,000 − 2,592,000) × 1,000,000 = 1,697,408,000,000,000, and a
                    // timestamp at or below that gets the older message.
                    if (cutoff >= InoReaderApp.appState
                            .articleList.get(this.position).timestampUsec) {

                        ToastUtil.show(
                                this.adapter.activity,
                                this.adapter.activity.getResources().getString(
                                        R.string.cannot_mark_older),
                                ThemeColors.whiteColors[ThemeColors.currentTheme],
                                ThemeColors.redColors[ThemeColors.currentTheme],
                                3000
                        );
                    } else {
                        // Articles newer than the cutoff that still cannot be marked get the other
                        // message.
                        ToastUtil.show(
                                this.adapter.activity,
                                this.adapter.activity.getResources().getString(
                                        R.string.cannot_mark_after),
                                ThemeColors.whiteColors[ThemeColors.currentTheme],
                                ThemeColors.redColors[ThemeColors.currentTheme],
                                3000
                        );
                    }
                }

            } catch (Exception ignored) {
            }

            // === RIGHT: Toggle STAR ===
        } else if (viewID.equals("RightSwipeView")) {

            try {
                // Same 0/1 toggle as the read flag, and everything below keys off the new value.
                this.article.category_fav =
                        (this.article.category_fav == 0) ? 1 : 0;

                ArrayList<NameValuePair> params = new ArrayList<>();
                // Starring adds the starred tag with a, and unstarring removes it with r. The id
                // goes under i as in the read branch.
                params.add(new NameValuePair(
                        (this.article.category_fav == 0)
                                ? "r"
                                : "a",
                        "user/-/state/com.google/starred"
                ));
                params.add(new NameValuePair(
                        "i",
                        Long.toString(this.article.id)
                ));

                // No message text is passed for star changes.
                ReaderUtils.editTag(this.position, "", params);

                // The starred count moves by one in the direction of the change.
                ReaderSession.updateStarredCount(
                        (this.article.category_fav == 0) ? -1 : 1
                );

                ((ImageView) this.swipeView.findViewById(R.id.star_img))
                        .setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

                ((ImageView) this.swipeView.findViewById(R.id.star_img))
                        .setImageResource(
                                (this.article.category_fav == 0)
                                        ? 2131166173
                                        : 2131166175
                        );

                // === STAR ANIMATION ===
                if (this.article.category_fav != 0) {
                    // The overlay star is made visible, then scales up from nothing around its own
                    // centre after a 250 ms delay, over 300 ms. The overshoot makes it grow past
                    // full size and settle back.
                    this.starView.setVisibility(View.VISIBLE);
                    this.starView.setImageResource(2131166206);

                    ScaleAnimation in =
                            new ScaleAnimation(
                                    0f, 1f, 0f, 1f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                            );

                    in.setDuration(300L);
                    in.setStartOffset(250L);
                    in.setInterpolator(new OvershootInterpolator(3.0f));
                    this.starView.startAnimation(in);

                } else {
                    // Unstarring shrinks the star to nothing with the same timing. The anticipate
                    // interpolator swells it slightly first.
                    ScaleAnimation out =
                            new ScaleAnimation(
                                    1f, 0f, 1f, 0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                            );

                    out.setDuration(300L);
                    out.setStartOffset(250L);
                    out.setInterpolator(
                            new AnticipateInterpolator(3.0f));

                    this.starView.startAnimation(out);

                    // The listener is attached after startAnimation, but the animation only
                    // advances on later frames after the 250 ms offset, so its end still reaches
                    // this listener.
                    out.setAnimationListener(
                            new Animation.AnimationListener() {
                                @Override public void onAnimationStart(Animation animation) {}
                                @Override public void onAnimationRepeat(Animation animation) {}

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Hiding the star at the end keeps it gone, because the view
                                    // returns to full size once a scale animation finishes.
                                    starView.setVisibility(View.INVISIBLE);
                                }
                            }
                    );
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nothing needs doing once the row is closed.
     */
    @Override
    public void onClosed(SwipeLayout view) {
    }
}
