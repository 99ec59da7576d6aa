package unnamed;

/**
 * The account's feed-overusage state from the subscription list (bootstrap): whether feeds were
 * disabled over the plan's limit (the drawer then lists "limited feeds"), whether the
 * limit-exceeded popup is due, and the feed count against the limit the popup shows.
 */
public class SortSettings {
    /** disabled_feeds_notification. */
    public Boolean hasLimitedFeeds = false;
    /** show_overusage_feeds_popup. */
    public Boolean showOverusageFeedsPopup = false;
    /** overusage_data count. */
    public int feedCount;
    /** overusage_data limit. */
    public int feedLimit;
}
