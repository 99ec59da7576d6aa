package unnamed;

/** One directory category in ReaderSession.tagList; checked marks it picked in the list. */
public final class CategoryItem {
    public String title = "";
    public String iconUrl = "";
    public boolean checked;
}
