/*
 * Wraps a customer's list of saved bank cards with its paging flag; it is filled only through
 * setters.
 */
package cn.norvero.bdlsspace.modules.accountManager.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The list of payment sources (bank cards) of a customer.
 */
public class CustomerSource implements Serializable {

    private String object;
    private String url;
    private boolean has_more;
    /**
     * Holds BankCard objects, which are Serializable too, so the list can travel inside a
     * Serializable Customer.
     */
    private ArrayList<BankCard> data;

    public void setObject(String object) {
        this.object = object;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setData(ArrayList<BankCard> data) {
        this.data = data;
    }
}
