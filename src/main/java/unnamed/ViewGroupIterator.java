/*
 * Walks a ViewGroup's children by index and checks the live child count on each step, so views
 * added during iteration are reached. remove deletes the child that next returned last.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewGroupIterator implements Iterator {
    public final ViewGroup parent;
    public int position;

    public ViewGroupIterator(ViewGroup parent) {
        this.position = 0;
        this.parent = parent;
    }

    @Override
    public final android.view.View next() {
        ViewGroup viewGroup = this.parent;
        int i = this.position;
        this.position = i + 1;
        android.view.View view= viewGroup.getChildAt(i);
        if (view != null) {
            return view;
        }
        // Past the end this throws IndexOutOfBoundsException rather than NoSuchElementException.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final void remove() {
        ViewGroup viewGroup = this.parent;
        // Stepping back first removes the view just returned and leaves the position on the child
        // that shifted into its slot, so that child is not skipped.
        this.position--;
        viewGroup.removeViewAt(this.position);
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.parent.getChildCount();
    }
}
