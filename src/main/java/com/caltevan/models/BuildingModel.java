/*
 * Holds everything shown about one building: its location, its rating, and its lists of tags,
 * services, room types, attachments, phones and customer service users. The getters return the
 * stored lists themselves, so a change a caller makes to one is seen by every holder of this
 * object. Phones and allowWxShare can only be set; every other field also has a getter.
 */
package com.caltevan.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A building of the spaces, with what it offers. evaluationStar is NaN when the server gave none.
 */
public class BuildingModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String address;
    /**
     * The location as text, kept separately from lat and lng; nothing here keeps the two in step.
     */
    private String location;
    /**
     * Defaults to 0.0 when never set, so an unset position cannot be told apart from a real 0.
     */
    private double lat;
    private double lng;
    private String avatar;
    private String description;
    private String cover;
    private int totalEvaluationNumber;
    private int roomCount;
    /**
     * Defaults to 0 when never set; the setter accepts any float, including NaN, with no range
     * check.
     */
    private float evaluationStar;
    /**
     * Holds only what a caller set; this class never computes it from lat and lng.
     */
    private double distance;
    /**
     * Declared as ArrayList rather than List, unlike the other lists, so its setter requires that
     * concrete type.
     */
    private ArrayList<AttachmentModel> buildingAttachments;
    private List<BuildingTag> tagList;
    /**
     * Set-only: the list is stored but no getter returns it; getPhone reads the separate phone
     * string instead.
     */
    private List<PhoneModel> phones;
    private List<BuildingServiceModel> buildingServices;
    private List<BuildingRoomTypeModel> buildingRoomTypes;
    private String businessHour;
    private String detail;
    /**
     * Kept separately from roomCount; nothing here checks that it stays at or below roomCount.
     */
    private int roomWithProductNumber;
    private String allSpacesUrl;
    private String wxShareUrl;
    /**
     * Stored but never read by this class; getWxShareUrl returns the URL regardless of this flag.
     */
    private boolean allowWxShare;
    private List<UserAccountModel> customerServiceUsers;
    private String phone;
    private String communityTypeIcon;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTotalEvaluationNumber() {
        return totalEvaluationNumber;
    }

    public void setTotalEvaluationNumber(int totalEvaluationNumber) {
        this.totalEvaluationNumber = totalEvaluationNumber;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public float getEvaluationStar() {
        return evaluationStar;
    }

    public void setEvaluationStar(float evaluationStar) {
        this.evaluationStar = evaluationStar;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns the stored list itself rather than a copy, and null if it was never set.
     */
    public ArrayList<AttachmentModel> getBuildingAttachments() {
        return buildingAttachments;
    }

    public void setBuildingAttachments(ArrayList<AttachmentModel> buildingAttachments) {
        this.buildingAttachments = buildingAttachments;
    }

    public List<BuildingTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<BuildingTag> tagList) {
        this.tagList = tagList;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up here.
     */
    public void setPhones(List<PhoneModel> phones) {
        this.phones = phones;
    }

    public List<BuildingServiceModel> getBuildingServices() {
        return buildingServices;
    }

    public void setBuildingServices(List<BuildingServiceModel> buildingServices) {
        this.buildingServices = buildingServices;
    }

    public List<BuildingRoomTypeModel> getBuildingRoomTypes() {
        return buildingRoomTypes;
    }

    public void setBuildingRoomTypes(List<BuildingRoomTypeModel> buildingRoomTypes) {
        this.buildingRoomTypes = buildingRoomTypes;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getRoomWithProductNumber() {
        return roomWithProductNumber;
    }

    public void setRoomWithProductNumber(int roomWithProductNumber) {
        this.roomWithProductNumber = roomWithProductNumber;
    }

    public String getAllSpacesUrl() {
        return allSpacesUrl;
    }

    public void setAllSpacesUrl(String allSpacesUrl) {
        this.allSpacesUrl = allSpacesUrl;
    }

    public String getWxShareUrl() {
        return wxShareUrl;
    }

    public void setWxShareUrl(String wxShareUrl) {
        this.wxShareUrl = wxShareUrl;
    }

    public void setAllowWxShare(boolean allowWxShare) {
        this.allowWxShare = allowWxShare;
    }

    public List<UserAccountModel> getCustomerServiceUsers() {
        return customerServiceUsers;
    }

    public void setCustomerServiceUsers(List<UserAccountModel> customerServiceUsers) {
        this.customerServiceUsers = customerServiceUsers;
    }

    /**
     * A single phone string, independent of the phones list.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCommunityTypeIcon() {
        return communityTypeIcon;
    }

    public void setCommunityTypeIcon(String communityTypeIcon) {
        this.communityTypeIcon = communityTypeIcon;
    }
}
