package unnamed;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * What DiscoverSearchActivity keeps across a configuration change: tab, query, result rows and
 * paging, suggestions and podcast cards with their list positions.
 */
public final class SearchState {
    public int mode;
    public String query;
    public Vector results;
    public int resultCount;
    public boolean noResults;
    public boolean hasMore;
    public String nextToken;
    public Parcelable listState;
    public boolean suggesting;
    public String suggestQuery;
    public ArrayList recentItems;
    public ArrayList popularItems;
    public Parcelable suggestLayoutState;
    public boolean cardsLoaded;
    public ArrayList cards;
    public HashMap cardsById;
    public HashMap cardsIndex;
    public Parcelable cardsLayoutState;
    public boolean searchRequested;
    public String languageLabel;
    public String languageCode;
    public String websiteName;
}
