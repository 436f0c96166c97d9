package cn.norvero.bdlsspace.modules.shop.models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one product spec: its info text and its list of spec items. The list is
 * stored by reference, and both fields are null until set.
 */
public class ShopProductSpec implements Serializable {
    private String info;
    private List<ShopProductSpecItem> shopProductSpecItems;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<ShopProductSpecItem> getShopProductSpecItems() {
        return shopProductSpecItems;
    }

    public void setShopProductSpecItems(List<ShopProductSpecItem> shopProductSpecItems) {
        this.shopProductSpecItems = shopProductSpecItems;
    }
}
