/*
 * Callbacks for a paging view's scroll offset, scroll state and page selection.
 */
package unnamed;

public interface PageChangeListener {

    void onPageScrolled(int i, float f);

    void onPageScrollStateChanged(int i);

    void onPageSelected(int i);
}
