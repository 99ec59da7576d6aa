package unnamed;

/**
 * Contract for a holder that exposes and accepts its ArticleItem data.
 */
public interface MenuItemView {

    ArticleItem getItemData();

    void setItemData(ArticleItem articleItem);
}
