package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Article pager page transformer. Kind 2, the one the readers set, lays pages out as a stack of
 * cards: the page leaving to the left moves normally, while the page coming in from the right
 * stays in place under it, growing from 75% to full size and fading in. Any other kind leaves the
 * pager's default slide.
 */
public final class CardTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    public final int kind;

    public CardTransformer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void transformPage(View page, float position) {
        if (this.kind != 2) {
            return;
        }
        if (position < -1.0f || position > 1.0f) {
            page.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            page.setAlpha(1.0f);
            page.setTranslationX(0.0f);
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else {
            page.setAlpha(1.0f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1.0f - MIN_SCALE) * (1.0f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
