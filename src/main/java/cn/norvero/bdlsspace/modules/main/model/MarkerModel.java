/*
 * Serializable data holder for one community marker on the map. It is filled by setters and read
 * by getters, with no checks or derived values. Besides its place and rating, it carries a product
 * summary made of a count and the lowest prices.
 */
package cn.norvero.bdlsspace.modules.main.model;

import java.io.Serializable;

/**
 * A community shown as a marker on the map, with a summary of its products.
 */
public class MarkerModel implements Serializable {

    private int id;
    private String name;
    /**
     * lat and lng are set separately, and together they form one coordinate pair.
     */
    private double lat;
    private double lng;
    /**
     * Held as a whole number, so any rounding of a rating has to happen before setEvaluationStar.
     */
    private int evaluationStar;
    /**
     * false until setFavorite(true) is called, so a new marker is not a favourite.
     */
    private boolean favorite;
    private int totalEvaluationNumber;
    private int districtId;
    private String address;
    /**
     * Plain int set by the caller; nothing here ties it to an actual list of products.
     */
    private int count;
    /**
     * Prices are kept as text, so they are shown as given and not summed or compared as numbers
     * here.
     */
    private String minBasePrice;
    private String minUnitPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getEvaluationStar() {
        return evaluationStar;
    }

    public void setEvaluationStar(int evaluationStar) {
        this.evaluationStar = evaluationStar;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getTotalEvaluationNumber() {
        return totalEvaluationNumber;
    }

    public void setTotalEvaluationNumber(int totalEvaluationNumber) {
        this.totalEvaluationNumber = totalEvaluationNumber;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMinBasePrice() {
        return minBasePrice;
    }

    public void setMinBasePrice(String minBasePrice) {
        this.minBasePrice = minBasePrice;
    }

    public String getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(String minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }
}
