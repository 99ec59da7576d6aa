package unnamed;

/**
 * The search filter of an article stream: the stream it searches, the query, and the options of the
 * filter panel (scope, match, sort, read status, date range with its custom bounds, language). The
 * numeric options go to the server as search_filters, search_match, search_order, search_range,
 * search_range_from and search_range_to.
 */
public final class FilterPreferences {
    public String streamId = "";
    public String streamFilter = "";
    public String query = "";
    /** Where the query is searched (0 = everywhere). */
    public int searchScope;
    public int matchOption;
    public int sortOption;
    public int statusOption;
    /** 4 = any time; another value is a preset range or the custom interval below. */
    public int dateRangeOption = 4;
    /** Custom interval bounds in seconds; 0 = unset. */
    public long customRangeStart;
    public long customRangeEnd;
    public String languageCode = "";

    public FilterPreferences() {
    }

    /** A blank filter that the caller fills field by field from another one. */
    public FilterPreferences(int unused) {
    }
}
