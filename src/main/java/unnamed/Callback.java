package unnamed;

/**
 * Host and page notifications: scrollToTop when the toolbar is tapped, onThemeChanged when the
 * theme switches.
 */
public interface Callback {
    void scrollToTop();

    void onThemeChanged();
}
