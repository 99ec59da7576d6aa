/*
 * Subtype of BaseObserver that adds no members of its own.
 */
package unnamed;

public interface ArticleObserver extends BaseObserver {
}
