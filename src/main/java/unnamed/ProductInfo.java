package unnamed;

import com.android.billingclient.api.ProductDetails;

/**
 * One plan offered on the upgrade screen (an entry of UpgradeActivity.items): the catalogue
 * entry, filled in with the store's prices and product details once they arrive.
 */
public class ProductInfo {
    /** Store product id, matched against ProductDetails.getProductId(). */
    public String id = "";
    public String title = "";
    /** The plan shown emphasised (teal border and fill). */
    public boolean highlighted;
    /** Set once the store has returned prices for the product; only available items get a button. */
    public boolean available;
    /** "introductory" shows the introductory price; any other value the regular price. */
    public String offerType = "";
    public String introductoryPrice = "";
    public String regularPrice = "";
    /** Disclaimer text; {regular_price} and {introductory_price} are replaced by the prices. */
    public String description = "";
    /** The store's product, handed to the billing flow when the item is bought. */
    public ProductDetails details;
}
