package unnamed;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What TopicFeedsActivity keeps across a configuration change: the loaded feeds with their
 * picture and tag maps, the list position and the paging state.
 */
public final class TopicFeedsState {
    public ArrayList feeds;
    public HashMap feedStates;
    public HashMap feedTags;
    public Parcelable layoutState;
    public int totalFeedCount;
    public boolean restored;
    public boolean endReached;
}
