/*
 * Serializable data holder for one favourite entry. It is filled one field at a time through
 * setters, with no checks on the values.
 */
package cn.norvero.bdlsspace.modules.favorites.models;

import java.io.Serializable;

/**
 * A building the user marked as favourite, as the favourites list gives it.
 */
public class Favorite implements Serializable {

    /**
     * The id is an int, and it is 0 until setId is called.
     */
    private int id;
    private String name;
    private double distance;
    private double evaluation;
    private String avatar;
    private String cover;
    /**
     * lat and lng form one coordinate pair but are set separately, and nothing keeps them in step.
     */
    private double lat;
    private double lng;
    /**
     * Plain count; nothing here keeps it non-negative.
     */
    private int totalCommentCount;
    private String location;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEvaluation(double evaluation) {
        this.evaluation = evaluation;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTotalCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
