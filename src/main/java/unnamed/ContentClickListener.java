package unnamed;

import android.view.View;

/**
 * Clicks on an article page's fixed views. Kind 0 is the "load older articles" text of an empty
 * page: it asks the host's article list for more. Kinds 1 (the pull tip) and 2 (its OK button)
 * hide the pull tip. The owner is a ContentFragment or a ContentFrameFragment.
 */
public final class ContentClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ContentClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            if (owner instanceof ContentFragment) {
                ContentFragment fragment = (ContentFragment) owner;
                if (fragment.pageActivity != null) {
                    fragment.pageActivity.loadContent();
                }
            } else {
                ContentFrameFragment fragment = (ContentFrameFragment) owner;
                if (fragment.articleListFragment != null) {
                    fragment.articleListFragment.loadArticles();
                }
            }
            return;
        }
        View bodyLayout = owner instanceof ContentFragment
                ? ((ContentFragment) owner).bodyLayout
                : ((ContentFrameFragment) owner).bodyLayout;
        if (bodyLayout != null) {
            bodyLayout.setVisibility(View.GONE);
        }
    }
}
