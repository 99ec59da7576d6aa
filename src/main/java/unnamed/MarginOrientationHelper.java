/*
 * Axis-specific measurements for views and their container. Axis 0 reads left and right edges and
 * margins, and any other value reads top and bottom. Per-view edges include the margins and the
 * params' b offsets. Container values come from fields and methods of the inherited b cast to c21.
 * m and n share the inherited c rectangle and fill it through J before each read.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class MarginOrientationHelper extends c10 {

    public final int axis;

    public MarginOrientationHelper(c21 layoutManager, int i) {
        super(layoutManager);
        this.axis = i;
    }

    @Override
    public final int b(View view) {
        switch(axis) {
            case 0:
                d21 params = (d21) view.getLayoutParams();
                // End edge: the right side plus the params' b.right and the right margin, so the
                // margin area counts as part of the view.
                return view.getRight() + ((d21) view.getLayoutParams()).b.right + params.rightMargin;
            default:
                d21 params2 = (d21) view.getLayoutParams();
                return view.getBottom() + ((d21) view.getLayoutParams()).b.bottom + params2.bottomMargin;
        }
    }

    @Override
    public final int c(View view) {
        switch(axis) {
            case 0:
                d21 params = (d21) view.getLayoutParams();
                // Size along the axis: the value c21.A or c21.z returns, plus both margins on that
                // axis.
                return c21.A(view) + params.leftMargin + params.rightMargin;
            default:
                d21 params2 = (d21) view.getLayoutParams();
                return c21.z(view) + params2.topMargin + params2.bottomMargin;
        }
    }

    @Override
    public final int d(View view) {
        switch(axis) {
            case 0:
                d21 params = (d21) view.getLayoutParams();
                // Size across the axis, so the choice between z and A is the reverse of the one in
                // c.
                return c21.z(view) + params.topMargin + params.bottomMargin;
            default:
                d21 params2 = (d21) view.getLayoutParams();
                return c21.A(view) + params2.leftMargin + params2.rightMargin;
        }
    }

    @Override
    public final int e(View view) {
        switch(axis) {
            case 0:
                d21 params = (d21) view.getLayoutParams();
                // Start edge, mirroring b: the left side minus b.left and the left margin.
                return view.getLeft() - ((d21) view.getLayoutParams()).b.left - params.leftMargin;
            default:
                d21 params2 = (d21) view.getLayoutParams();
                return view.getTop() - ((d21) view.getLayoutParams()).b.top - params2.topMargin;
        }
    }

    @Override
    public final int f() {
        switch(axis) {
            case 0:
                return ((c21) b).n;
            default:
                return ((c21) b).o;
        }
    }

    @Override
    public final int g() {
        switch(axis) {
            case 0:
                // Equals f minus h, which is the container's n or o less the value h returns.
                return ((c21) b).n - ((c21) b).E();
            default:
                return ((c21) b).o - ((c21) b).C();
        }
    }

    @Override
    public final int h() {
        switch(axis) {
            case 0:
                return ((c21) b).E();
            default:
                return ((c21) b).C();
        }
    }

    @Override
    public final int i() {
        switch(axis) {
            case 0:
                return ((c21) b).l;
            default:
                return ((c21) b).m;
        }
    }

    @Override
    public final int j() {
        switch(axis) {
            case 0:
                // Swapped relative to i: returns m for axis 0 and l otherwise.
                return ((c21) b).m;
            default:
                return ((c21) b).l;
        }
    }

    @Override
    public final int k() {
        switch(axis) {
            case 0:
                return ((c21) b).D();
            default:
                return ((c21) b).F();
        }
    }

    @Override
    public final int l() {
        switch(axis) {
            case 0:
                // Equals f minus k minus h, the span left after subtracting the k and h values
                // from n or o.
                return ((c21) b).n - ((c21) b).D() - ((c21) b).E();
            default:
                return ((c21) b).o - ((c21) b).F() - ((c21) b).C();
        }
    }

    @Override
    public final int m(View view) {
        // J writes into the shared c rectangle, so the value is read straight after, and a later m
        // or n call overwrites it.
        switch(axis) {
            case 0:
                ((c21) b).J((Rect) c, view);
                return ((Rect) c).right;
            default:
                ((c21) b).J((Rect) c, view);
                return ((Rect) c).bottom;
        }
    }

    @Override
    public final int n(View view) {
        switch(axis) {
            case 0:
                ((c21) b).J((Rect) c, view);
                return ((Rect) c).left;
            default:
                ((c21) b).J((Rect) c, view);
                return ((Rect) c).top;
        }
    }

    @Override
    public final void o(int i) {
        // Forwards the amount to O for axis 0 and to P otherwise.
        switch(axis) {
            case 0:
                ((c21) b).O(i);
                break;
            default:
                ((c21) b).P(i);
                break;
        }
    }
}
