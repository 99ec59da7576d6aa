package unnamed;

/**
 * A preference row whose JellyToggleButton the toggle listeners (TopicHolder, MultiTaskHandler)
 * report to once the toggle has come to rest at either end.
 */
public interface TogglePreferenceView {
    void onToggled();
}
