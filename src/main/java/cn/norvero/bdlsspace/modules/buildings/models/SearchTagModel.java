/*
 * Holds one past search word and its id, with no logic of its own.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;

/**
 * A search word kept in the search history.
 */
public class SearchTagModel implements Serializable {

    private int id;
    private String tagName;

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
