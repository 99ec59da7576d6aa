/*
 * Predicate that decides whether a single article item is accepted.
 */
package unnamed;

public interface ItemFilter {
    boolean accept(ArticleItem item);
}
