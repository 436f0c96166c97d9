/*
 * Holds the customer-service group chat of a building. It is filled field by field through setters
 * and has no logic of its own.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;

/**
 * The customer-service group chat of a building.
 */
public class CustomerServiceGroupModel implements Serializable {

    private int id;
    private String name;
    /**
     * Id of the user who created the group, as received with it.
     */
    private int creatorId;
    private int companyId;
    private int buildingId;
    private String tag;
    /**
     * Picture of the building shown for the group. It is kept as the string received and is not
     * loaded here.
     */
    private String buildingAvatar;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBuildingAvatar() {
        return buildingAvatar;
    }

    public void setBuildingAvatar(String buildingAvatar) {
        this.buildingAvatar = buildingAvatar;
    }
}
