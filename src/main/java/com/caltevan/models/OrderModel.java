/*
 * Holds an order with its status kept as raw server text and converted to the OrderStatus enum
 * only when read. The room-related getters follow the path order, product, room and return null as
 * soon as one link is missing. Callers therefore get city, room and building names without
 * null-checking each level themselves.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * An order of a product (a room for some time), with its price and state.
 */
public class OrderModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The states of an order, by the value the server gives them.
     */
    public enum OrderStatus {
        /**
         * Each constant's value equals its own name. Because getStatus matches on these values,
         * server text has to agree exactly, case included.
         */
        unpaid("unpaid"), paid("paid"), completed("completed"), cancelled("cancelled");

        private final String value;

        OrderStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private int id;
    private String order_number;
    private ProductModel product;
    private String start_date;
    private String end_date;
    private double price;
    /**
     * Raw status text; read it through getStatus, which maps it to a constant.
     */
    private String status;
    private String payment_date;
    private String cancelled_date;
    private String creation_date;
    private int appointed;
    private String location;
    /**
     * Held separately from price; nothing here computes or enforces any relation between the two
     * amounts.
     */
    private double discount_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * A status the server names otherwise, or none, reads as unpaid.
     */
    public OrderStatus getStatus() {
        for (OrderStatus value : OrderStatus.values()) {
            // Calls equals on the constant's value, so a null status matches nothing and falls
            // through to unpaid instead of throwing. For example, "paid" returns paid, but "PAID"
            // returns unpaid.
            if (value.getValue().equals(status)) {
                return value;
            }
        }
        return OrderStatus.unpaid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public void setCancelled_date(String cancelled_date) {
        this.cancelled_date = cancelled_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setAppointed(int appointed) {
        this.appointed = appointed;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    /**
     * Name of the city of the ordered room, or null when the order has none.
     */
    public String getCityName() {
        // Goes through getRoom, so a missing product and a missing room both give null.
        RoomModel room = getRoom();
        return room != null ? room.getCityName() : null;
    }

    public String getRoomName() {
        RoomModel room = getRoom();
        return room != null ? room.getName() : null;
    }

    public String getBuildingName() {
        RoomModel room = getRoom();
        return room != null ? room.getBuildingName() : null;
    }

    /**
     * Used by all three name getters. It returns null when there is no product, otherwise the
     * product's room, which may itself be null.
     */
    private RoomModel getRoom() {
        return product != null ? product.getRoom() : null;
    }
}
