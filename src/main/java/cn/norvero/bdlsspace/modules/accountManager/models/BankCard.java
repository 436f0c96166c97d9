/*
 * Holds one saved bank card. Its fields are filled only through setters and it has no getters, and
 * being Serializable it can be put in a Bundle or Intent.
 */
package cn.norvero.bdlsspace.modules.accountManager.models;

import java.io.Serializable;

/**
 * A bank card saved on the payment customer.
 */
public class BankCard implements Serializable {

    /**
     * Every field stays null, or 0 for created, until its setter runs.
     */
    private String id;
    private String object;
    private long created;
    private String last4;
    private String funding;
    private String brand;
    private String bank;
    private String customer;

    public void setId(String id) {
        this.id = id;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setFunding(String funding) {
        this.funding = funding;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
}
