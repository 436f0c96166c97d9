package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;

import java.util.Comparator;

/**
 * Orders filter items by id, so the chips keep the server's order of creation.
 */
public class ComparatorCommunitiesFilter implements Comparator<CommunitiesFilterItem> {

    @Override
    public int compare(CommunitiesFilterItem lhs, CommunitiesFilterItem rhs) {
        return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
    }
}
