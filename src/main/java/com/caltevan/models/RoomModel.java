/*
 * Holds a room with its place (city, building, floor), number, area, allowed people, attachments,
 * start and end times, type texts and pricing fields. Only getCityName and getBuildingName derive
 * anything: each follows its link and returns null when that link is missing. OrderModel relies on
 * this through ProductModel.getRoom. Several fields, including id, description, city, floor and
 * the start and end times, have setters but no getters here.
 */
package com.caltevan.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A room of a building. price, unitPrice and leasing_sets are filled in when the room comes from a
 * product listed on the map.
 */
public class RoomModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String description;
    private CityModel city;
    private BuildingModel building;
    private FloorModel floor;
    private String number;
    /**
     * area and allowed_people are ints and stay 0 until set.
     */
    private int area;
    private int allowed_people;
    /**
     * Typed as ArrayList rather than List, so setAttachments accepts only an ArrayList. The
     * reference is stored without copying.
     */
    private ArrayList<AttachmentModel> attachments;
    private String start_time;
    private String end_time;
    private String type;
    private String rentType;
    private String typeDescription;
    private String typeTagDescription;
    /**
     * price defaults to 0.0 and unitPrice to null until set, so a zero price can mean the value
     * was never filled in.
     */
    private double price;
    private String unitPrice;
    /**
     * Holds LeasingSets, while ProductModel's lists hold the subclass RentAndLeasingSets. Java
     * generics are invariant, so a List<RentAndLeasingSets> cannot be passed to setLeasing_sets
     * directly.
     */
    private List<LeasingSets> leasing_sets;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCity(CityModel city) {
        this.city = city;
    }

    public BuildingModel getBuilding() {
        return building;
    }

    public void setBuilding(BuildingModel building) {
        this.building = building;
    }

    public void setFloor(FloorModel floor) {
        this.floor = floor;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getAllowed_people() {
        return allowed_people;
    }

    public void setAllowed_people(int allowed_people) {
        this.allowed_people = allowed_people;
    }

    public ArrayList<AttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getTypeTagDescription() {
        return typeTagDescription;
    }

    public void setTypeTagDescription(String typeTagDescription) {
        this.typeTagDescription = typeTagDescription;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public List<LeasingSets> getLeasing_sets() {
        return leasing_sets;
    }

    public void setLeasing_sets(List<LeasingSets> leasing_sets) {
        this.leasing_sets = leasing_sets;
    }

    /**
     * Name of the room's city, or null when the room has no city.
     */
    public String getCityName() {
        // Checks only the city link; a city whose name is null also yields null.
        return city != null ? city.getName() : null;
    }

    /**
     * Name of the room's building, or null when the room has no building.
     */
    public String getBuildingName() {
        // Follows the same pattern as getCityName, through the building link.
        return building != null ? building.getName() : null;
    }
}
