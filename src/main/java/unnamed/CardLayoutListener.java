package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Once the card is laid out, keeps its larger side as the card image size for later binds. */
public final class CardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ArticlesAdapter adapter;
    public final View card;

    public CardLayoutListener(ArticlesAdapter adapter, View card) {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onGlobalLayout() {
        card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (card.getMeasuredWidth() > 0 && card.getMeasuredHeight() > 0) {
            adapter.cardImageMaxSize = Math.max(card.getMeasuredWidth(), card.getMeasuredHeight());
        }
    }
}
