package unnamed;

/**
 * The annotations dialog's state: the article whose annotations it lists, the page activity that shows
 * them, the list and its adapter. BackgroundTask4 0/1 send an edit or delete for this article, and UiTask
 * 2/3 apply the answer to article, adapter and activity.
 */
public final class AnnotationsDialogHolder {
    public Object article;
    public Object activity;
    public Object listView;
    public Object adapter;
    /** The row menu (a LinearLayout inside a RelativeLayout) that ClickListenerDispatcher case 2 places at the tapped row. */
    public Object menuLayout;

    public AnnotationsDialogHolder(Object activity, Object article) {
        this.activity = activity;
        this.article = article;
    }
}
