/*
 * Abstract horizontal scroll view that also receives adapter item-selection callbacks; its
 * no-argument constructor passes a null context to the superclass.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class ItemSelectScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {

    //region Constructors

    protected ItemSelectScrollView() {
        super(null);
    }

    //endregion Constructors

}
