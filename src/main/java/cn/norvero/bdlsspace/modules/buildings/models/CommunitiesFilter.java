/*
 * Holds one filter of the community search, filled through setters and read back through getters,
 * with no logic of its own. Being Serializable, it can be passed in a Bundle or an Intent along
 * with its items.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import java.io.Serializable;
import java.util.List;

/**
 * One community filter: type "radio" (one item, sent by key) or "tag" (several items, sent by id) under queryParamKey.
 */
public class CommunitiesFilter implements Serializable {

    private String type;
    private String name;
    private String queryParamKey;
    /**
     * The items keep the order they were set in, and nothing here sorts them
     * (ComparatorCommunitiesFilter orders items by id).
     */
    private List<CommunitiesFilterItem> items;
    private String filterAllTitle;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQueryParamKey() {
        return queryParamKey;
    }

    public void setQueryParamKey(String queryParamKey) {
        this.queryParamKey = queryParamKey;
    }

    public List<CommunitiesFilterItem> getItems() {
        return items;
    }

    public void setItems(List<CommunitiesFilterItem> items) {
        this.items = items;
    }

    public String getFilterAllTitle() {
        return filterAllTitle;
    }

    public void setFilterAllTitle(String filterAllTitle) {
        this.filterAllTitle = filterAllTitle;
    }
}
