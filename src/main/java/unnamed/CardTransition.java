/*
 * Copies the look of a source row (sceneRoot) onto a drag view (scene) and animates card elevation
 * while dragging, with the int mode choosing which layout is handled. Mode 0 copies a subscription
 * icon, title, unread count and their tints, then lifts scene to 4 dp on the theme's surface
 * color. Every other mode copies a reload item's title and thumbnail plus CardView styling. Only
 * mode 1 has its own matchSize, raiseCard and lowerCard. These resize scene from sceneRoot's
 * measured size and animate sceneRoot's card between 40 and 6; other modes use the superclass
 * matchSize and leave elevation alone.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.DragItem;

public final class CardTransition extends DragItem {
    /**
     * Fixed at construction and switched on by every override, so one instance always handles a
     * single layout.
     */
    public final int mode;

    public CardTransition(int time, int mode, Context context) {
        super(context, time);
        this.mode = mode;
    }

    @Override
    public final void copyAppearance(View sceneRoot, View scene) {
        switch (this.mode) {
            case 0:
                // The source icon must be a BitmapDrawable, otherwise this cast throws
                // ClassCastException.
                Bitmap icon = ((BitmapDrawable) ((ImageView) sceneRoot.findViewById(R.id.image_subscription)).getDrawable()).getBitmap();
                ((ImageView) scene.findViewById(R.id.image_subscription)).setImageBitmap(icon);
                ((ImageView) scene.findViewById(R.id.image_subscription)).setColorFilter(((ImageView) sceneRoot.findViewById(R.id.image_subscription)).getColorFilter());
                ((TextView) scene.findViewById(R.id.text)).setText((((TextView) sceneRoot.findViewById(R.id.text))).getText());
                ((TextView) scene.findViewById(R.id.text_unread)).setText((((TextView) sceneRoot.findViewById(R.id.text_unread))).getText());
                ((ImageView) scene.findViewById(R.id.image)).setColorFilter(((ImageView) sceneRoot.findViewById(R.id.image)).getColorFilter());
                ((TextView) scene.findViewById(R.id.text)).setTextColor(((TextView) sceneRoot.findViewById(R.id.text)).getTextColors().getDefaultColor());
                ((TextView) scene.findViewById(R.id.text_unread)).setTextColor(((TextView) sceneRoot.findViewById(R.id.text_unread)).getTextColors().getDefaultColor());
                // Elevation is set in pixels, so 4 dp is scaled by screen density, e.g. density
                // 2.75 gives 11 px.
                scene.setElevation(sceneRoot.getResources().getDisplayMetrics().density * 4.0f);
                scene.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                return;
            // Reached by every mode except 0, including mode 1.
            default:
                ((ImageView) scene.findViewById(R.id.image_reload_item)).setColorFilter(ThemeColors.accentRed);
                CharSequence title = ((TextView) sceneRoot.findViewById(R.id.text_reload_item)).getText();
                ((TextView) scene.findViewById(R.id.text_reload_item)).setText(title);
                Drawable thumb = ((ImageView) sceneRoot.findViewById(R.id.image_subscription)).getDrawable();
                // This Object variable first holds the drag copy's image and is reused below for
                // the source CardView, hence the repeated casts.
                Object view = (ImageView) scene.findViewById(R.id.image_subscription);
                ((ImageView) view).setImageDrawable(thumb);
                ((ImageView) view).getLayoutParams().width = ((ImageView) sceneRoot.findViewById(R.id.image_subscription)).getWidth();
                ((ImageView) view).getLayoutParams().height = ((ImageView) sceneRoot.findViewById(R.id.image_subscription)).getHeight();
                Object cardView = (CardView) scene.findViewById(R.id.card);
                view = (CardView) sceneRoot.findViewById(R.id.card);
                ((CardView) cardView).setMaxCardElevation(40.0f);
                ((CardView) cardView).setCardElevation(((CardView) view).getCardElevation());
                ((CardView) cardView).setForeground(sceneRoot.getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme].intValue()));
                ((CardView) cardView).setCardBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
                return;
        }
    }

    @Override
    public void lowerCard(View sceneRoot) {
        switch (this.mode) {
            case 1:
                CardView cv = (CardView) sceneRoot.findViewById(R.id.card);
                // ObjectAnimator resolves the property name to setCardElevation and animates from
                // the current elevation down to 6, with deceleration over 250 ms.
                ObjectAnimator animatorDown = ObjectAnimator.ofFloat(cv, "CardElevation", new float[]{cv.getCardElevation(), 6.0f});
                animatorDown.setInterpolator(new DecelerateInterpolator());
                animatorDown.setDuration(250);
                animatorDown.start();
            // Mode 1 falls through into this empty branch; other modes leave elevation unchanged.
            default:
        }
    }

    @Override
    public void matchSize(View sceneRoot, View scene) {
        switch (this.mode) {
            case 1:
                CardView cardView = (CardView) scene.findViewById(R.id.card);
                CardView rootCard = (CardView) sceneRoot.findViewById(R.id.card);

                // Despite its name, this sums the left and right padding differences between the
                // drag card and the source card. For example, drag padding 10+10 against source
                // 4+4 gives 12, so a 300 px source yields width 312; topOffset does the same
                // vertically.
                final int leftOffset  = cardView.getPaddingLeft()   - rootCard.getPaddingLeft()   + cardView.getPaddingRight()  - rootCard.getPaddingRight();
                final int topOffset   = cardView.getPaddingTop()    - rootCard.getPaddingTop()    + cardView.getPaddingBottom() - rootCard.getPaddingBottom();

                final int width       = sceneRoot.getMeasuredWidth()  + leftOffset;
                final int height      = sceneRoot.getMeasuredHeight() + topOffset;

                scene.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                // Measuring with EXACTLY specs gives scene its final size at once, without waiting
                // for a layout pass.
                scene.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                return;
            default:
                super.matchSize(sceneRoot, scene);
                break;
        }
    }

    @Override
    public void raiseCard(View sceneRoot) {
        switch (this.mode) {
            case 1:
                CardView cv0 = (CardView) sceneRoot.findViewById(R.id.card);
                ObjectAnimator animatorUp = ObjectAnimator.ofFloat(cv0, "CardElevation", new float[]{cv0.getCardElevation(), 40.0f});
                animatorUp.setInterpolator(new DecelerateInterpolator());
                animatorUp.setDuration(250);
                animatorUp.start();
            default:
        }
    }
}
