/*
 * Abstract ConstraintLayout base for layout components, created with null context and attributes.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutComponent {

    public static final int DEFAULT_MODE = 0;

    protected BaseConstraintLayout() {
        super(null, null);
    }
}
