/*
 * One level of a region hierarchy: a display name, an optional key, and the name and URL of the
 * next level below it.
 */
package com.caltevan.akario.model;

import java.io.Serializable;

public class RegionModel implements Serializable {

    private static final long serialVersionUID = -3729947910179288879L;
    private String regionName;
    private String nextLevel;
    private String key;
    private String nextLevelUrl;

    public RegionModel(String regionName) {
        this.regionName = regionName;
    }

    public RegionModel(String regionName, String key) {
        this(regionName);
        this.key = key;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNextLevelUrl() {
        return nextLevelUrl;
    }

    public void setNextLevelUrl(String nextLevelUrl) {
        this.nextLevelUrl = nextLevelUrl;
    }

    /**
     * Returns only the region name, so anything that renders the object as text shows just that
     * name, or null if none was given.
     */
    @Override
    public String toString() {
        return regionName;
    }
}
