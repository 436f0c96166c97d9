/*
 * Serializable holder with eleven fields, each with a plain getter and setter. It declares no
 * constructor, so only Java's implicit no-argument one exists. No value is checked or derived, so
 * each one reads back exactly as it was set. The order is identified by its orderNumber string
 * rather than an int id, and dates, city and building are kept as text.
 */
package com.caltevan.models;

import java.io.Serializable;

/**
 * A finished order waiting for its evaluation, and the beans evaluating it earns.
 */
public class OrderEvaluateModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The bean count is an int and stays 0 until setBean is called.
     */
    private int bean;
    private String orderNumber;
    private String preview;
    private String name;
    private String type;
    private String startDate;
    private String endDate;
    private String city;
    private String building;
    /**
     * Stored as a double, so an amount such as 19.9 is held as the nearest binary fraction. It may
     * print with extra digits unless it is formatted before display.
     */
    private double discountPrice;
    /**
     * Kept as text; nothing here checks that it is a well-formed URL.
     */
    private String evaluationUrl;

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getEvaluationUrl() {
        return evaluationUrl;
    }

    public void setEvaluationUrl(String evaluationUrl) {
        this.evaluationUrl = evaluationUrl;
    }
}
