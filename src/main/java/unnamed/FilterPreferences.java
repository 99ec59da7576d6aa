package unnamed;

/**
 * The search filter of an article stream: the stream it searches, and the options of the
 * filter panel (sites, match, scope, sort, date range with its custom bounds, language). The
 * numeric options go to the server as search_filters, search_match, search_order, search_range,
 * search_range_from and search_range_to.
 */
public final class FilterPreferences {
    /** The stream the search runs in (its label) and that stream's title. */
    public String query = "";
    public String title = "";
    /** Which sites the articles come from: 0 all, 1 popular, 2 most popular. */
    public int articlesFrom;
    /** 0 all words, 1 any word, 2 exact phrase, 3 advanced. */
    public int matchOption;
    /** Where the query is searched: 0 title and content, 1 content only, 2 title only. */
    public int searchScope;
    /** 0 newest first, 1 oldest first, 2 best first. */
    public int sortOption;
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
