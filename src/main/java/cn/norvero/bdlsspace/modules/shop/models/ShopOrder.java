/*
 * Holds the products of one shop order as a list, set and read as given.
 */
package cn.norvero.bdlsspace.modules.shop.models;

import java.io.Serializable;
import java.util.List;

/**
 * A shop order and its products.
 */
public class ShopOrder implements Serializable {

    /**
     * The list last set, kept as the same object; null until set.
     */
    private List<ShopProduct> shopProducts;

    public List<ShopProduct> getShopProducts() {
        return shopProducts;
    }

    public void setShopProducts(List<ShopProduct> shopProducts) {
        this.shopProducts = shopProducts;
    }
}
