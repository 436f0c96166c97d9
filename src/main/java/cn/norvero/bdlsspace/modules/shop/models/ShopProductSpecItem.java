package cn.norvero.bdlsspace.modules.shop.models;

import java.io.Serializable;

/**
 * One chosen spec of a shop product and its amount.
 */
public class ShopProductSpecItem implements Serializable {

    private int amount;
    private String info;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
