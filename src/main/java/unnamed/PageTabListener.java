package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;
import com.obroto.inoreader.activities.PageActivity;

import java.lang.ref.Reference;

/**
 * Holds while the page activity's pager still shows the page at position (the review prompt's
 * condition).
 */
public final class PageTabListener implements Condition {
    public final Object target;
    public final int position;

    public PageTabListener(int i, Object obj) {
        target = obj;
        this.position = i;
    }

    @Override
    public boolean isMet() {
        PageActivity activity = (PageActivity) target;
        int i = PageActivity.playIconRes;
        ViewPager pagerView = activity.contentPager;
        return pagerView != null && pagerView.getCurrentItem() == this.position;
    }

}
