/*
 * Callback fired when a search tag is tapped, receiving its SearchTagModel.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import cn.norvero.bdlsspace.modules.buildings.models.SearchTagModel;

public interface OnSearchTagClickListerner {
    void onSearchTagClick(SearchTagModel searchTag);
}
