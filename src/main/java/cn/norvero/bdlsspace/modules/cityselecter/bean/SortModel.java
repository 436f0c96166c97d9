/*
 * Holds one city entry: its display name, the sort letter that PinyinComparator and SortAdapter
 * group it by, and its CityModel. Because it is Serializable, it can be put in a Bundle or Intent.
 */
package cn.norvero.bdlsspace.modules.cityselecter.bean;

import com.caltevan.models.CityModel;

import java.io.Serializable;

/**
 * A city of the city list with the letter it is filed under.
 */
public class SortModel implements Serializable {

    private String name;
    /**
     * The first character picks the section, and "#" marks a name with no letter.
     */
    private String sortLetters;
    private CityModel cityModel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public CityModel getCityModel() {
        return cityModel;
    }

    public void setCityModel(CityModel cityModel) {
        this.cityModel = cityModel;
    }
}
