package unnamed;

/**
 * Mutable record whose fields start at zero or empty strings, so none begins null.
 */
public final class StatsHolder {

    public int count = 0;
    public String title = "";
    public double score = 0.0;
    public Long timestamp = Long.valueOf(0);
    public Long lastTimestamp = Long.valueOf(0);
    public String author = "";
    public String url = "";
}
