package com.caltevan.models;

import java.io.Serializable;

/**
 * A member of the spaces: a buddy, a company member or a search result, with the profile, building
 * and company the server sends. The checked flags are kept for the lists that pick members.
 */
public class MemberModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private UserProfileModel profile;
    private BuildingModel building;
    private CompaniesModel company;
    private String status;
    private boolean isChecked;
    private boolean isTemporarilyChecked;
    private boolean alreadyHaveCompany;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserProfileModel getProfile() {
        return profile;
    }

    public void setProfile(UserProfileModel profile) {
        this.profile = profile;
    }

    public BuildingModel getBuilding() {
        return building;
    }

    public void setBuilding(BuildingModel building) {
        this.building = building;
    }

    public CompaniesModel getCompany() {
        return company;
    }

    public void setCompany(CompaniesModel company) {
        this.company = company;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The name of the profile, or null without a profile.
     */
    public String getName() {
        return profile != null ? profile.getName() : null;
    }

    /**
     * The user id of the profile, or 0 without a profile.
     */
    public int getUser_id() {
        return profile != null ? profile.getUser_id() : 0;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isTemporarilyChecked() {
        return isTemporarilyChecked;
    }

    public void setIsTemporarilyChecked(boolean isTemporarilyChecked) {
        this.isTemporarilyChecked = isTemporarilyChecked;
    }

    public boolean isAlreadyHaveCompany() {
        return alreadyHaveCompany;
    }

    public void setAlreadyHaveCompany(boolean alreadyHaveCompany) {
        this.alreadyHaveCompany = alreadyHaveCompany;
    }
}
