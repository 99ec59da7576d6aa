/*
 * Holds a mutable timestamp; the constructor passes timeSource to ArticleParser.checkNotNull
 * without keeping it.
 */
package unnamed;

public final class TimestampHolder {

    public long timestamp;

    public TimestampHolder(NetworkClient timeSource) {
        ArticleParser.checkNotNull(timeSource);
    }
}
