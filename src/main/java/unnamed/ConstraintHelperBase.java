/*
 * Lets a constraint helper push its own visibility and elevation onto the views listed in its
 * referenced ids. init sets two opt-in flags from the styled attributes. onAttachedToWindow then
 * copies visibility to, and adds elevation onto, each referenced view it finds in the parent
 * ConstraintLayout. Later setVisibility, setElevation and updateLayout calls hand the work to
 * refreshReferencedViews.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Helper that can apply its own visibility and elevation to the views it
 * references, as enabled by its layout attributes.
 */
public abstract class ConstraintHelperBase extends ReferenceHelperView {

    /**
     * Set true by init when the styled attributes include index 6; read when the helper is
     * attached.
     */
    public boolean applyVisibility = false;
    /**
     * Set true by init when the styled attributes include index 22; read when the helper is
     * attached.
     */
    public boolean applyElevation = false;

    public ConstraintHelperBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void updateConstraints(p50 container, int width, int height);

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // getIndexCount and getIndex enumerate only the attributes actually given, so absent
            // attributes leave both flags false; the TypedArray is recycled once the loop ends.
            TypedArray a = getContext().obtainStyledAttributes(attrs, LayoutStyleables.helperAttributes);
            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                final int index = a.getIndex(i);
                if (index == 6) {
                    applyVisibility = true;
                } else if (index == 22) {
                    applyElevation = true;
                }
            }
            a.recycle();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With neither flag set there is nothing to copy, so the parent lookup is skipped.
        if (!applyVisibility && !applyElevation) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof ConstraintLayout) {
            final ConstraintLayout layout = (ConstraintLayout) parent;
            int visibility = getVisibility();
            float elevation = getElevation();
            // Ids with no matching child in the layout's id map are skipped. Elevation is added on
            // top of each view's current translationZ: with helper elevation 4, a view at
            // translationZ 2 ends at 6. Zero or negative elevation leaves views untouched.
            for (int i = 0; i < referencedCount; i++) {
                int id = referencedIds[i];
                View view = (View) layout.c.get(id);
                if (view == null) {
                    continue;
                }
                if (applyVisibility) {
                    view.setVisibility(visibility);
                }
                if (applyElevation && elevation > 0) {
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }

    /**
     * The helper's new elevation or visibility reaches referenced views only through
     * refreshReferencedViews, and only while the helper's direct parent is a ConstraintLayout.
     */
    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            final ConstraintLayout layout = (ConstraintLayout) parent;
            refreshReferencedViews(layout);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            final ConstraintLayout layout = (ConstraintLayout) parent;
            refreshReferencedViews(layout);
        }
    }

    @Override
    public final void updateLayout(ConstraintLayout container) {
        refreshReferencedViews(container);
    }
}
