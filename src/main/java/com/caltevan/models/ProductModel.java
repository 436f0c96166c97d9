/*
 * Extends BaseProductModel with rental details: a description, a numeric base price next to a unit
 * price kept as text, start and end dates, the offered room, a collection method and two lists of
 * sets. OrderModel reads the room through getRoom to derive the city, room and building names it
 * returns.
 */
package com.caltevan.models;

import java.util.List;

/**
 * A room offered for rent, with its prices and rent sets.
 */
public class ProductModel extends BaseProductModel {
    private String description;
    private double base_price;
    private String unit_price;
    private String start_date;
    private String end_date;
    /**
     * May be null; OrderModel.getRoom then passes the null on, so its name getters return null.
     */
    private RoomModel room;
    private String collectionMethod;
    /**
     * Both lists hold RentAndLeasingSets, and their setters store the given references without
     * copying.
     */
    private List<RentAndLeasingSets> leasing_sets;
    private List<RentAndLeasingSets> rent_sets;

    public void setDescription(String description) {
        this.description = description;
    }

    public double getBase_price() {
        return base_price;
    }

    public void setBase_price(double base_price) {
        this.base_price = base_price;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public RoomModel getRoom() {
        return room;
    }

    public void setRoom(RoomModel room) {
        this.room = room;
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public void setCollectionMethod(String collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    public List<RentAndLeasingSets> getLeasing_sets() {
        return leasing_sets;
    }

    public void setLeasing_sets(List<RentAndLeasingSets> leasing_sets) {
        this.leasing_sets = leasing_sets;
    }

    public List<RentAndLeasingSets> getRent_sets() {
        return rent_sets;
    }

    public void setRent_sets(List<RentAndLeasingSets> rent_sets) {
        this.rent_sets = rent_sets;
    }
}
