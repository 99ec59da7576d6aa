/*
 * Animatable float property that reads and writes one transform value of a View, chosen by id: 0
 * alpha, 1 scaleX, 2 scaleY, 3 rotation, 4 rotationX, and any other id rotationY. getValue and
 * setValue use the same mapping, and both cast the target to View.
 */
package unnamed;

import android.view.View;

public final class ViewProperty extends FloatProperty
{
    /**
     * Any id outside 0 to 4, including a negative one, falls into the default case: id 7 animates
     * rotationY.
     */
    public final int id;

    public ViewProperty(int id) {
        super();
        this.id = id;
    }

    @Override
    public final float getValue(AnimatedTarget target) {
        switch (this.id) {
            case 0:
                return ((View) target).getAlpha();
            case 1:
                return ((View) target).getScaleX();
            case 2:
                return ((View) target).getScaleY();
            case 3:
                return ((View) target).getRotation();
            case 4:
                return ((View) target).getRotationX();
            default:
                return ((View) target).getRotationY();
        }
    }

    @Override
    public final void setValue(AnimatedTarget target, float f) {
        switch (this.id) {
            case 0:
                ((View) target).setAlpha(f);
                return;
            case 1:
                ((View) target).setScaleX(f);
                return;
            case 2:
                ((View) target).setScaleY(f);
                return;
            case 3:
                ((View) target).setRotation(f);
                return;
            case 4:
                ((View) target).setRotationX(f);
                return;
            default:
                ((View) target).setRotationY(f);
                return;
        }
    }
}
