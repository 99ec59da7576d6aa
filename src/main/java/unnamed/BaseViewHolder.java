package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common holder type of the app's RecyclerView adapters (TopicsAdapter and its card holders).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
