/*
 * Click listener that hides the owner fragment's body layout by setting it to GONE.
 */
package unnamed;

import android.view.View;

public final class VisibilityClickListener implements View.OnClickListener {
    //region Fields

    public final int action;

    public final ContentFragment2 owner;

    //endregion Fields



    //region Constructors

    public VisibilityClickListener(ContentFragment2 owner, int action) {
        this.action = action;

        this.owner = owner;
    }

    //endregion Constructors



    //region Override Methods

    @Override
    public void onClick(View v) {
        // Action 0 and every other action code lead to the same hiding of bodyLayout, so the
        // action value does not change the result.
        switch (action){
            case 0:{
                owner.bodyLayout.setVisibility(View.GONE);
                break;
            }
            default:{
                owner.bodyLayout.setVisibility(View.GONE);

                break;
            }
        }
    }

    //endregion Override Methods
}
