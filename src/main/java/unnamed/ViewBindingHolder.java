/*
 * Builds a ModuleLoader around a View and adds no behavior of its own.
 */
package unnamed;

import android.view.View;

public final class ViewBindingHolder extends ModuleLoader {

    public ViewBindingHolder(View view) {
        super(view);
    }
}
