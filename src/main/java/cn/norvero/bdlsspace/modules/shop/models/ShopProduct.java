package cn.norvero.bdlsspace.modules.shop.models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a product's info text and its specs. The setter stores the given list
 * reference, and both fields stay null until set.
 */
public class ShopProduct implements Serializable {
    private String info;
    private List<ShopProductSpec> shopProductSpecs;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<ShopProductSpec> getShopProductSpecs() {
        return shopProductSpecs;
    }

    public void setShopProductSpecs(List<ShopProductSpec> shopProductSpecs) {
        this.shopProductSpecs = shopProductSpecs;
    }
}
