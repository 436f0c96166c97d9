/*
 * Extends the product base with a card's name, image, lowest prices and order page, and inherits
 * id and memberCard from it. Nothing here sets memberCard to true, so it stays false unless a
 * caller sets it.
 */
package com.caltevan.models;

/**
 * A member card on sale, with the page to order it.
 */
public class MemberCardProductModel extends BaseProductModel {
    private String cardName;
    private String cardImage;
    /**
     * minPrice is a double while minUnitPrice is text, and nothing here keeps the two in step.
     */
    private double minPrice;
    private String minUnitPrice;
    private String order_url;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(String minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    public String getOrder_url() {
        return order_url;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }
}
